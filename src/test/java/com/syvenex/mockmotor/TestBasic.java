/*
 * Parses three WSDL files and checks the target namespace each parser result reports. For the
 * first file it also checks the service name, printed as {namespace}local.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;

import java.io.File;

import junit.framework.TestCase;

public class TestBasic extends TestCase {

    public void testBasic() throws Exception {
        WSDLParser p  = new WSDLParser((new File("data/basic/postoffice.wsdl")));
        WSDL parsed = p.parse();
        assertEquals("http://www.canadapost.ca/ws/soap/postoffice", parsed.getTargetNamespace());
        // The service is named in the target namespace, as its ports are.
        assertEquals("{http://www.canadapost.ca/ws/soap/postoffice}PostOfficeService", parsed.getServices().get(0).getName().toString());
    }

    public void testPostalMethods_11_12() throws Exception {
        WSDLParser p  = new WSDLParser((new File("data/basic/PostalMethods.WSDL")));
        WSDL parsed = p.parse();
        // The expected target namespace is a bare word, not a URI, so the parser must return it as
        // written.
        assertEquals("PostalMethods", parsed.getTargetNamespace());
    }

    public void testCatalogue() throws Exception {
        WSDLParser p  = new WSDLParser((new File("data/basic/Catalogue.svc.WSDL")));
        WSDL parsed = p.parse();
        // This file name ends in .svc.WSDL, so parsing does not depend on a .wsdl suffix.
        assertEquals("http://provider.example/productdatamart/catalogue", parsed.getTargetNamespace());
    }
}
