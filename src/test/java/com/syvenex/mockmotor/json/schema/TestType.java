/*
 * Tests diffs of the type keyword with files from data/jsonschema/type: a changed set of types,
 * the same types in reverse order, and a file with invalid entries. Each side is parsed by its own
 * parser, and the two roots are diffed with JSONSchemaDiff.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class TestType extends BaseJSONSchemaTestCase
{
    /**
     * The type changes from [boolean, object] to [object, number],
     * which is a breaking change.
     * 
     * @throws Exception
     */
    public void testType() throws Exception
    {
        File file1 = new File("data/jsonschema/type/1.json");
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        
        File file2 = new File("data/jsonschema/type/2.json");
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));

        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());
        
        // Type lists are shown in brackets: [boolean, object] becomes [object, number], which
        // drops boolean and adds number.
        assertDetectedChange(diff, "type",      "[boolean, object]", "[object, number]", ChangeType.breaking());
        assertAllOtherNoChange(diff);
    }

    /**
     * The type array is only reordered, so no change is expected.
     * 
     * @throws Exception
     */
    public void testTypeReverse() throws Exception
    {
        // 1.json is paired with 1reverse.json; with no assertDetectedChange call, the test expects
        // the new order alone to produce no change.
        File file1 = new File("data/jsonschema/type/1.json");
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        
        File file2 = new File("data/jsonschema/type/1reverse.json");
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));
        
        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());
        
        assertAllOtherNoChange(diff);
    }

    /**
     * Compares 1.json with garbage.json, whose parse reports errors at positions 1 and 3 of its
     * type array.
     */
    public void testTypeGarbage() throws Exception
    {
        File file1 = new File("data/jsonschema/type/1.json");
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) 
        {
            System.out.println(errorRecord);
        }

        File file2 = new File("data/jsonschema/type/garbage.json");
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));
        
        // erep now holds the reporter of jp2, so the asserts below check the errors from
        // garbage.json, not from 1.json.
        erep = jp2.getErrorReporter();
        errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors)
        {
            System.out.println(errorRecord);
        }

        assertReportedError(erep, "/type[1]");
        assertReportedError(erep, "/type[3]");

        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());
        
        // Despite those two errors, the diff against 1.json is expected to show no change at all.
        assertAllOtherNoChange(diff);
    }
    
}
