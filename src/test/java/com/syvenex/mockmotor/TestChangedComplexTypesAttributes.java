/*
 * Diffs the two complexTypesAttributes versions and expects removed and added attributes, a type
 * switch, a changed pattern and every pairing of use values. Each item is marked before the final
 * no-other-change check.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedComplexTypesAttributes extends Base {


    public void testAttributes() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/changed-types/complexTypesAttributes/postoffice.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/changed-types/complexTypesAttributes/postoffice.v2.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);

        System.out.println(wd.toStringOnlyChanges());

        // A schema type present only as an inline type in the old version is reported with a null
        // new value and both break directions.
        assertDetectedChange(wd, "SCHEMA-TYPE", "{embedded}", null, ChangeType.breaking());

        // Removing an attribute whose name ends in "mandatory" is expected with both break
        // directions, while removing the other one only breaks old to new. Additions mirror this
        // with NEW_TO_OLD_BREAKS.
        assertDetectedChange(wd, "ATTRIBUTE", "{http://simpleTypes}removed", null, ChangeType.OLD_TO_NEW_BREAKS);
        assertDetectedChange(wd, "ATTRIBUTE", "{http://simpleTypes}removed-mandatory", null, ChangeType.breaking());
        assertDetectedChange(wd, "ATTRIBUTE", null, "{http://simpleTypes}added", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "ATTRIBUTE", null, "{http://simpleTypes}added-mandatory", ChangeType.breaking());

        assertDetectedChange(wd, "TYPE-NAME", "{embedded}", "{http://simpleTypes}locale", ChangeType.NOT_BREAKING);
        // Broadening the pattern from [0-9] to [a-z0-9] is still expected with both break
        // directions.
        assertDetectedChange(wd, "PATTERN", "[A-Z][0-9]+", "[A-Z][a-z0-9]+", ChangeType.breaking());

        // Leaving optional breaks only old to new, whatever the target.
        assertDetectedChange(wd, "USE", "optional", "required", ChangeType.OLD_TO_NEW_BREAKS);
        assertDetectedChange(wd, "USE", "optional", "prohibited", ChangeType.OLD_TO_NEW_BREAKS);

        // From required, going to optional breaks only new to old, while going to prohibited
        // breaks both ways.
        assertDetectedChange(wd, "USE", "required", "optional", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "USE", "required", "prohibited", ChangeType.breaking());

        // From prohibited, going to optional breaks only new to old, while going to required
        // breaks both ways.
        assertDetectedChange(wd, "USE", "prohibited", "optional", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "USE", "prohibited", "required", ChangeType.breaking());

        assertAllOtherNoChange(wd);

    }


}
