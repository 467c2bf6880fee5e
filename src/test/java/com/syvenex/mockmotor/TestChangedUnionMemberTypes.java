/*
 * Tests how the WSDL diff pairs and classifies the member types of xs:union between an old and a
 * new WSDL. Each test parses two data files, diffs them with WSDLDiff.diff, and asserts the
 * expected MEMBER-TYPE, TYPE-NAME, SCHEMA-TYPE, ELEMENT or ENUMERATION entries with their
 * ChangeType. It then calls assertAllOtherNoChange on the resulting tree. A null old or new value
 * marks a member, element or attribute found on only one side. The last test also reads the
 * parsers' error reporters after the diff.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLDefaultErrorReporter;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedUnionMemberTypes extends Base {

    public void testBasic() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesUnionMemberTypes/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesUnionMemberTypes/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Changing a member type from xs:integer to xs:unsignedInt is expected to break: for
        // example, -1 is a valid integer but not a valid unsignedInt.
        assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}integer", "{http://www.w3.org/2001/XMLSchema}unsignedInt", ChangeType.breaking());

        assertAllOtherNoChange(wd);
    }
    
    /**
     * Covers member types that name no type found in the file. These are reported per side as
     * MAYBE_BREAKING_NOT_ENOUGH_INFO rather than as a definite break.
     */
    public void testCannotResolveTypes() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesUnionMemberTypesCannotResolve/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesUnionMemberTypesCannotResolve/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // foo appears only in the old file and bar only in the new file, so each gets an entry
        // with one side null.
        assertDetectedChange(wd, "MEMBER-TYPE", "{http://simpleTypes}foo", null, ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
        assertDetectedChange(wd, "MEMBER-TYPE", null, "{http://simpleTypes}bar", ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);

        // In addition to the unresolved entries, bar and foo are also paired as a member rename
        // that does not break.
        assertDetectedChange(wd, "MEMBER-TYPE", "{http://simpleTypes}bar", "{http://simpleTypes}foo", ChangeType.NOT_BREAKING);

        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}bar", "{http://simpleTypes}foo", ChangeType.NOT_BREAKING);

        // An element added in the new file and an element removed from it are both expected to
        // break.
        assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}foo1", ChangeType.breaking());
        assertDetectedChange(wd, "ELEMENT", "{http://simpleTypes}bar1", null, ChangeType.breaking());

        assertAllOtherNoChange(wd);
    }

    public void testUnprefixedAndUnresolvableMemberTypes() throws Exception {
        WSDL parsed1 = new WSDLParser(new File("data/changed-types/unionMemberOrder/one.wsdl")).parse();
        WSDL parsed2 = new WSDLParser(new File("data/changed-types/unionMemberOrder/unprefixed.wsdl")).parse();

        // This test prints no report; only the assertions run.
        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);

        // "a b" take the default namespace, as tns:a tns:b do; x:c is kept and reported unresolved.
        assertDetectedChange(wd, "MEMBER-TYPE", null, "x:c", ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
        // Apart from the unresolved x:c, the default-namespace names must match the tns-prefixed
        // ones in one.wsdl, so nothing else may show up.
        assertAllOtherNoChange(wd);
    }

    /**
     * Mixes inline members, a named member swapped for another, an enlarged enumeration and an
     * appended member in one union.
     */
    public void testMixed() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/union.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/union.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Named union members replaced by inline definitions are expected not to break, both as
        // MEMBER-TYPE entries and as TYPE-NAME entries.
        assertDetectedChange(wd, "MEMBER-TYPE", "{http://simpleTypes}union1", "{embedded}", ChangeType.NOT_BREAKING);
        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}union1", "{embedded}", ChangeType.NOT_BREAKING);
        assertDetectedChange(wd, "MEMBER-TYPE", "{http://simpleTypes}union2", "{embedded}", ChangeType.NOT_BREAKING);
        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}union2", "{embedded}", ChangeType.NOT_BREAKING);

        // Adding a third value to a two-value enumeration is one-way: old data stays valid, but
        // new data may not be.
        assertDetectedChange(wd, "ENUMERATION", "[2017-11-12, 2017-11-13]", "[2017-11-12, 2017-11-13, 2017-11-14]", ChangeType.NEW_TO_OLD_BREAKS);

        // Changing a member from stateOrProvince to union1 is expected as a MEMBER-TYPE change
        // that does not break, while the SCHEMA-TYPE entry for the same pair breaks.
        assertDetectedChange(wd, "MEMBER-TYPE", "{http://simpleTypes}stateOrProvince", "{http://simpleTypes}union1", ChangeType.NOT_BREAKING);
        assertDetectedChange(wd, "SCHEMA-TYPE", "{http://simpleTypes}stateOrProvince", "{http://simpleTypes}union1", ChangeType.breaking());

        // A member found only in the new union is expected as NEW_TO_OLD_BREAKS, the same type as
        // in the reverse-order test below.
        assertDetectedChange(wd, "MEMBER-TYPE", null, "{http://simpleTypes}appended1", ChangeType.NEW_TO_OLD_BREAKS);

        assertAllOtherNoChange(wd);
    }
    
    /**
     * Only union2 turning inline is expected here. The members that did not change must not
     * produce entries.
     */
    public void testSame() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/same.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/same.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());
        
        assertDetectedChange(wd, "MEMBER-TYPE", "{http://simpleTypes}union2", "{embedded}", ChangeType.NOT_BREAKING);
        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}union2", "{embedded}", ChangeType.NOT_BREAKING);
        
        assertAllOtherNoChange(wd);
    }
    
    public void testExactMatchesFirst() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/exact.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/exact.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());
        
        // An inline member that exists only in the old file is expected as OLD_TO_NEW_BREAKS, so
        // removing a member is treated as the reverse of adding one.
        assertDetectedChange(wd, "MEMBER-TYPE", "{embedded}", null, ChangeType.OLD_TO_NEW_BREAKS);
        
        assertAllOtherNoChange(wd);
    }

    public void testExactMatchesFirstInReverse() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/exact2.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/exact2.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // The mirror of the test above: an inline member found only in the new file is expected as
        // NEW_TO_OLD_BREAKS.
        assertDetectedChange(wd, "MEMBER-TYPE", null, "{embedded}", ChangeType.NEW_TO_OLD_BREAKS);

        assertAllOtherNoChange(wd);
    }
    
    /**
     * Unions without a memberTypes attribute must diff to no changes and must parse without errors
     * on either side.
     */
    public void testNoMemberTypesAttr() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/unionEmptyMemberTypesAttr1.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/simpleTypesUnion/unionEmptyMemberTypesAttr2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        
        assertAllOtherNoChange(wd);
        
        // The cast requires getErrorReporter to return a WSDLDefaultErrorReporter. Any other
        // implementation makes this line throw ClassCastException.
        WSDLDefaultErrorReporter der1 = (WSDLDefaultErrorReporter) p1.getErrorReporter();
        assertEquals(0, der1.getErrorCount());
        
        WSDLDefaultErrorReporter der2 = (WSDLDefaultErrorReporter) p2.getErrorReporter();
        assertEquals(0, der2.getErrorCount());
    }
}
