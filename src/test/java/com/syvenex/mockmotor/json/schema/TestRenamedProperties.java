/*
 * Checks that the diff of the two schemas in data/jsonschema/renamed-properties reports productTag
 * becoming productMarker as one renamed property. It also expects a changed default, one removed
 * property and one added property.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;

import java.io.File;
import java.io.FileInputStream;

public class TestRenamedProperties extends BaseJSONSchemaTestCase
{
    /**
     * productTag is renamed to productMarker; the diff should report it
     * as a rename rather than as an unrelated removal and addition.
     * 
     * @throws Exception
     */
    public void test1() throws Exception
    {
        File file1 = new File("data/jsonschema/renamed-properties/1.json");
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        
        File file2 = new File("data/jsonschema/renamed-properties/2.json");
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));
        
        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());
        
        // The expected label gives the new name, the old name and the 75% similarity figure, so
        // the wording of that label is part of what is checked.
        assertDetectedChange(diff, "productMarker (was: productTag, match 75%)", "productTag", "productMarker", ChangeType.breaking());
        assertDetectedChange(diff, "default", "-", "-/-", ChangeType.breaking());
        
        // toRemove and toAdd are compared through the presence markers MOCKMOTOR_DIFF_EXISTS and
        // MOCKMOTOR_DIFF_DOESNT_EXIST instead of through values: one is present only in the first
        // file, the other only in the second.
        assertDetectedChange(diff, "toRemove", "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeType.breaking());
        assertDetectedChange(diff, "toAdd", "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());
        assertAllOtherNoChange(diff);
    }
}
