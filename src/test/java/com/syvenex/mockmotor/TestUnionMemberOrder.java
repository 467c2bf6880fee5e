package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

/**
 * A union of two unions lists them in the other order: every member pairs with an equal one. The
 * member unions are compared several times while the pairs are scored, and each time must see
 * only their own members.
 */
public class TestUnionMemberOrder extends Base {

	public void testReorderedUnionsOfUnions() throws Exception {
		WSDL parsed1 = new WSDLParser(new File("data/changed-types/unionMemberOrder/one.wsdl")).parse();
		WSDL parsed2 = new WSDLParser(new File("data/changed-types/unionMemberOrder/two.wsdl")).parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);

		assertAllOtherNoChange(wd);
	}
}
