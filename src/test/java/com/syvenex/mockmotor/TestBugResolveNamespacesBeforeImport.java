/*
 * Each test diffs a whole.wsdl against a one.wsdl from a data folder, in opposite order for the
 * two cases. Nothing is marked beforehand, so the tests pass only if the diff reports no change at
 * all.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestBugResolveNamespacesBeforeImport extends Base {

    public void testImportSchema() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/bugs/importSchemaConflictingNamespaces/whole.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/bugs/importSchemaConflictingNamespaces/one.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // With no expectations marked, any item whose first type is not NO_CHANGE fails here, and
        // the printed assert lines show what was reported.
        assertAllOtherNoChange(wd);
    }

    public void testImportWsdl() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/bugs/importWsdlConflictingNamespaces/one.wsdl")));
        WSDL parsed1 = p1.parse();
        // Prints the parsed model of one.wsdl before diffing, to help when the diff fails.
        System.out.println(parsed1);
        WSDLParser p2 = new WSDLParser((new File("data/bugs/importWsdlConflictingNamespaces/whole.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        assertAllOtherNoChange(wd);
    }
}
