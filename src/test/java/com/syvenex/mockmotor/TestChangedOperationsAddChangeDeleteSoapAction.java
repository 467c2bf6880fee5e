/*
 * Diffs two postoffice WSDL versions whose operations are told apart by soapAction. It expects
 * Location to exist only in the old version, GetTotallyDifferentValue only in the new one, and a
 * soapAction change from Vacation to Vacation.V2, then calls assertAllOtherNoChange.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedOperationsAddChangeDeleteSoapAction extends Base {

	public void testChangedOperations() throws Exception {
		
		WSDLParser p1 = new WSDLParser(new File("data/changed-types/operationsSoapActionDeleteChangeAdd/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();

		WSDLParser p2 = new WSDLParser(new File("data/changed-types/operationsSoapActionDeleteChangeAdd/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		
		assertDetectedChange(wd, "OPERATION", "{http://simpleTypes}Location", null, ChangeType.OLD_TO_NEW_BREAKS);
		// The soapAction change is asserted on the root item and expected as breaking.
		assertDetectedChange(wd, "SOAPACTION", "Vacation", "Vacation.V2", ChangeType.breaking());
		assertDetectedChange(wd, "OPERATION", null, "{http://simpleTypes}GetTotallyDifferentValue", ChangeType.NEW_TO_OLD_BREAKS);
		
		assertAllOtherNoChange(wd);
	}	
}
