/*
 * Diffs the elementUnique postoffice files, where a unique constraint is replaced. The removed
 * constraint ids and the added bars appear as separate UNIQUE items. Their field XPaths @foo2 and
 * @foo3 likewise appear as separate FIELD-XPATH items, and all four are breaking().
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestElementUnique extends Base {
	
	public void testAttributes() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/elementUnique/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/elementUnique/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		assertDetectedChange(wd, "UNIQUE", "ids", null, ChangeType.breaking());
		assertDetectedChange(wd, "UNIQUE", null, "bars", ChangeType.breaking());

		assertDetectedChange(wd, "FIELD-XPATH", "@foo2", null, ChangeType.breaking());
		assertDetectedChange(wd, "FIELD-XPATH", null, "@foo3", ChangeType.breaking());

		assertAllOtherNoChange(wd);
	}

}
