/*
 * Checks that WSDLParser rejects a WSDL 2.0 document with an exception whose message mentions WSDL
 * 2.0.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDLParser;

import java.io.File;

import junit.framework.TestCase;

public class TestWSDL20 extends TestCase {

    public void testBasic() throws Exception {
        WSDLParser p = new WSDLParser(new File("data/basic/Basic20.wsdl"));
        try {
            p.parse();
            // fail throws AssertionFailedError, an Error rather than an Exception, so the catch
            // below cannot swallow it.
            fail("A WSDL 2.0 document was accepted");
        } catch (Exception ex) {
            assertTrue(ex.getMessage().contains("WSDL 2.0"));
        }
    }
}
