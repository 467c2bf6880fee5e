/*
 * Checks that adding the element b2 is rated separately for each direction of compatibility. Each
 * test diffs the base postoffice.wsdl against a variant, either v2 or v3. It then reads the oton
 * and ntoo ImpactType fields of the returned ELEMENT item.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.changeitem.ChangeItem.ImpactType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestDirectionalImpact extends Base {
	
	/**
	 * With v2, b2 appears only in the new file, so the old value is null. ntoo must be BREAKING
	 * and oton NOT_BREAKING.
	 */
	public void testAddedInRequest() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/sequenceOptionalElement/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/sequenceOptionalElement/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());
		
		ChangeItem el = assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}b2", 
				ChangeType.NEW_TO_OLD_BREAKS);
		assertEquals(ImpactType.NOT_BREAKING, el.oton);
		assertEquals(ImpactType.BREAKING, el.ntoo);
		
		assertAllOtherNoChange(wd);
	}
	
	/**
	 * With v3, the asserted ChangeType is again NEW_TO_OLD_BREAKS, but the two fields are
	 * reversed: oton is BREAKING and ntoo is NOT_BREAKING.
	 */
	public void testAddedInResponse() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/sequenceOptionalElement/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/sequenceOptionalElement/postoffice.v3.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());
		
		ChangeItem el = assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}b2", 
				ChangeType.NEW_TO_OLD_BREAKS);
		assertEquals(ImpactType.BREAKING, el.oton);
		assertEquals(ImpactType.NOT_BREAKING, el.ntoo);
		
		assertAllOtherNoChange(wd);
	}
	
}
