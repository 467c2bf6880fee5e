/*
 * Diffs two versions of a complex type built on a group reference. It expects the reference to
 * switch from GroupB to GroupC, the group's own NAME change, a changed element type and a new
 * element d2, and then calls assertAllOtherNoChange.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedGroup extends Base {

	public void testBasic() throws Exception {
		
		WSDLParser p1 = new WSDLParser(new File("data/changed-types/complexTypeGroup/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		
		WSDLParser p2 = new WSDLParser(new File("data/changed-types/complexTypeGroup/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
						
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", "{http://www.w3.org/2001/XMLSchema}integer", ChangeType.breaking());
		// The group reference and name changes are expected as NOT_BREAKING, while the element
		// type change above and the new d2 element below are breaking.
		assertDetectedChange(wd, "GROUP-REF", "{http://simpleTypes}GroupB", "{http://simpleTypes}GroupC", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "NAME", "GroupB", "GroupC", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}d2", ChangeType.breaking());
		
		assertAllOtherNoChange(wd);
	}
	
}
