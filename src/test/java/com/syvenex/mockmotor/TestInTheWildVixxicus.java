/*
 * Parses an old and a new vixxicus WSDL and prints only the items the diff reports as changed. The
 * new parser gets an extra schema file before it parses.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildVixxicus extends Base {
    /**
     * Nothing is asserted; the test passes as long as parsing and the diff finish without
     * throwing.
     */
    public void testBasic() throws Exception {
        WSDLParser oldParser = new WSDLParser(new File(
                "data/in-the-wild/vixxicus/old/vixxicusV1_prod.xml"));

        WSDL oldWsdl = oldParser.parse();

        WSDLParser newParser = new WSDLParser(new File(
                "data/in-the-wild/vixxicus/new/vixxicusV1.copy..xml"));

        // Added before parse is called on this parser, under the name schema.xsd.
        newParser.addSchemaFile("schema.xsd", new File("data/in-the-wild/vixxicus/new/vixxicusV1Service1Soap.xml"));
        
        WSDL newWsdl = newParser.parse();


        // The old WSDL goes first and the new one second, so changes read from old to new.
        ChangeItem changes = WSDLDiff.diff(oldWsdl, newWsdl);
        System.out.println(changes.toStringOnlyChanges());
        
    }

}
