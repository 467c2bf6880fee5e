/*
 * Parses a large real-world WSDL from an unpacked archive and prints its model; there are no
 * assertions, so it fails only if parsing throws.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;

import java.io.File;

public class TestImportWsdlBeastie extends Base {
	public void testBasic() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/in-the-wild/uAPI.Beasties.Unpacked/uAPI_WSDLschema_Release-V15.1.0.81/TravelPort.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		System.out.println(parsed1.toString());
	}
}
