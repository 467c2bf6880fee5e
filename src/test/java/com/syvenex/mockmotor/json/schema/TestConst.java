/*
 * Unit tests for how JSONSchemaDiff reports changes to const values between schema files under
 * data/jsonschema/const. Each comparison parses the old and new file with separate
 * JSONSchemaParser instances and prints the first parser's error records and the changes-only text
 * of the diff. It then asserts each expected change by name, old value, new value and change type,
 * and ends with an assertAllOtherNoChange call. The paths are relative, so the data folder must
 * sit under the working directory.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class TestConst extends BaseJSONSchemaTestCase {
    /**
     * Checks 3.json on its own through the base class assertion; both comparisons below use this
     * file as their old side.
     */
    public void test3() throws Exception {
        File jsonFile = new File( "data/jsonschema/const/3.json" );
        assertJSONSchema( jsonFile );
    }

    public void test34() throws Exception {
        File jsonFile1 = new File( "data/jsonschema/const/3.json" );
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse( new FileInputStream( jsonFile1 ) );
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for ( ErrorRecord errorRecord : errors ) System.out.println( errorRecord );

        File jsonFile2 = new File( "data/jsonschema/const/4.json" );
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse( new FileInputStream( jsonFile2 ) );
        // The diff takes both parsers as well as both parsed roots, so the parsers are passed
        // along rather than dropped after parse.
        ChangeItem diff = JSONSchemaDiff.diff( jp1, jp2, jso1, jso2 );
        System.out.println( diff.toStringOnlyChanges() );

        assertDetectedChange( diff, "const", "NULL_VALUE", "333", ChangeItem.ChangeType.breaking() );
        assertAllOtherNoChange( diff );
    }

    public void test35() throws Exception {
        File jsonFile1 = new File( "data/jsonschema/const/3.json" );
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse( new FileInputStream( jsonFile1 ) );
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for ( ErrorRecord errorRecord : errors ) System.out.println( errorRecord );

        File jsonFile2 = new File( "data/jsonschema/const/5.json" );
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse( new FileInputStream( jsonFile2 ) );
        ChangeItem diff = JSONSchemaDiff.diff( jp1, jp2, jso1, jso2 );
        System.out.println( diff.toStringOnlyChanges() );

        // Two breaking const changes are expected here. One is an object const whose productId
        // goes from 333 to 334. The other is the same NULL_VALUE to 333 change that test34
        // expects.
        assertDetectedChange( diff, "const", "{\"productId\":333,\"productName\":\"Aha\"}",
            "{\"productId\":334,\"productName\":\"Aha\"}", ChangeItem.ChangeType.breaking() );
        assertDetectedChange( diff, "const", "NULL_VALUE", "333", ChangeItem.ChangeType.breaking() );
        assertAllOtherNoChange( diff );
    }


}
