/*
 * Checks how the diff rates type restrictions that break compatibility in one direction only. Both
 * tests diff an older post-office WSDL against the same v2 file. Each expected change is asserted
 * by kind, old value, new value and rating, and assertAllOtherNoChange is called last.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.NOT_BREAKING;
import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.OLD_TO_NEW_BREAKS;
import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.breaking;

public class TestOneWayCompatRestriction extends Base {

    public void testOneWay() throws Exception {
        WSDLParser p1 =
                new WSDLParser(new File("data/changed-types/oneWayCompatTypeRestriction/postoffice.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 =
                new WSDLParser(new File("data/changed-types/oneWayCompatTypeRestriction/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // From the base file, a part typed as the built-in XML Schema normalizedString is retyped
        // to the custom STANDARD_256_STRING_OPT, which is rated breaking.
        assertDetectedChange(wd,
                "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}normalizedString", "{http://simpleTypes}STANDARD_256_STRING_OPT",
                breaking());

        assertDetectedChange(wd,                 "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}normalizedString", "{http://simpleTypes}STANDARD_256_STRING_OPT",
                breaking());

        assertAllOtherNoChange(wd);
    }


    public void testMaxLengthGotShorter() throws Exception {
        WSDLParser p1 =
                new WSDLParser(new File("data/changed-types/oneWayCompatTypeRestriction/postoffice.v0.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 =
                new WSDLParser(new File("data/changed-types/oneWayCompatTypeRestriction/postoffice.v2.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Starting from v0 instead, the type name change alone is rated NOT_BREAKING; the facet
        // differences show up as separate items below.
        assertDetectedChange(wd,
                "TYPE-NAME", "{http://simpleTypes}LocationType", "{http://simpleTypes}STANDARD_256_STRING_OPT",
                NOT_BREAKING);

        assertDetectedChange(wd,
                "TYPE-NAME", "{http://simpleTypes}LocationType", "{http://simpleTypes}STANDARD_256_STRING_OPT",
                NOT_BREAKING);

        // A minimum length that is absent in v0 (old value null) and set to "0" in v2 is rated
        // NOT_BREAKING.
        assertDetectedChange(wd,
                "MIN-LENGTH", null, "0",
                NOT_BREAKING);

        assertDetectedChange(wd,
                "MIN-LENGTH", null, "0",
                NOT_BREAKING);


        // Lowering maxLength from 400 to 256 is rated OLD_TO_NEW_BREAKS. A 300-character value
        // allowed by the old limit exceeds the new one, while every value up to 256 still fits
        // under 400.
        assertDetectedChange(wd,
                "MAX-LENGTH", "400", "256",
                OLD_TO_NEW_BREAKS);
        assertDetectedChange(wd,
                "MAX-LENGTH", "400", "256",
                OLD_TO_NEW_BREAKS);


        assertAllOtherNoChange(wd);
    }
}
