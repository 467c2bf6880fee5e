/*
 * Diffs two versions of a WSDL that uses HTTP bindings. It asserts specific detected changes to
 * the port, verb, location, encoding and content type, then requires every remaining item to be
 * unchanged. Each assertion gives a change kind, two values and the expected change type.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildPostalMethodsHTTPBinding extends Base {

    public void testHTTP() throws Exception {

        WSDLParser oldParser = new WSDLParser(new File(
                "data/in-the-wild/PostalMethods/old/PostalMethods.WSDL"));

        WSDL oldWsdl = oldParser.parse();

        WSDLParser newParser = new WSDLParser(new File(
                "data/in-the-wild/PostalMethods/new/PostalMethods.WSDL"));

        WSDL newWsdl = newParser.parse();

        ChangeItem changes = WSDLDiff.diff(oldWsdl, newWsdl);
        System.out.println(changes.toStringOnlyChanges());

        // A null first value with a qualified port name as the second marks a port present on only
        // one side. It is classed NEW_TO_OLD_BREAKS rather than through breaking().
        assertDetectedChange(changes, "PORT", null,
                "{PostalMethods}PostalWSHttpPut", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);

        // Verb, location and encoding changes all expect the type returned by
        // ChangeType.breaking().
        assertDetectedChange(changes, "VERB", "POST", "PUT",
                ChangeItem.ChangeType.breaking());

        assertDetectedChange(changes, "LOCATION", "/SendLetter", "/SendLetter/v2",
                ChangeItem.ChangeType.breaking());

        assertDetectedChange(changes, "URL_ENCODED", "true", "false",
                ChangeItem.ChangeType.breaking());

        assertDetectedChange(changes, "CONTENT_TYPE", null, "application/x-www-form-urlencoded",
                ChangeItem.ChangeType.breaking());

        assertDetectedChange(changes, "CONTENT_TYPE", null, "application/json",
                ChangeItem.ChangeType.breaking());

        // Repeats the URL_ENCODED assertion made above with the same arguments, as do the two
        // CONTENT_TYPE assertions with a null first value.
        assertDetectedChange(changes, "URL_ENCODED", "true", "false",
                ChangeItem.ChangeType.breaking());

        assertDetectedChange(changes, "URL_REPLACEMENT", "false", "true",
                ChangeItem.ChangeType.breaking());

        // Here the content type changes between two non-null values, unlike the null-to-value
        // cases above.
        assertDetectedChange(changes, "CONTENT_TYPE", "application/x-www-form-urlencoded", "application/json",
                ChangeItem.ChangeType.breaking());

        // Must follow every specific assertion, since it requires all remaining items in the
        // change tree to show no change.
        assertAllOtherNoChange(changes);
    }
}
