/*
 * Diffs two versions of a WSDL and checks an endpoint port change, a removed reference and a
 * schema type change, then calls assertAllOtherNoChange.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildJarPakeitimai extends Base {

    public void testBasic() throws Exception {
        WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/JarPakeitimai/old/jar-pakeitimai.wsdl"));
        WSDL oldWsdl = oldParser.parse();

        WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/JarPakeitimai/new/JarPakeitimai_20190108.wsdl"));
        WSDL newWsdl = newParser.parse();

        ChangeItem wd = WSDLDiff.diff(oldWsdl, newWsdl);

        String changes = wd.toStringOnlyChanges();
        System.out.println(changes);


        // Only the port number in the address changes, from 8011 to 8013, and this is expected as
        // NOT_BREAKING.
        assertDetectedChange(wd, "LOCATION", "http://localhost:8011/EXTERNAL/Proxy/JarPakeitimai", "http://localhost:8013/EXTERNAL/Proxy/JarPakeitimai", ChangeType.NOT_BREAKING);

        // A REF with no new value, and so present only in the old WSDL, is expected as
        // NOT_BREAKING.
        assertDetectedChange(wd, "REF", "{http://www.registrucentras.lt/namespaces/jar}DOKUMENTAS",null,ChangeType.NOT_BREAKING);

        // An embedded type replaced by the named xsd:string type is expected as breaking().
        assertDetectedChange(wd, "SCHEMA-TYPE", "{embedded}", "{http://www.w3.org/2001/XMLSchema}string", ChangeType.breaking());
        assertAllOtherNoChange(wd);
    }


}
