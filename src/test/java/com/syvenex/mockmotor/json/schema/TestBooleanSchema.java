/*
 * Tests the schema diff where a schema, or part of one, is a plain boolean instead of an object.
 * Each test parses a left and a right file from data/jsonschema/boolean-schema, prints the errors
 * recorded while parsing the left file, and diffs the two. It then lists the expected changes
 * before assertAllOtherNoChange. A boolean schema appears as an item named (boolean schema) whose
 * values are the strings true or false.
 */
package com.syvenex.mockmotor.json.schema;

import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.NOT_BREAKING;
import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.breaking;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class TestBooleanSchema extends BaseJSONSchemaTestCase {

	/**
	 * Expects the left object schema's type [object] to become an empty type list [] and a true
	 * boolean schema to appear. Its properties and definitions must disappear, while a ref that
	 * exists only on the left counts as NOT_BREAKING.
	 */
	public void test12() throws Exception {
		File file1 = new File("data/jsonschema/boolean-schema/1.json");
		JSONSchemaParser jp1 = new JSONSchemaParser();
		JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));		
		// Errors from the first parser are only printed, so none of them makes the test fail, and
		// the second parser's errors are never read.
		IErrorReporter erep = jp1.getErrorReporter();
		List<ErrorRecord> errors = erep.getErrors();
		for (ErrorRecord errorRecord: errors) {
			System.out.println(errorRecord);
		}

		File file2 = new File("data/jsonschema/boolean-schema/2.json");
		JSONSchemaParser jp2 = new JSONSchemaParser();
		JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));

		ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
		System.out.println(diff.toStringOnlyChanges());

		assertDetectedChange(diff, "ref", "http://example.net/root.json/#item", null, NOT_BREAKING);
		assertDetectedChange(diff, "type", "[object]", "[]", breaking());
		assertDetectedChange(diff, "(boolean schema)", null, "true", breaking());
		assertDetectedChange(diff, "properties", "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", breaking());
		assertDetectedChange(diff, "definitions", "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", breaking());
		
		assertAllOtherNoChange(diff);
	}

	public void test13() throws Exception {
		File file1 = new File("data/jsonschema/boolean-schema/1.json");
		JSONSchemaParser jp1 = new JSONSchemaParser();
		JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));		
		IErrorReporter erep = jp1.getErrorReporter();
		List<ErrorRecord> errors = erep.getErrors();
		for (ErrorRecord errorRecord: errors) {
			System.out.println(errorRecord);
		}

		File file2 = new File("data/jsonschema/boolean-schema/3.json");
		JSONSchemaParser jp2 = new JSONSchemaParser();
		JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));

		ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
		System.out.println(diff.toStringOnlyChanges());

		// Boolean schemas going from false to true are expected twice. Each is paired with an item
		// named true that exists only on the left.
		assertDetectedChange(diff, "(boolean schema)", "false", "true", breaking());
		assertDetectedChange(diff, "true", "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", breaking());
		assertDetectedChange(diff, "(boolean schema)", "false", "true", breaking());
		assertDetectedChange(diff, "true", "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", breaking());
		
		assertAllOtherNoChange(diff);
	}

	public void testTrueFalse() throws Exception {
		File file1 = new File("data/jsonschema/boolean-schema/true.json");
		JSONSchemaParser jp1 = new JSONSchemaParser();
		JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));		
		IErrorReporter erep = jp1.getErrorReporter();
		List<ErrorRecord> errors = erep.getErrors();
		for (ErrorRecord errorRecord: errors) {
			System.out.println(errorRecord);
		}

		File file2 = new File("data/jsonschema/boolean-schema/false.json");
		JSONSchemaParser jp2 = new JSONSchemaParser();
		JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));

		ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
		System.out.println(diff.toStringOnlyChanges());

		// Whole documents that are just true and false yield one breaking (boolean schema) item
		// and nothing else.
		assertDetectedChange(diff, "(boolean schema)", "true", "false", breaking());
		assertAllOtherNoChange(diff);
	}

}
