/*
 * Unit tests for how JSONSchemaDiff compares enum value lists, using pairs of files under
 * data/jsonschema/enum for identical, boolean, JSON-valued and string lists. Each comparison
 * parses the old and new file with separate parsers, prints the changes-only text of the diff, and
 * asserts the expected changes before a final assertAllOtherNoChange call. Boolean lists are
 * expected as one change on the whole list text. JSON and string lists are expected per position,
 * with the old or new side left null.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class TestEnum extends BaseJSONSchemaTestCase {
    public void test3() throws Exception {
        File jsonFile = new File( "data/jsonschema/enum/3.json" );
        assertJSONSchema( jsonFile );
    }

    /**
     * eq1 and eq2 are expected to produce no change at all, so no assertDetectedChange call comes
     * before the final check. This test also skips printing parser errors.
     */
    public void testEqual() throws Exception {
        File jsonFile1 = new File( "data/jsonschema/enum/eq1.json" );
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse( new FileInputStream( jsonFile1 ) );

        File jsonFile2 = new File( "data/jsonschema/enum/eq2.json" );
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse( new FileInputStream( jsonFile2 ) );
        ChangeItem diff = JSONSchemaDiff.diff( jp1, jp2, jso1, jso2 );
        System.out.println( diff.toStringOnlyChanges() );
        assertAllOtherNoChange( diff );
    }

    public void testBoolean() throws Exception {
        File jsonFile1 = new File( "data/jsonschema/enum/boolean1.json" );
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse( new FileInputStream( jsonFile1 ) );
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for ( ErrorRecord errorRecord : errors ) System.out.println( errorRecord );

        File jsonFile2 = new File( "data/jsonschema/enum/boolean2.json" );
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse( new FileInputStream( jsonFile2 ) );
        ChangeItem diff = JSONSchemaDiff.diff( jp1, jp2, jso1, jso2 );
        System.out.println( diff.toStringOnlyChanges() );

        // A boolean enum that widens from [true] to [false, true] is compared as one whole list
        // text and is still typed as breaking.
        assertDetectedChange( diff, "values", "[true]", "[false, true]", ChangeItem.ChangeType.breaking() );
        assertAllOtherNoChange( diff );

    }

    public void testJSON() throws Exception {
        File jsonFile1 = new File( "data/jsonschema/enum/json1.json" );
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse( new FileInputStream( jsonFile1 ) );
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for ( ErrorRecord errorRecord : errors ) System.out.println( errorRecord );

        File jsonFile2 = new File( "data/jsonschema/enum/json2.json" );
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse( new FileInputStream( jsonFile2 ) );
        ChangeItem diff = JSONSchemaDiff.diff( jp1, jp2, jso1, jso2 );
        System.out.println( diff.toStringOnlyChanges() );

        // Position labels refer to each side's own list. [1] appears twice: once as an old entry
        // with no new value and once as a new entry with no old value. So the same label can match
        // two different change records.
        assertDetectedChange( diff, "[1]", "{\"foo\":8}", null, ChangeItem.ChangeType.breaking() );
        assertDetectedChange( diff, "[2]", "[5,8,{\"foo\":5}]", null, ChangeItem.ChangeType.breaking() );
        assertDetectedChange( diff, "[1]", null, "{\"foo\":9}", ChangeItem.ChangeType.breaking() );
        assertDetectedChange( diff, "[3]", null, "[5,8,{\"foo\":6}]", ChangeItem.ChangeType.breaking() );

        assertAllOtherNoChange( diff );

    }

    public void testString() throws Exception {
        File jsonFile1 = new File( "data/jsonschema/enum/string1.json" );
        JSONSchemaParser jp1 = new JSONSchemaParser();
        JSONSchemaObject jso1 = jp1.parse( new FileInputStream( jsonFile1 ) );
        IErrorReporter erep = jp1.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for ( ErrorRecord errorRecord : errors ) System.out.println( errorRecord );

        File jsonFile2 = new File( "data/jsonschema/enum/string2.json" );
        JSONSchemaParser jp2 = new JSONSchemaParser();
        JSONSchemaObject jso2 = jp2.parse( new FileInputStream( jsonFile2 ) );
        ChangeItem diff = JSONSchemaDiff.diff( jp1, jp2, jso1, jso2 );
        System.out.println( diff.toStringOnlyChanges() );

        assertDetectedChange( diff, "[1]", "s2", null, ChangeItem.ChangeType.breaking() );
        // Concatenating with an empty string turns the NULL_VALUE constant into its string form,
        // so the expected old value is that constant's text at old position 3.
        assertDetectedChange( diff, "[3]", "" + JSONSchemaObject.NULL_VALUE.NULL_VALUE, null, ChangeItem.ChangeType.breaking() );
        // The added entries s222 and s5 sit at positions 0 and 2 of the new list. The removed s2
        // and NULL_VALUE entries sit at positions 1 and 3 of the old list.
        assertDetectedChange( diff, "[0]", null, "s222", ChangeItem.ChangeType.breaking() );
        assertDetectedChange( diff, "[2]", null, "s5", ChangeItem.ChangeType.breaking() );

        assertAllOtherNoChange( diff );

    }


}
