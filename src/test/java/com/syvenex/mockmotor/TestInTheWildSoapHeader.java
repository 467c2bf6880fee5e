/*
 * Diffs two versions of a customer address WSDL that uses SOAP headers. It asserts an enumeration
 * that gained one value and a changed SOAP action. All other items must be unchanged.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildSoapHeader extends Base {
    public void testSoapHeader() throws Exception {
        final WSDLParser oldParser = new WSDLParser(new File(
                "data/in-the-wild/usingSoapHeader/old/CustomerAddress.wsdl"));

        final WSDL oldWsdl = oldParser.parse();

        final WSDLParser newParser = new WSDLParser(new File(
                "data/in-the-wild/usingSoapHeader/new/CustomerAddress.wsdl"));

        final WSDL newWsdl = newParser.parse();

        ChangeItem changes = WSDLDiff.diff(oldWsdl, newWsdl);
        System.out.println(changes.toStringOnlyChanges());

        // The enumeration values are compared as sorted lists: DIAMOND sits between BRONZE and
        // GOLD. Adding it is classed NEW_TO_OLD_BREAKS rather than breaking().
        assertDetectedChange(changes, "ENUMERATION", "[BRONZE, GOLD, PLATINUM, SILVER]", "[BRONZE, DIAMOND, GOLD, PLATINUM, SILVER]", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);

        // The same enumeration change is asserted twice more with identical arguments.
        assertDetectedChange(changes, "ENUMERATION", "[BRONZE, GOLD, PLATINUM, SILVER]", "[BRONZE, DIAMOND, GOLD, PLATINUM, SILVER]", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(changes, "ENUMERATION", "[BRONZE, GOLD, PLATINUM, SILVER]", "[BRONZE, DIAMOND, GOLD, PLATINUM, SILVER]", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);

        // The SOAP action string gains a trailing "s", and this change is expected as breaking().
        assertDetectedChange(changes, "SOAPACTION", "getCustomerAddressByKey", "getCustomerAddressByKeys", ChangeItem.ChangeType.breaking());
        
        // Runs after all the specific assertions, so any other detected difference fails the test.
        assertAllOtherNoChange(changes);
    }

}
