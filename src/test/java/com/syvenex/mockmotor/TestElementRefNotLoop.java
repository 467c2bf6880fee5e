/*
 * Counterpart to the loop test: in the elementRefLoopNot files, references do not lead back to an
 * element already visited. Only the string-to-normalizedString type change is expected, and no
 * ELEMENT-ALREADY-SEEN item is asserted.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestElementRefNotLoop extends Base {
	
	public void testNotLoop() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/elementRefLoopNot/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/elementRefLoopNot/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", 
				"{http://www.w3.org/2001/XMLSchema}normalizedString",
				ChangeType.breaking());
		
		assertAllOtherNoChange(wd);
	}

}
