package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestElementRefLoop extends Base {
	
	public void testAttributes() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/elementRefLoop/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/elementRefLoop/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", 
				"{http://www.w3.org/2001/XMLSchema}normalizedString",
				ChangeType.breaking());
		
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", 
				"{http://www.w3.org/2001/XMLSchema}token",
				ChangeType.breaking());

		// The repeated element is reported as its own ELEMENT-ALREADY-SEEN item, with C as the old
		// value, null as the new, and the MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH type.
		assertDetectedChange(wd, "ELEMENT-ALREADY-SEEN", "{http://simpleTypes}C", 
				null,
				ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);

		assertAllOtherNoChange(wd);
	}

}
