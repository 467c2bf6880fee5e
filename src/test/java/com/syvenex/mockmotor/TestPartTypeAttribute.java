/*
 * Exercises how the diff treats message parts: a changed facet on a part's type, a part switching
 * between a type and an element reference, and parts being added, removed, reordered and renamed.
 * Each test parses two partsTypes fixtures and diffs old against new. It prints the changed items,
 * asserts each expected change with its old value, new value and rating, and finishes with
 * assertAllOtherNoChange.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.NEW_TO_OLD_BREAKS;
import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.NOT_BREAKING;
import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.breaking;

public class TestPartTypeAttribute extends Base {

    public void testModifiedType() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsTypes/type.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsTypes/modifiedType.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());


        // maxLength grows from 40 to 50, rated NEW_TO_OLD_BREAKS. A 45-character value accepted by
        // the new type exceeds the old limit, while anything up to 40 still fits both.
        assertDetectedChange(wd, "MAX-LENGTH", "40", "50", NEW_TO_OLD_BREAKS);

        assertDetectedChange(wd,
                "MAX-LENGTH", "40", "50", NEW_TO_OLD_BREAKS);

        assertAllOtherNoChange(wd);
    }

    public void testTypeToElement() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsTypes/type.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsTypes/typeToElement.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        assertDetectedChange(wd, "ELEMENT", "body", "{http://simpleTypes}Location", breaking());

        assertAllOtherNoChange(wd);
    }

    public void testElementToType() throws Exception {
        // Uses the same two files as testTypeToElement with old and new swapped, so the ELEMENT
        // change appears with its values exchanged.
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsTypes/typeToElement.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsTypes/type.wsdl"));
        WSDL parsed2 = p2.parse();



        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        assertDetectedChange(wd, "ELEMENT", "{http://simpleTypes}Location", "body", breaking());

        assertAllOtherNoChange(wd);
    }

    public void testMoreParts() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsTypes/type.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsTypes/moreParts.wsdl"));
        WSDL parsed2 = p2.parse();



        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Against moreParts.wsdl the diff yields four PART items, all rated breaking: "body" is
        // reported both as removed (old "body", new null) and as added (null, "body"), and s1 and
        // s2 are added.
        assertDetectedChange(wd, "PART", "body", null, breaking());
        assertDetectedChange(wd, "PART", null, "s1", breaking());

        assertDetectedChange(wd, "PART", null, "body", breaking());
        assertDetectedChange(wd, "PART", null, "s2", breaking());

        assertAllOtherNoChange(wd);
    }

    public void testLessParts() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsTypes/moreParts.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsTypes/type.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());



        // Going back from three parts to one, s1 and s2 are reported as removed, both breaking. No
        // PART item is asserted for body, so it is left to assertAllOtherNoChange.
        assertDetectedChange(wd, "PART", "s1", null, breaking());
        assertDetectedChange(wd, "PART", "s2", null, breaking());

        assertAllOtherNoChange(wd);
    }

    public void testShuffledParts() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsTypes/moreParts.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsTypes/shuffledParts.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // shuffledParts.wsdl yields one added and one removed s2, both breaking. No item is
        // asserted for s1 or body.
        assertDetectedChange(wd, "PART", null, "s2", breaking());
        assertDetectedChange(wd, "PART", "s2", null, breaking());

        assertAllOtherNoChange(wd);

    }

    public void testAllPartsRenamed() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsTypes/moreParts.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsTypes/morePartsRenamed.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // When every part is renamed, s1 to s11 is paired as a rename rated NOT_BREAKING. body and
        // s2 are reported as removed and s22 and s33 as added, all rated breaking.
        assertDetectedChange(wd, "PART", "s1", "s11", NOT_BREAKING);

        assertDetectedChange(wd, "PART", "body", null, breaking());
        assertDetectedChange(wd, "PART", "s2", null, breaking());


        assertDetectedChange(wd, "PART", null, "s22", breaking());
        assertDetectedChange(wd, "PART", null, "s33", breaking());
        assertAllOtherNoChange(wd);
    }

    public void testAllPartsRenamedWithType() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsTypes/morePartsWithType.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsTypes/morePartsRenamedWithType.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // With the WithType fixtures, s1 and s11 are not paired as a rename, unlike
        // testAllPartsRenamed. All three old parts are reported removed and all three new parts
        // added, each rated breaking.
        assertDetectedChange(wd, "PART", "s1", null, breaking());

        assertDetectedChange(wd, "PART", "body", null, breaking());
        assertDetectedChange(wd, "PART", "s2", null, breaking());


        assertDetectedChange(wd, "PART", null, "s11", breaking());
        assertDetectedChange(wd, "PART", null, "s22", breaking());
        assertDetectedChange(wd, "PART", null, "s33", breaking());
        assertAllOtherNoChange(wd);
    }
}
