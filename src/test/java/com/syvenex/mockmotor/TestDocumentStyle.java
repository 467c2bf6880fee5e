/*
 * Diffs the documentStyleDefault postoffice file against its v2. It expects STYLE items whose new
 * value is null: those going from document are NOT_BREAKING, while the one going from rpc is
 * breaking().
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestDocumentStyle extends Base {
	
	public void testInputOutput() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/documentStyleDefault/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/documentStyleDefault/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		// The same document-to-null assertion appears twice. The rpc case uses the
		// ChangeType.breaking() helper instead of a fixed constant.
		assertDetectedChange(wd, "STYLE", "document", null, ChangeType.NOT_BREAKING);
		
		assertDetectedChange(wd, "STYLE", "document", null, ChangeType.NOT_BREAKING);

		assertDetectedChange(wd, "STYLE", "rpc", null, ChangeType.breaking());
		
		assertAllOtherNoChange(wd);
	}
	
}
