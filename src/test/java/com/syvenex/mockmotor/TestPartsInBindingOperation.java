/*
 * Covers the parts lists of binding operations. The diff reports each list as a space-separated
 * string of part names under the PARTS kind, next to PART items for the message parts themselves.
 * Each test diffs two partsInBindingOperation fixtures, prints the changed items, and asserts the
 * expected PARTS and PART entries before assertAllOtherNoChange.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.NOT_BREAKING;
import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.breaking;

public class TestPartsInBindingOperation extends Base {


    public void testPartsRemove() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.v2.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // In v2 one list changes from "s1 body" to "body s2" and another, "s1 body s2", goes to
        // null; both PARTS changes are rated NOT_BREAKING. The message loses s1 and gains s2, each
        // rated breaking.
        assertDetectedChange(wd, "PARTS", "s1 body", "body s2", NOT_BREAKING);

        assertDetectedChange(wd, "PART", "s1", null, breaking());
        assertDetectedChange(wd, "PART", null, "s2", breaking());
        assertDetectedChange(wd, "PARTS", "s1 body s2", null, NOT_BREAKING);

        assertAllOtherNoChange(wd);
    }

    public void testPartsAdd() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.v2.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // This is testPartsRemove diffed in reverse, so every item has old and new swapped, and
        // "s1 body s2" now appears as added from null.
        assertDetectedChange(wd, "PARTS", "body s2", "s1 body", NOT_BREAKING);

        assertDetectedChange(wd, "PARTS", null, "s1 body s2", NOT_BREAKING);

        assertDetectedChange(wd, "PART", null, "s1", breaking());
        assertDetectedChange(wd, "PART", "s2", null, breaking());

        assertAllOtherNoChange(wd);
    }

    public void testPartsAddDefaultOrder() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.o1.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.o3.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Going from o1 to o3 adds part s3, rated breaking, and turns the "s1 s2" list into null,
        // rated NOT_BREAKING.
        assertDetectedChange(wd, "PARTS", "s1 s2", null, NOT_BREAKING);
        assertDetectedChange(wd, "PART", null, "s3", breaking());

        assertAllOtherNoChange(wd);

    }


    public void testUnusedPart() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.v3.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // With no specific assertion, the diff of moreParts.wsdl against v3 must yield nothing
        // beyond what assertAllOtherNoChange accepts.
        assertAllOtherNoChange(wd);

    }


    public void testRenamedParts() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.o1.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsInBindingOperation/moreParts.o2.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // o2 exchanges the names s1 and s2. The diff pairs them as two NOT_BREAKING renames, s1 to
        // s2 and s2 to s1, and the "s1 s2" list goes to null.
        assertDetectedChange(wd, "PARTS", "s1 s2", null, NOT_BREAKING);
        assertDetectedChange(wd, "PART", "s1", "s2", NOT_BREAKING);
        assertDetectedChange(wd, "PART", "s2", "s1", NOT_BREAKING);


        assertAllOtherNoChange(wd);
    }


}
