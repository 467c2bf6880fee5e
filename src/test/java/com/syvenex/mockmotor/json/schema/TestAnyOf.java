/*
 * Parses a baseline anyOf schema and two altered copies, each with its own parser, then diffs the
 * baseline against each copy and checks the reported changes through helpers of the base test
 * case. Each test prints the baseline's parse errors instead of failing on them, then prints only
 * the changed items of the diff.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class TestAnyOf extends BaseJSONSchemaTestCase {

    public void testAnyOf() throws Exception {
        File file1 = new File("data/jsonschema/anyOf/asmdef.json");
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        // Parse errors are only printed for inspection, so a faulty baseline does not fail the
        // test at this point.
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord:errors) {
            System.out.println(errorRecord);
        }

        File file2 = new File("data/jsonschema/anyOf/asmdef-2.json");
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));
        // Both parsers are passed along with their parsed roots, so each file must be parsed
        // before this call.
        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());

        // With no change asserted first, any reported change fails this test.
        assertAllOtherNoChange(diff);
    }

    public void testAnyOfWithRef() throws Exception {
        File file1 = new File("data/jsonschema/anyOf/asmdef.json");
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord:errors) {
            System.out.println(errorRecord);
        }

        File file2 = new File("data/jsonschema/anyOf/asmdef-3.json");
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));
        ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
        System.out.println(diff.toStringOnlyChanges());

        // Expects a breaking change at includeExcludePlatform00, from absent to present.
        assertDetectedChange(diff, "includeExcludePlatform00", "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeItem.ChangeType.breaking());
        assertDetectedChange(diff, "ref", null, "#includeExclude", ChangeItem.ChangeType.NOT_BREAKING);
        // Runs after the two expected changes are checked, so any further change fails the test.
        assertAllOtherNoChange(diff);
    }
}
