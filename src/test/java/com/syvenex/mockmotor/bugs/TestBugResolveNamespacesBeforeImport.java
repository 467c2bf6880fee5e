/*
 * Parses the same WSDL twice, registering a different extra schema file with each parser, then
 * diffs the two models and requires no change anywhere in the tree. The rendering of changed
 * branches only goes to standard output.
 */
package com.syvenex.mockmotor.bugs;

import com.syvenex.mockmotor.Base;
import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestBugResolveNamespacesBeforeImport extends Base {
	
	public void testImplicitlyImportSoapEncoding() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/bugs/soapencSchema/one.wsdl"));
		parser1.addSchemaFile("one.xsd", new File("data/bugs/soapencSchema/one.xsd"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/bugs/soapencSchema/one.wsdl"));
		parser2.addSchemaFile("two.xsd", new File("data/bugs/soapencSchema/two.xsd"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());
	
		// there should be no change
		assertAllOtherNoChange(wd);
	}
}
