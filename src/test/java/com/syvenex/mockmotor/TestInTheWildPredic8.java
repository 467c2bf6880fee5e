/*
 * Diffs two revisions of an article service WSDL whose file names differ, old revision 2 against
 * new revision 3. Renamed ports and operations are expected as non-breaking changes. Element
 * references whose names match on both sides are expected as "maybe breaking, not enough info".
 * Everything else must be unchanged.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildPredic8 extends Base {
    public void testBasic() throws Exception {
        // The old and new documents come from different file names, so the diff matches their
        // contents by qualified name, not by file.
        WSDLParser oldParser = new WSDLParser(new File(
                "data/in-the-wild/predic8.com/old/article.2..wsdl"));

        WSDL oldWsdl = oldParser.parse();

        WSDLParser newParser = new WSDLParser(new File(
                "data/in-the-wild/predic8.com/new/article.3..wsdl"));

        WSDL newWsdl = newParser.parse();

        ChangeItem changes = WSDLDiff.diff(oldWsdl, newWsdl);
        System.out.println(changes.toStringOnlyChanges());

        // A port whose local name gains a trailing "2" is still expected to be classed as
        // NOT_BREAKING.
        assertDetectedChange(changes, "PORT",
                "{http://predic8.com/wsdl/material/ArticleService/1/}ArticleServicePTPort",
                "{http://predic8.com/wsdl/material/ArticleService/1/}ArticleServicePTPort2",
                ChangeItem.ChangeType.NOT_BREAKING);                
        
        // The create-to-generate rename appears twice, once under the OPERATION kind and once
        // under NAME. Both share the same value pair and both are expected as NOT_BREAKING.
        assertDetectedChange(changes, "OPERATION",
                "{http://predic8.com/wsdl/material/ArticleService/1/}create",
                "{http://predic8.com/wsdl/material/ArticleService/1/}generate",
                ChangeItem.ChangeType.NOT_BREAKING);
        
        assertDetectedChange(changes, "NAME",
                "{http://predic8.com/wsdl/material/ArticleService/1/}create",
                "{http://predic8.com/wsdl/material/ArticleService/1/}generate",
                ChangeItem.ChangeType.NOT_BREAKING);
        
        // Both values are the same qualified name, so the reported change is not a rename. The
        // expected type, MAYBE_BREAKING_NOT_ENOUGH_INFO, marks a change that cannot be classed as
        // breaking or not.
        assertDetectedChange(changes, "ELEMENT",
                "{http://predic8.com/wsdl/material/ArticleService/1/}create",
                "{http://predic8.com/wsdl/material/ArticleService/1/}create",
                ChangeItem.ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
        
        assertDetectedChange(changes, "ELEMENT",
                "{http://predic8.com/wsdl/material/ArticleService/1/}createResponse",
                "{http://predic8.com/wsdl/material/ArticleService/1/}createResponse",
                ChangeItem.ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
        
        assertDetectedChange(changes, "ELEMENT",
                "{http://predic8.com/wsdl/material/ArticleService/1/}get",
                "{http://predic8.com/wsdl/material/ArticleService/1/}get",
                ChangeItem.ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
                
        // The same same-name pattern is repeated for each request and response element of the get,
        // getAll and create operations.
        assertDetectedChange(changes, "ELEMENT",
                "{http://predic8.com/wsdl/material/ArticleService/1/}getResponse",
                "{http://predic8.com/wsdl/material/ArticleService/1/}getResponse",
                ChangeItem.ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
                                
        
        
        assertDetectedChange(changes, "ELEMENT",
                "{http://predic8.com/wsdl/material/ArticleService/1/}getAll",
                "{http://predic8.com/wsdl/material/ArticleService/1/}getAll",
                ChangeItem.ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
        
        assertDetectedChange(changes, "ELEMENT",
                "{http://predic8.com/wsdl/material/ArticleService/1/}getAllResponse",
                "{http://predic8.com/wsdl/material/ArticleService/1/}getAllResponse",
                ChangeItem.ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
                

        // Runs last, so any item not named by the assertions above must show no change.
        assertAllOtherNoChange(changes);
    }

}
