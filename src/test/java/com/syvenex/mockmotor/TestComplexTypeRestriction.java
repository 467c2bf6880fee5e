/*
 * Tests how the WSDL diff reports changes to restrictions inside complex types, including
 * sequences, choices, a renamed base, numeric and length facets, and enumerations. Each test
 * parses an old and a new WSDL, calls WSDLDiff.diff, and asserts each expected entry by kind, old
 * value, new value and ChangeType. Each test then calls assertAllOtherNoChange on the tree. Across
 * the facet tests, a limit that widens is expected as NEW_TO_OLD_BREAKS and a limit that narrows
 * as OLD_TO_NEW_BREAKS.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestComplexTypeRestriction extends Base {
    public void testSequence() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/complexTypeRestriction/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/complexTypeRestriction/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Changing a fixed value from US to USA is breaking, because each side accepts only its
        // own value.
        assertDetectedChange(wd, "FIXED", "US", "USA", ChangeType.breaking());
        
        assertAllOtherNoChange(wd);
    }

    public void testChoice() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/complexTypeRestriction/choice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/complexTypeRestriction/choice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // A fixed value added where none existed is also expected to break.
        assertDetectedChange(wd, "FIXED", null, "ON", ChangeType.breaking());

        assertAllOtherNoChange(wd);
    }

    public void testRestrictionRenamedBase() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/restrictionRenamedBase/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/restrictionRenamedBase/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // The old base is reported with an empty namespace as {}address, and the new base resolves
        // to AddressType. The BASE entry itself is not breaking.
        assertDetectedChange(wd, "BASE", "{}address", "{http://simpleTypes}AddressType", ChangeType.NOT_BREAKING);

        // The old schema type appears as {null}null. The same value comes back in the
        // UNRESOLVED-TYPE entry, which is reported as MAYBE_BREAKING_NOT_ENOUGH_INFO.
        assertDetectedChange(wd, "SCHEMA-TYPE", "{null}null", "{http://simpleTypes}AddressType", ChangeType.breaking());

        assertDetectedChange(wd, "UNRESOLVED-TYPE", "{null}null", null, ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);

        assertAllOtherNoChange(wd);
    }

    public void testRestrictionDigits() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/restrictionNumeric/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/restrictionNumeric/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Allowing 3 fraction digits instead of 2 widens the type: 1.234 is valid only in the new
        // schema.
        assertDetectedChange(wd, "FRACTIONDIGITS", "2", "3", ChangeType.NEW_TO_OLD_BREAKS);

        // Raising a lower bound narrows the type. With MIN-EXCLUSIVE going from 0 to 1000, an old
        // value of 500 is rejected by the new schema.
        assertDetectedChange(wd, "MIN-EXCLUSIVE", "0", "1000", ChangeType.OLD_TO_NEW_BREAKS);
        assertDetectedChange(wd, "MIN-INCLUSIVE", "1", "2", ChangeType.OLD_TO_NEW_BREAKS);

        // Raising upper bounds widens the type. For example, 900003 passes max-inclusive 900005
        // but not 900000.
        assertDetectedChange(wd, "MAX-EXCLUSIVE", "1000000", "1000001", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "MAX-INCLUSIVE", "900000", "900005", ChangeType.NEW_TO_OLD_BREAKS);

        // Cutting total digits from 30 to 20 rejects old 25-digit values.
        assertDetectedChange(wd, "TOTAL-DIGITS", "30", "20", ChangeType.OLD_TO_NEW_BREAKS);
        
        // Both length changes narrow the range from 10–12 to exactly 11, so old values of length
        // 10 or 12 break.
        assertDetectedChange(wd, "MAX-LENGTH", "12", "11", ChangeType.OLD_TO_NEW_BREAKS);
        assertDetectedChange(wd, "MIN-LENGTH", "10", "11", ChangeType.OLD_TO_NEW_BREAKS);
        
        assertAllOtherNoChange(wd);
    }

    public void testEnumeration() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/restrictionEnumeration/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/restrictionEnumeration/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Adding B3 is the same one-way widening as adding a value to a simple-type enumeration.
        assertDetectedChange(wd, "ENUMERATION", "[B1, B2]", "[B1, B2, B3]", ChangeType.NEW_TO_OLD_BREAKS);

        assertAllOtherNoChange(wd);
    }
}
