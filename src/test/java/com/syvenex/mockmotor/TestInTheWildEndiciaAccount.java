/*
 * Parses two WSDL documents stored in .txt files, diffs old against new and prints only the
 * changes, with no assertions.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildEndiciaAccount extends Base{

	public void testBasic() throws Exception {
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/EndiciaAccount/old/account_prod.txt"));
		WSDL oldWsdl = oldParser.parse();
		
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/EndiciaAccount/new/account.txt"));
		WSDL newWsdl = newParser.parse();
		
		ChangeItem wd = WSDLDiff.diff(oldWsdl, newWsdl);
		
		// The printed text is not checked, so only an exception from parsing or diffing can fail
		// this test.
		System.out.println(wd.toStringOnlyChanges());
		
	}
}
