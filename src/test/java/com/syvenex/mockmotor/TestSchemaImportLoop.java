/*
 * Parses an old and a new postoffice WSDL whose schemas import or include each other in a loop,
 * diffs them with WSDLDiff, and expects one change: an enumeration widened from EN, FR to CN, EN,
 * FR, RU. Both tests run the same steps with the same expectations and differ only in the data
 * folder. Parsing must therefore finish despite the cycle.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestSchemaImportLoop extends Base {

    public void testImport() throws Exception {
        // The path is relative to the JVM working directory, so the test must run from a directory
        // that holds data/.
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/schemaImportLoop/postoffice.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/schemaImportLoop/postoffice.v2.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        assertDetectedChange (wd, "ENUMERATION", "[EN, FR]", "[CN, EN, FR, RU]", ChangeType.NEW_TO_OLD_BREAKS);
        assertAllOtherNoChange(wd);
    }


    public void testInclude() throws Exception {
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/schemaIncludeLoop/postoffice.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/schemaIncludeLoop/postoffice.v2.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        assertDetectedChange (wd, "ENUMERATION", "[EN, FR]", "[CN, EN, FR, RU]", ChangeType.NEW_TO_OLD_BREAKS);
        assertAllOtherNoChange(wd);
    }
}
