/*
 * Parses two large WSDL files with a default error reporter set and no diff or assertions, so a
 * test here fails only if parsing throws.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDLDefaultErrorReporter;
import com.syvenex.mockmotor.wsdl.WSDLParser;

import java.io.File;

public class TestInTheWildBeastie extends Base{

	
	public void testBasic() throws Exception {
		WSDLDefaultErrorReporter err = new WSDLDefaultErrorReporter();
		// Prints the JVM's total heap before the large parse starts.
		System.out.println("MEM: " + Runtime.getRuntime().totalMemory());
		WSDLParser parser = new WSDLParser(new File("data/in-the-wild/uAPI.Beasties.Unpacked/uAPI_WSDLschema_Release-V18.1.0.42/TravelPort.wsdl"));

		parser.setErrorReporter(err);		
		parser.parse();
	}

	public void testAir() throws Exception {
		WSDLDefaultErrorReporter err = new WSDLDefaultErrorReporter();

		// Parses one service WSDL directly instead of the top-level file used in testBasic.
		WSDLParser parser = new WSDLParser(new File("data/in-the-wild/uAPI.Beasties.Unpacked/uAPI_WSDLschema_Release-V18.1.0.42/air_v44_0/Air.wsdl"));
		
		parser.setErrorReporter(err);		
		parser.parse();
	}
}
