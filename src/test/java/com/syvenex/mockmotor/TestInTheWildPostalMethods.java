/*
 * Exercises the WSDL parser, the differ and payload generation on one shared sample file. The
 * first method parses the file twice and diffs the two models. Because both parsers read the same
 * path, every change item is expected to be unchanged. The second method builds a message document
 * from one parsed model and prints it.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdl.WSDLSerialization;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import org.w3c.dom.Document;

public class TestInTheWildPostalMethods extends Base {
    public void testSoapHeader() throws Exception {
        final WSDLParser oldParser = new WSDLParser(new File(
                "data/basic/PostalMethods.WSDL"));

        final WSDL oldWsdl = oldParser.parse();

        // Reads the same path as the old parser, so the diff compares a document with a fresh
        // parse of itself.
        final WSDLParser newParser = new WSDLParser(new File(
                "data/basic/PostalMethods.WSDL"));

        final WSDL newWsdl = newParser.parse();

        ChangeItem changes = WSDLDiff.diff(oldWsdl, newWsdl);
        System.out.println(changes.toStringOnlyChanges());

        // Passes only if parsing the same file twice gives equal models and the diff reports no
        // change anywhere.
        assertAllOtherNoChange(changes);
    }
    public void ztestRequest() throws Exception {
        final WSDLParser oldParser = new WSDLParser(new File(
                "data/basic/PostalMethods.WSDL"));

        final WSDL oldWsdl = oldParser.parse();

        // Each name is written in the {namespace}local form. The call asks for the "INPUT" message
        // of the named operation on the named port type, and the resulting DOM document is
        // pretty-printed to standard output without any assertion.
        Document generatePayload = WSDLSerialization.generatePayload(oldWsdl, new WSDLNamespaceAndName("{PostalMethods}PostalWSSoap"), new WSDLNamespaceAndName("{PostalMethods}SendLetter"), "INPUT");
        String prettyPrint = WSDLSerialization.prettyPrint(generatePayload);
        System.out.println(prettyPrint);
    }

}
