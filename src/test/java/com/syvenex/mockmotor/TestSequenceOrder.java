/*
 * Diffs two versions of a postoffice WSDL whose content-model particles were reordered or
 * replaced. Every reported difference is checked against a fixed list, and then nothing else may
 * have changed. Each assertion gives a change kind, the old value, the new value and the expected
 * ChangeType. A null old or new value marks an item present on only one side.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestSequenceOrder extends Base {

    public void testBasicInChoice() throws Exception {
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/sequenceOrder/postoffice.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/sequenceOrder/postoffice.v2.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        // The BLOCK and ABSTRACT attribute changes are expected as
        // MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH rather than a definite verdict either way.
        assertDetectedChange (wd, "BLOCK", null, "#all", ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
        assertDetectedChange (wd, "ABSTRACT", "false", "true", ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);

        // Removed particles (new value null) and added ones (old value null) are each expected as
        // ChangeType.breaking(). The ANY subtype shows up in several assertions with identical
        // arguments.
        assertDetectedChange (wd, "SUBTYPE", "<SEQUENCE>", null, ChangeType.breaking());
        assertDetectedChange (wd, "SUBTYPE", "<ANY>", null, ChangeType.breaking());
        assertDetectedChange (wd, "ELEMENT", "{http://simpleTypes}b1", null, ChangeType.breaking());

        assertDetectedChange (wd, "SUBTYPE", "<ANY>", null, ChangeType.breaking());
        assertDetectedChange (wd, "SUBTYPE", "<CHOICE>", null, ChangeType.breaking());
        assertDetectedChange (wd, "SUBTYPE", null, "<SEQUENCE>", ChangeType.breaking());
        assertDetectedChange (wd, "ELEMENT", null, "{http://simpleTypes}b1", ChangeType.breaking());
        assertDetectedChange (wd, "SUBTYPE", null, "<CHOICE>", ChangeType.breaking());

        assertDetectedChange (wd, "SUBTYPE", null, "<ANY>", ChangeType.breaking());
        assertDetectedChange (wd, "SUBTYPE", null, "<ANY>", ChangeType.breaking());
        assertDetectedChange (wd, "ELEMENT", null, "{http://simpleTypes}add1", ChangeType.breaking());
        assertDetectedChange (wd, "GROUP-REF", null, "{http://simpleTypes}GroupB", ChangeType.breaking());

        assertDetectedChange (wd, "LOCATION", "https://location", "https://location/v4", ChangeType.NOT_BREAKING);
        assertAllOtherNoChange(wd);
    }
}
