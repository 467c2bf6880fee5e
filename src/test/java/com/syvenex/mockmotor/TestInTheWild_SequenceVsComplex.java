/*
 * Parses old and new identity service documents stored with an .xml extension and diffs them. The
 * test passes as long as parsing and diffing finish without throwing.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWild_SequenceVsComplex extends Base {

    public void testBasic() throws Exception {
        WSDLParser oldParser = new WSDLParser(new File(
                "data/in-the-wild/SequenceVsComplexContent-IdentityService/old/identityservices.xml"));

        WSDL oldWsdl = oldParser.parse();

        WSDLParser newParser = new WSDLParser(new File(
                "data/in-the-wild/SequenceVsComplexContent-IdentityService/new/identityservices.xml"));

        WSDL newWsdl = newParser.parse();

        // The returned change tree is discarded, so no specific change is asserted.
        WSDLDiff.diff(oldWsdl, newWsdl);

    }

}
