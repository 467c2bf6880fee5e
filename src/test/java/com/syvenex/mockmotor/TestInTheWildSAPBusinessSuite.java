/*
 * Diffs two differently named WSDL files for product replication and asserts that a group
 * reference present only in the old one is detected as breaking. No check on the other change
 * items follows.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildSAPBusinessSuite extends Base {
    public void testBasic() throws Exception {
        WSDLParser oldParser = new WSDLParser(new File(
                "data/in-the-wild/SAPBusinessSuite/old/RegisteredProductReplicationInitiatedByExternalIn.wsdl"));

        WSDL oldWsdl = oldParser.parse();
        
        
        WSDLParser newParser = new WSDLParser(new File(
                "data/in-the-wild/SAPBusinessSuite/new/Replicate.Registered.Products.from.SAP.Business.Suite.2..wsdl"));

        WSDL newWsdl = newParser.parse();		

        ChangeItem changes = WSDLDiff.diff(oldWsdl, newWsdl);
        // The qualified name is the first value and null is the second, the reverse of an
        // addition. Since assertAllOtherNoChange is not called, other differences do not fail the
        // test.
        assertDetectedChange(changes, "GROUP-REF", "{http://0002040026-one-off.sap.com/YAK1XWJJY_}Ext00163E156D3E1ED7A1DA39500D664B37", null, ChangeItem.ChangeType.breaking());
    }

}
