/*
 * Tests that the WSDL diff classifies changes to XML Schema simple types: restriction facets,
 * enumerations, lists, unions, and named versus inline types. Each test parses an old and a new
 * WSDL from the data directory with its own WSDLParser and passes both results to WSDLDiff.diff.
 * It checks the returned ChangeItem tree for each expected change kind, its old and new values,
 * and its ChangeType. It ends by calling assertAllOtherNoChange on the same tree. The two parses
 * share no state, so the order of the files only decides which side is old and which is new.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedSimpleTypes extends Base {

    /**
     * Parses one file twice into two separate WSDL objects, so any change the diff reports comes
     * from the comparison and not from the input.
     */
    public void testNoChangesInOperations() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypes/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypes/postoffice.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        // The printed report of changes only is for reading a run by hand; no assertion uses it.
        System.out.println(wd.toStringOnlyChanges());

        assertAllOtherNoChange(wd);
    }

    public void testChangesInSimpleTypeRestriction() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypes/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypes/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // The renamed element is expected to break, while the renamed type behind it is expected
        // not to break.
        assertDetectedChange(wd, "ELEMENT", "{http://simpleTypes}Location", "{http://simpleTypes}BackwardCompatibleLocation", ChangeType.breaking());
        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}LocationType", "{http://simpleTypes}BackwardCompatibleLocationType", ChangeType.NOT_BREAKING);

        // Raising the maximum length from 40 to 50 is expected as NEW_TO_OLD_BREAKS: a
        // 45-character value fits the new limit but not the old one.
        assertDetectedChange(wd, "MAX-LENGTH", "40", "50", ChangeType.NEW_TO_OLD_BREAKS);
        // A null old value stands for an attribute the old file lacks. Adding final="#all" is
        // expected not to break.
        assertDetectedChange(wd, "FINAL", null, "#all", ChangeType.NOT_BREAKING);

        assertAllOtherNoChange(wd);
    }

    public void testChangesInSimpleTypeEnumeration() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesEnumeration/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesEnumeration/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Replacing C with D leaves neither value set inside the other, and the expected type is
        // breaking, unlike the one-way types used when values are only added.
        assertDetectedChange(wd, "ENUMERATION", "[A, B, C]", "[A, B, D]", ChangeType.breaking());
        assertDetectedChange(wd, "ENUMERATION", "[A, B, C]", "[A, B, D]", ChangeType.breaking());

        assertAllOtherNoChange(wd);
    }

    public void testChangesInSimpleTypeList() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesList/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesList/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // In the list tests the item type, the enumeration values and the base type all change
        // between the files, and each is expected as its own entry.
        assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}integer", "{http://www.w3.org/2001/XMLSchema}string", ChangeType.breaking());

        assertDetectedChange(wd, "ENUMERATION", "[A, B, D]", "[1, 2, 3]", ChangeType.breaking());

        // The same old/new pair appears twice: as a BASE entry that does not break and as a
        // TYPE-NAME entry that breaks. The incompatibility is carried by the TYPE-NAME entry.
        assertDetectedChange(wd, "BASE", "{http://www.w3.org/2001/XMLSchema}normalizedString", "{http://www.w3.org/2001/XMLSchema}integer", ChangeType.NOT_BREAKING);
        assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}normalizedString", "{http://www.w3.org/2001/XMLSchema}integer", ChangeType.breaking());


        assertAllOtherNoChange(wd);
    }

    public void testChangesList() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesList/list.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesList/list.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // When a named type is replaced by an inline one, the new side is reported as the literal
        // "{embedded}", and this is expected not to break.
        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}foo", "{embedded}", ChangeType.NOT_BREAKING);

        assertAllOtherNoChange(wd);
    }

    public void testChangesInSimpleTypeUnion() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // The union tests repeat the list-test pattern: the base change is not breaking, while the
        // matching TYPE-NAME entry breaks.
        assertDetectedChange(wd, "BASE", "{http://www.w3.org/2001/XMLSchema}token", "{http://www.w3.org/2001/XMLSchema}string", ChangeType.NOT_BREAKING);
        
        assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}token", "{http://www.w3.org/2001/XMLSchema}string", ChangeType.breaking());

        // A renamed member type, PeriodEnum to Period, is expected not to break as both a
        // MEMBER-TYPE entry and a TYPE-NAME entry.
        assertDetectedChange(wd, "MEMBER-TYPE", "{http://simpleTypes}PeriodEnum", "{http://simpleTypes}Period", ChangeType.NOT_BREAKING);

        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}PeriodEnum", "{http://simpleTypes}Period", ChangeType.NOT_BREAKING);

        // Adding K to the period values is one-way: new data may hold K, which the old set
        // rejects.
        assertDetectedChange(wd, "ENUMERATION", "[D, M, W, Y]", "[D, K, M, W, Y]", ChangeType.NEW_TO_OLD_BREAKS);

        assertAllOtherNoChange(wd);
    }

    public void testReferencedVsEmbedded() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesReferenceVsEmbedded/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesReferenceVsEmbedded/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Switching from a referenced named type to an inline definition is expected as a single
        // TYPE-NAME entry that does not break.
        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}LocationType", "{embedded}", ChangeType.NOT_BREAKING);

        assertAllOtherNoChange(wd);
    }
}
