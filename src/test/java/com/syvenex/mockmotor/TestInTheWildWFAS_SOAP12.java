/*
 * Diffs two versions of a web service WSDL and asserts changes to the binding's encoding style,
 * namespace, use and soapAction-required flag. All other items must be unchanged.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildWFAS_SOAP12 extends Base {
    public void testBasic() throws Exception {
        final WSDLParser oldParser = new WSDLParser(new File(
                "data/in-the-wild/WSAS/old/WFASWebService.wsdl"));

        final WSDL oldWsdl = oldParser.parse();

        final WSDLParser newParser = new WSDLParser(new File(
                "data/in-the-wild/WSAS/new/WFASWebService.wsdl"));

        final WSDL newWsdl = newParser.parse();

        ChangeItem changes = WSDLDiff.diff(oldWsdl, newWsdl);
        System.out.println(changes.toStringOnlyChanges());

		// An encoding style that goes from null to the SOAP encoding URI is classed
		// MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH, a type that is neither breaking nor non-breaking.
		assertDetectedChange(changes, "ENCODING_STYLE", null, "http://schemas.xmlsoap.org/soap/encoding/",ChangeItem.ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
		// A namespace going from null to a value is expected as NOT_BREAKING, while use moving
		// from literal to encoded is expected as breaking().
		assertDetectedChange(changes, "NS", null, "http://tempuri.org/",ChangeItem.ChangeType.NOT_BREAKING);
		assertDetectedChange(changes, "USE", "literal", "encoded",ChangeItem.ChangeType.breaking());
		// The required flag moving from "true" to "false" is classed NEW_TO_OLD_BREAKS, and the
		// values are compared as strings.
		assertDetectedChange(changes, "SOAPACTION_REQUIRED", "true", "false",ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);

        assertAllOtherNoChange(changes);


    }
}
