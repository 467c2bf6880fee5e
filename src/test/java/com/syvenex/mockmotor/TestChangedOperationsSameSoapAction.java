/*
 * Parses two postoffice WSDL versions whose operations share a soapAction, diffs them and prints
 * the changes. It asserts no specific change before assertAllOtherNoChange, so the test expects no
 * changes at all.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedOperationsSameSoapAction extends Base {

	public void testChangedOperations() throws Exception {
		
		WSDLParser p1 = new WSDLParser(new File("data/changed-types/operationsSameSoapAction/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();

		WSDLParser p2 = new WSDLParser(new File("data/changed-types/operationsSameSoapAction/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		
		//no diffs intended here at all yet
		
		assertAllOtherNoChange(wd);
	}	
}
