/*
 * Parses a WSDL that imports a schema and has no local types; the test passes as long as parse
 * does not throw.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDLParser;

import java.io.File;

public class TestImportSchemaNoLocalTypes extends Base {
	public void testBasic() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/importSchemaNoLocalTypes/one.wsdl"));
		parser1.parse();
	}
}
