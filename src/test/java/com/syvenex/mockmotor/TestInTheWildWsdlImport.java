/*
 * Diffs two versions of an order fulfillment WSDL, which by its class name involves WSDL imports.
 * It asserts four newly present elements from two different namespaces and one enumeration that
 * gained a value. All other items must be unchanged.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildWsdlImport extends Base {
    public void testSoapHeader() throws Exception {
        final WSDLParser oldParser = new WSDLParser(new File(
                "data/in-the-wild/OrderSubmit/old/OrderFulfillmentService.wsdl"));

        final WSDL oldWsdl = oldParser.parse();

        final WSDLParser newParser = new WSDLParser(new File(
                "data/in-the-wild/OrderSubmit/new/OrderFulfillmentService.wsdl"));

        final WSDL newWsdl = newParser.parse();

        ChangeItem changes = WSDLDiff.diff(oldWsdl, newWsdl);
        System.out.println(changes.toStringOnlyChanges());

		// These four elements all have a null first value and a qualified name as the second. Each
		// is expected as NEW_TO_OLD_BREAKS, not breaking().
		assertDetectedChange(changes, "ELEMENT", null, "{http://Bell.ca/OrderFulfillment/Data/Solution}BAN", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(changes, "ELEMENT", null, "{http://Bell.ca/OrderFulfillment/Data/Solution}IMEI", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(changes, "ELEMENT", null, "{http://Bell.ca/OrderFulfillment/Data/Solution}AuthToUnblock", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(changes, "ELEMENT", null, "{http://Bell.ca/OrderFulfillment/Data/Order}OrderAudit", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);

		// The sorted value list grows from three entries to four, with MONERIS_BDI placed first.
		// That addition is also classed NEW_TO_OLD_BREAKS.
		assertDetectedChange(changes, "ENUMERATION", "[OMF_PVS, OMF_PVS_BDI, PAYPAL_BDI]", "[MONERIS_BDI, OMF_PVS, OMF_PVS_BDI, PAYPAL_BDI]",ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);

        // Requires that no difference other than the five asserted above is detected.
        assertAllOtherNoChange(changes);


    }
}
