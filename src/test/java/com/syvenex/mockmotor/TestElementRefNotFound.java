package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestElementRefNotFound extends Base {
	
	public void testAttributes() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/elementRefNotFound/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/elementRefNotFound/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		// The ref to city cannot be resolved, so nothing can be compared. The result is
		// UNRESOLVED-ELEMENT-REF with a null new value and the not-enough-info type.
		assertDetectedChange(wd, "UNRESOLVED-ELEMENT-REF", "{http://simpleTypes}city", 
				null,
				ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);

		assertAllOtherNoChange(wd);
	}

}
