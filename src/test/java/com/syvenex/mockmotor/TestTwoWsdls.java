/*
 * Diffs one.wsdl against two.wsdl, and against one-namespace.wsdl where only the target namespace
 * moves. Both tests check how a namespace move is classified. Renaming the definitions, ports,
 * bindings, port types, operations and messages is expected as NOT_BREAKING. In testNsOnly, schema
 * ELEMENT entries whose qualified names move are expected as breaking. testNsOnly narrows its
 * checks to each operation through the item assertDetectedChange returns, while testBasic checks
 * everything from the root.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestTwoWsdls extends Base {

    // one.wsdl and two.wsdl differ in namespace throughout plus names of bindings and port types

    public void testBasic() throws Exception {
        // Every expectation here is searched from the root item. The MESSAGE pairs are asserted
        // for Vocation with the same arguments as for Location, so both operations are expected to
        // use the LocationRequest and LocationResponse messages.
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/twoWsdls/one.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/twoWsdls/two.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        // At the definitions level, moving the namespace alone is not treated as breaking.
        assertDetectedChange (wd, "NAME", "{http://simpleTypes}postoffice", "{http://differentTypes}postoffice", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "TARGET_NAMESPACE", "http://simpleTypes", "http://differentTypes", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "PORT", "{http://simpleTypes}Port1", "{http://differentTypes}Port1", ChangeType.NOT_BREAKING);
        // Binding1 becoming TheBinding1 and PortType1 becoming ThePortType1 are expected as
        // pairings, not as a removal plus an addition.
        assertDetectedChange (wd, "BINDING", "{http://simpleTypes}Binding1", "{http://differentTypes}TheBinding1", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "PORT_TYPE", "{http://simpleTypes}PortType1", "{http://differentTypes}ThePortType1", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "OPERATION", "{http://simpleTypes}Location", "{http://differentTypes}Location", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "NAME", "{http://simpleTypes}Location", "{http://differentTypes}Location", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "MESSAGE", "{http://simpleTypes}LocationRequest", "{http://differentTypes}LocationRequest", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "MESSAGE", "{http://simpleTypes}LocationResponse", "{http://differentTypes}LocationResponse", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "OPERATION", "{http://simpleTypes}Vocation", "{http://differentTypes}Vocation", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "NAME", "{http://simpleTypes}Vocation", "{http://differentTypes}Vocation", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "MESSAGE", "{http://simpleTypes}LocationRequest", "{http://differentTypes}LocationRequest", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "MESSAGE", "{http://simpleTypes}LocationResponse", "{http://differentTypes}LocationResponse", ChangeType.NOT_BREAKING);
        assertAllOtherNoChange(wd);
    }

    public void testNsOnly() throws Exception {
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/twoWsdls/one.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/twoWsdls/one-namespace.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        assertDetectedChange (wd, "NAME", "{http://simpleTypes}postoffice", "{http://simpleTypes.v2}postoffice", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "TARGET_NAMESPACE", "http://simpleTypes", "http://simpleTypes.v2", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "PORT", "{http://simpleTypes}Port1", "{http://simpleTypes.v2}Port1", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "BINDING", "{http://simpleTypes}Binding1", "{http://simpleTypes.v2}Binding1", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "PORT_TYPE", "{http://simpleTypes}PortType1", "{http://simpleTypes.v2}PortType1", ChangeType.NOT_BREAKING);

        // The returned OPERATION item narrows the following assertions to the Location operation.
        // The ELEMENT and MESSAGE pairs, which are identical in both operations, are then checked
        // separately for each operation.
        ChangeItem op = assertDetectedChange (wd, "OPERATION", "{http://simpleTypes}Location", "{http://simpleTypes.v2}Location", ChangeType.NOT_BREAKING);
        assertDetectedChange (op, "NAME", "{http://simpleTypes}Location", "{http://simpleTypes.v2}Location", ChangeType.NOT_BREAKING);
        // Elements whose names move namespace are expected as breaking, while the TYPE-NAME change
        // of their types is NOT_BREAKING. b1 is asserted twice: once after the request type and
        // once after the response type.
        assertDetectedChange (op, "ELEMENT", "{http://simpleTypes}Location", "{http://simpleTypes.v2}Location", ChangeType.breaking());
        assertDetectedChange (op, "TYPE-NAME", "{http://simpleTypes}LocationType", "{http://simpleTypes.v2}LocationType", ChangeType.NOT_BREAKING);
        assertDetectedChange (op, "ELEMENT", "{http://simpleTypes}b1", "{http://simpleTypes.v2}b1", ChangeType.breaking());
        assertDetectedChange (op, "ELEMENT", "{http://simpleTypes}LocationResponse", "{http://simpleTypes.v2}LocationResponse", ChangeType.breaking());
        assertDetectedChange (op, "TYPE-NAME", "{http://simpleTypes}LocationResponseType", "{http://simpleTypes.v2}LocationResponseType", ChangeType.NOT_BREAKING);
        assertDetectedChange (op, "ELEMENT", "{http://simpleTypes}b1", "{http://simpleTypes.v2}b1", ChangeType.breaking());
        assertDetectedChange (op, "MESSAGE", "{http://simpleTypes}LocationRequest", "{http://simpleTypes.v2}LocationRequest", ChangeType.NOT_BREAKING);
        assertDetectedChange (op, "MESSAGE", "{http://simpleTypes}LocationResponse", "{http://simpleTypes.v2}LocationResponse", ChangeType.NOT_BREAKING);

        // op is reused for the Vocation operation. Its expected ELEMENT, TYPE-NAME and MESSAGE
        // entries match Location's, all moving to the .v2 namespace.
        op = assertDetectedChange (wd, "OPERATION", "{http://simpleTypes}Vocation", "{http://simpleTypes.v2}Vocation", ChangeType.NOT_BREAKING);
        assertDetectedChange (op, "NAME", "{http://simpleTypes}Vocation", "{http://simpleTypes.v2}Vocation", ChangeType.NOT_BREAKING);
        assertDetectedChange (op, "ELEMENT", "{http://simpleTypes}Location", "{http://simpleTypes.v2}Location", ChangeType.breaking());
        assertDetectedChange (op, "TYPE-NAME", "{http://simpleTypes}LocationType", "{http://simpleTypes.v2}LocationType", ChangeType.NOT_BREAKING);
        assertDetectedChange (op, "ELEMENT", "{http://simpleTypes}b1", "{http://simpleTypes.v2}b1", ChangeType.breaking());
        assertDetectedChange (op, "ELEMENT", "{http://simpleTypes}LocationResponse", "{http://simpleTypes.v2}LocationResponse", ChangeType.breaking());
        assertDetectedChange (op, "TYPE-NAME", "{http://simpleTypes}LocationResponseType", "{http://simpleTypes.v2}LocationResponseType", ChangeType.NOT_BREAKING);
        assertDetectedChange (op, "ELEMENT", "{http://simpleTypes}b1", "{http://simpleTypes.v2}b1", ChangeType.breaking());
        assertDetectedChange (op, "MESSAGE", "{http://simpleTypes}LocationRequest", "{http://simpleTypes.v2}LocationRequest", ChangeType.NOT_BREAKING);
        assertDetectedChange (op, "MESSAGE", "{http://simpleTypes}LocationResponse", "{http://simpleTypes.v2}LocationResponse", ChangeType.NOT_BREAKING);

        assertAllOtherNoChange(wd);
    }
}
