/*
 * Diffs a base post-office WSDL against two revised copies and checks which changes are reported
 * and how each is rated. Each test parses both files with WSDLParser and passes the two WSDL
 * models to WSDLDiff.diff. It prints only the changed items of the resulting ChangeItem tree, then
 * asserts the expected changes before the closing assertAllOtherNoChange call.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.NOT_BREAKING;
import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.breaking;

public class TestInputOutputOrder extends Base {

    public void testInputOutput() throws Exception {
        WSDLParser p1 =
                new WSDLParser(new File("data/changed-types/inputOutputOrder/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 =
                new WSDLParser(new File("data/changed-types/inputOutputOrder/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // In v2 the operation's input and output swap places, so the message exchange pattern goes
        // from "Input-Output" to "Output-Input", rated breaking.
        assertDetectedChange(wd, "MESSAGE_EXCHANGE_PATTERN", "Input-Output", "Output-Input", breaking());
        assertAllOtherNoChange(wd);
    }

    public void testInputOnly() throws Exception {
        WSDLParser p1 =
                new WSDLParser(new File("data/changed-types/inputOutputOrder/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 =
                new WSDLParser(new File("data/changed-types/inputOutputOrder/postoffice.v3.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // In v3 the response message and its body part go to null, and the pattern shrinks to
        // "Input". The lost message itself is rated NOT_BREAKING, while the lost part and the
        // pattern change are rated breaking.
        assertDetectedChange(wd, "MESSAGE", "{http://simpleTypes}LocationResponse", null, NOT_BREAKING);
        assertDetectedChange(wd, "PART", "body", null, breaking());
        assertDetectedChange(wd, "MESSAGE_EXCHANGE_PATTERN", "Input-Output", "Input", breaking());
        assertAllOtherNoChange(wd);
    }
}
