/*
 * Checks that a WSDL built up through imports diffs as identical to a single complete file. It
 * does this for a plain import chain and for a chain that loops back to its root. Both tests parse
 * one.wsdl and whole.wsdl from the same data folder and expect no change at all.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestImportWsdl extends Base {
	public void testBasic() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/importWsdl/one.wsdl"));
		WSDL parsed1 = parser1.parse();
		// Printing the parsed model shows what the import chain merged before the diff runs.
		System.out.println(parsed1);

        WSDLParser parser2 = new WSDLParser(new File("data/changed-types/importWsdl/whole.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		assertAllOtherNoChange(wd);
	}

	public void testRecursive() throws Exception {
		// Same no-change check for the importWsdlRecursive data set, where three.wsdl imports the
		// root one.wsdl back: the root must not be merged into itself.
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/importWsdlRecursive/one.wsdl"));
		WSDL parsed1 = parser1.parse();

        WSDLParser parser2 = new WSDLParser(new File("data/changed-types/importWsdlRecursive/whole.wsdl"));
		WSDL parsed2 = parser2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);

		System.out.println(wd.toStringOnlyChanges());
		assertAllOtherNoChange(wd);
	}

}
