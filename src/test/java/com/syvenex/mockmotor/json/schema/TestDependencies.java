/*
 * Unit tests for how JSONSchemaDiff reports changes in dependency definitions, with
 * dependencies/1.json as the old schema and 2.json as the new one. Each file is first checked
 * alone through the base class assertion. The comparison then parses each file with its own
 * parser, prints the first parser's errors and the changes-only text, and expects six breaking
 * changes with nothing else changed.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class TestDependencies extends BaseJSONSchemaTestCase {

    public void test1() throws Exception {
        File jsonFile = new File( "data/jsonschema/dependencies/1.json" );
        assertJSONSchema( jsonFile );
    }

    public void test2() throws Exception {
        File jsonFile = new File( "data/jsonschema/dependencies/2.json" );
        assertJSONSchema( jsonFile );
    }

    public void testDependencies() throws Exception {
        File jsonFile1 = new File( "data/jsonschema/dependencies/1.json" );
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse( new FileInputStream( jsonFile1 ) );
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for ( ErrorRecord errorRecord : errors ) System.out.println( errorRecord );

        File jsonFile2 = new File( "data/jsonschema/dependencies/2.json" );
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse( new FileInputStream( jsonFile2 ) );
        ChangeItem diff = JSONSchemaDiff.diff( jp1, jp2, jso1, jso2 );
        System.out.println( diff.toStringOnlyChanges() );

        // Presence changes use the MOCKMOTOR_DIFF_EXISTS and MOCKMOTOR_DIFF_DOESNT_EXIST markers.
        // EXISTS followed by DOESNT_EXIST means the item is only in the old schema; the reverse
        // order means it is only in the new schema.
        assertDetectedChange( diff, "deletedProperty", "MOCKMOTOR_DIFF_EXISTS",
            "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeItem.ChangeType.breaking() );
        assertDetectedChange( diff, "exec2", "MOCKMOTOR_DIFF_DOESNT_EXIST",
            "MOCKMOTOR_DIFF_EXISTS", ChangeItem.ChangeType.breaking() );
        assertDetectedChange( diff, "execDel", "MOCKMOTOR_DIFF_EXISTS",
            "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeItem.ChangeType.breaking() );
        assertDetectedChange( diff, "required", "MOCKMOTOR_DIFF_DOESNT_EXIST",
            "MOCKMOTOR_DIFF_EXISTS", ChangeItem.ChangeType.breaking() );
        // A subschema with no $id is named by a text that lists its properties, here exec3, so the
        // expected name must match that text exactly.
        assertDetectedChange( diff, "(No $id; has properties [exec3])", "MOCKMOTOR_DIFF_DOESNT_EXIST",
            "MOCKMOTOR_DIFF_EXISTS", ChangeItem.ChangeType.breaking() );
        assertDetectedChange( diff, "addedProperty", "MOCKMOTOR_DIFF_DOESNT_EXIST",
            "MOCKMOTOR_DIFF_EXISTS", ChangeItem.ChangeType.breaking() );
        assertAllOtherNoChange( diff );

    }
}
