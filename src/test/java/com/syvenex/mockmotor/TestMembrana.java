/*
 * Diffs a real-world pair of old and new notification-service WSDLs without asserting anything
 * about the result.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import junit.framework.TestCase;

public class TestMembrana extends TestCase {

    public void testBug1() throws Exception {
        WSDLParser p1 =
                new WSDLParser(new File("data/in-the-wild/membrana/bug1/old/NotificationService.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 =
                new WSDLParser(new File("data/in-the-wild/membrana/bug1/new/NotificationService.wsdl"));
        WSDL parsed2 = p2.parse();

        // The returned ChangeItem is discarded, so the test fails only if parsing or diffing
        // throws.
        WSDLDiff.diff(parsed1, parsed2);
    }

}
