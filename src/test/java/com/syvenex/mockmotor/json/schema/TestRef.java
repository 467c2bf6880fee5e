/*
 * Tests how JSONSchemaDiff reports changes around $ref. Each test parses two schema files from
 * data/jsonschema/ref, each file with its own JSONSchemaParser, and prints the first parser's
 * errors. It then diffs the two roots together with their parsers, prints only the changes and
 * checks them with the inherited assertion helpers. Each assertion gives a node name, two values
 * and the expected ChangeType, and assertAllOtherNoChange closes every test.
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

public class TestRef extends BaseJSONSchemaTestCase 
{
    /**
     * The old schema refers to a definition via "$ref", the new one
     * declares an "$id" there instead; the default value changes as well.
     * 
     * @throws Exception
     */
    public void testRefVsObject() throws Exception
    {
        File file1 = new File("data/jsonschema/ref/object-vs-ref/1.json");
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        
        // Errors are only printed here, not asserted, so a parse problem in 1.json shows up in the
        // output but does not fail the test at this point.
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) 
        {
            System.out.println(errorRecord);
        }
        
        File file2 = new File("data/jsonschema/ref/object-vs-ref/2.json");
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));

        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());
        
        // Read with the Javadoc above, the first value belongs to the old file and the second to
        // the new one: $id is null in 1.json and set in 2.json, and that is expected to be
        // breaking().
        assertDetectedChange(diff, "$id"    ,          null , "http://example.net/root.json/#mynameisfoo" , ChangeType.breaking());
        // The removed ref is expected as NOT_BREAKING while the added $id at the same place is
        // breaking(), so the two directions are weighted differently.
        assertDetectedChange(diff, "ref"    , "http://example.net/root.json/#item"      , null                , ChangeType.NOT_BREAKING);
        assertDetectedChange(diff, "default", "red", "green", ChangeType.breaking());
        assertAllOtherNoChange(diff);
    }

    /**
     * The old schema refers to an external schema, the new one inlines
     * an object with changed limits instead.
     * 
     * @throws Exception
     */
    public void testExternalRefVsObject() throws Exception
    {
        JSONSchemaParser jp1 = new JSONSchemaParser();
        File file1            = new File("data/jsonschema/ref/ref-to-external/7.json");
        File fileExtRes       = new File("data/jsonschema/ref/ref-to-external/geographical-location.schema.json");
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        // The object returned by this second parse is discarded, so jso1 remains the root of
        // 7.json.
        jp1.parse(new FileInputStream(fileExtRes)); // parsed by the same parser so the $ref can be resolved
        // The reporter is read only after both parse calls on jp1, so the printed list covers what
        // jp1 recorded for both files.
        IErrorReporter erep   = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) {
            System.out.println(errorRecord);
        }
        
        JSONSchemaParser jp2 = new JSONSchemaParser();
        File file2 = new File("data/jsonschema/ref/ref-to-external/8.json");
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));

        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());
        
        assertDetectedChange(diff, "ref"    , "https://example.com/geographical-location.schema.json", null                , ChangeType.NOT_BREAKING);
        assertDetectedChange(diff, "title"  , null, "Longitude and Latitude", ChangeType.NOT_BREAKING);
        // Limits are compared as strings: maximum 90 to 85 and minimum -90 to -85 narrow the range
        // at both ends, and each is expected to be breaking().
        assertDetectedChange(diff, "maximum", "90", "85", ChangeType.breaking());
        assertDetectedChange(diff, "minimum", "-90", "-85", ChangeType.breaking());
        assertAllOtherNoChange(diff);
    }
    
    /**
     * Compares two schemas whose refs loop back on themselves; the target changes from #single to
     * #item.
     */
    public void testRecursiveRef() throws Exception
    {
        JSONSchemaParser jp1 = new JSONSchemaParser();
        File file1 = new File("data/jsonschema/ref/recursive/1.json");
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) 
        {
            System.out.println(errorRecord);
        }
        
        JSONSchemaParser jp2 = new JSONSchemaParser();
        File file2 = new File("data/jsonschema/ref/recursive/2.json");
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));
        
        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());
        
        // The same pair of URLs is expected under ref, looping ref and $id, each with its own
        // ChangeType: NOT_BREAKING for ref, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH for looping ref
        // and breaking() for $id.
        assertDetectedChange(diff, "ref",
                "http://example.net/root.json/#single", 
                "http://example.net/root.json/#item", 
                ChangeType.NOT_BREAKING);
        assertDetectedChange(diff, "looping ref",
                "http://example.net/root.json/#single", 
                "http://example.net/root.json/#item", 
                ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
        assertDetectedChange(diff, "$id",
                "http://example.net/root.json/#single", 
                "http://example.net/root.json/#item", 
                ChangeType.breaking());
        assertDetectedChange(diff, "looping ref",
                "http://example.net/root.json/#single", 
                "http://example.net/root.json/#item", 
                ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
        assertAllOtherNoChange(diff);
    }
    
    
}
