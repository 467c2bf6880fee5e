/*
 * Unit test for how JSONSchemaDiff compares the examples lists of two schema files, with
 * examples/1.json as old and examples/2.json as new. Unlike the other comparisons here, it prints
 * the error records of both parsers before diffing. Every expected change is typed NOT_BREAKING
 * rather than breaking.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class TestExamples extends BaseJSONSchemaTestCase {

    public void testItemsWithNullShorten() throws Exception {
        final File file1 = new File( "data/jsonschema/examples/1.json" );
        final JSONSchemaParser jp1 = new JSONSchemaParser();
        final JSONSchemaObject jso1 = jp1.parse( new FileInputStream( file1 ) );
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for ( ErrorRecord errorRecord : errors ) System.out.println( errorRecord );


        final File file2 = new File( "data/jsonschema/examples/2.json" );
        final JSONSchemaParser jp2 = new JSONSchemaParser();
        final JSONSchemaObject jso2 = jp2.parse( new FileInputStream( file2 ) );
        erep = jp2.getErrorReporter();
        errors = erep.getErrors();
        for ( ErrorRecord errorRecord : errors ) System.out.println( errorRecord );

        final ChangeItem diff = JSONSchemaDiff.diff( jp1, jp2, jso1, jso2 );

        System.out.println( diff.toStringOnlyChanges() );
        // The sizes agree with the entry changes below: 3 old entries, minus the one removed at
        // [1], plus the two added at [0] and [3], gives 4.
        assertDetectedChange( diff, "size", "3", "4", ChangeItem.ChangeType.NOT_BREAKING );
        assertDetectedChange( diff, "[1]", "{\"productId\":101,\"productName\":\"Pizza\"}", null, ChangeItem.ChangeType.NOT_BREAKING );

        assertDetectedChange( diff, "[0]", null, "{\"productId\":133,\"productName\":\"Pizza\"}", ChangeItem.ChangeType.NOT_BREAKING );
        assertDetectedChange( diff, "[3]", null, "{\"productId\":200,\"productName\":\"Noodles\"}", ChangeItem.ChangeType.NOT_BREAKING );

        assertAllOtherNoChange( diff );


    }

}
