/*
 * Tests diffs of lists of required property names. Each test parses two files from
 * data/jsonschema/required with separate parsers, diffs them through JSONSchemaDiff and asserts
 * the expected changes. The first test only prints parse errors, while the second asserts that
 * there are none before diffing.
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

public class TestRequired extends BaseJSONSchemaTestCase
{
    /**
     * Diff of the "required" list between two schema versions.
     * 
     * @throws Exception
     */
    public void testRequired() throws Exception
    {
        File file1 = new File("data/jsonschema/required/1.json");
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) 
        {
            System.out.println(errorRecord);
        }
        
        File file2 = new File("data/jsonschema/required/2.json");
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));
        
        // erep and errors are reused for the second parser, so from here on they refer to the
        // reporter for 2.json only.
        erep = jp2.getErrorReporter();
        errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) 
        {
            System.out.println(errorRecord);
        }
        
        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());
        
        // Entries of the required array are named by their index: productId at [0] disappears and
        // productTag appears at [1], both breaking().
        assertDetectedChange(diff, "[0]",         "productId", null, ChangeType.breaking());
        assertDetectedChange(diff, "[1]",         null, "productTag", ChangeType.breaking());
        assertAllOtherNoChange(diff);
    }

    /**
     * A dependency given as an array of property names requires them, and contentMediaType is
     * compared on its own.
     */
    public void testDependencyNamesAndContentMediaType() throws Exception
    {
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream("data/jsonschema/required/3.json"));
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream("data/jsonschema/required/4.json"));
        // A zero error count is asserted for both files before the diff, so a parse problem fails
        // the test here rather than showing up as an unexpected change.
        assertReportedErrors(jp1.getErrorReporter(), 0);
        assertReportedErrors(jp2.getErrorReporter(), 0);

        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());

        assertDetectedChange(diff, "contentMediaType", "image/png", "image/jpeg", ChangeType.breaking());
        // The names of the dependency of card are compared as its required array.
        assertDetectedChange(diff, "size", "1", "2", ChangeType.breaking());
        // With one name before and two after, zip is the added entry at index [1], which matches
        // size going from 1 to 2.
        assertDetectedChange(diff, "[1]", null, "zip", ChangeType.breaking());
        assertAllOtherNoChange(diff);
    }
}
