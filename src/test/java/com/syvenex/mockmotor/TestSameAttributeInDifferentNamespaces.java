/*
 * Checks attributes that share the local name "type" but sit in different namespaces across
 * imported schema files. Each parser is given its schema files through addSchemaFile before parse
 * is called, and the two parsed models are then diffed.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.OLD_TO_NEW_BREAKS;
import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.breaking;

public class TestSameAttributeInDifferentNamespaces extends Base {

    public void testAttributes() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/sameAttributeNameInDifferentNamespaces/one.wsdl"));
        // The schemas are registered before parse so that parsing can draw on them: the first WSDL
        // gets one.xsd, the second gets two.xsd and twoext.xsd.
        p1.addSchemaFile("one.xsd", new File("data/changed-types/sameAttributeNameInDifferentNamespaces/one.xsd"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/sameAttributeNameInDifferentNamespaces/two.wsdl"));
        p2.addSchemaFile("two.xsd", new File("data/changed-types/sameAttributeNameInDifferentNamespaces/two.xsd"));
        p2.addSchemaFile("twoext.xsd", new File("data/changed-types/sameAttributeNameInDifferentNamespaces/twoext.xsd"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // The "type" attribute in the simpleTypes2 namespace disappears (OLD_TO_NEW_BREAKS) and
        // one in simpleTypesExt appears (breaking). Because they are kept apart by qualified name,
        // the shared local name does not pair them.
        assertDetectedChange(wd, "ATTRIBUTE", "{http://simpleTypes2}type", null, OLD_TO_NEW_BREAKS);
        assertDetectedChange(wd, "ATTRIBUTE", null, "{http://simpleTypesExt}type", breaking());

        assertAllOtherNoChange(wd);

    }

}
