/*
 * Parses two versions of a postoffice WSDL, diffs them and checks nillable flips in both
 * directions and an element a2 that is present in only one version at two places. The test ends
 * with assertAllOtherNoChange after the expected items.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedElementMinOccurs extends Base {

	public void testBasic() throws Exception {
		
		WSDLParser p1 = new WSDLParser(new File("data/changed-types/elementMinOccursAndMissing/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		
		WSDLParser p2 = new WSDLParser(new File("data/changed-types/elementMinOccursAndMissing/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
						
		// The two nillable directions are expected with mirrored ChangeTypes: true to false breaks
		// old to new, false to true breaks new to old.
		assertDetectedChange(wd, "NILLABLE", "true", "false", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "NILLABLE", "false", "true", ChangeType.NEW_TO_OLD_BREAKS);
		
		// a2 is expected once with only an old value and once with only a new value, and the
		// ChangeTypes mirror each other in the same way.
		assertDetectedChange(wd, "ELEMENT", "{http://simpleTypes}a2", null, ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}a2", ChangeType.NEW_TO_OLD_BREAKS);
		
		assertAllOtherNoChange(wd);
	}
	
	
}
