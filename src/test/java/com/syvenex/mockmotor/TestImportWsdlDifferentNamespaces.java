/*
 * Parses a WSDL whose imports use different namespaces and prints the result; with no assertions,
 * only an exception fails it.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;

import java.io.File;

public class TestImportWsdlDifferentNamespaces extends Base {
	public void testBasic() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/importWsdlDifferentNamespaces/one.wsdl"));
		WSDL parsed1 = parser1.parse();
		System.out.println(parsed1.toString());
	}
}
