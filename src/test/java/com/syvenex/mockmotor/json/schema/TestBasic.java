/*
 * Regression tests for the JSON schema diff. Each test parses two schema files from the data
 * directory, each with its own JSONSchemaParser, and passes both parsers and both parsed roots to
 * JSONSchemaDiff.diff. It then prints only the changed items. testDraft4vs7 and test34 also state
 * every change they expect and end with assertAllOtherNoChange, so an unlisted change is checked
 * too. Ztest3 and testUmbracoPackage only print. File paths are relative, so the tests resolve
 * them against the working directory, which must contain the data folder.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;

import java.io.File;
import java.io.FileInputStream;

/**
 * The assertion helpers called below without qualification, assertDetectedChange and
 * assertAllOtherNoChange, come from BaseJSONSchemaTestCase.
 */
public class TestBasic extends BaseJSONSchemaTestCase {

	/**
	 * Diffs two versions of the Ansible schema and prints the result without asserting anything,
	 * so only an exception from parsing or diffing can make it fail.
	 */
	public void Ztest3() throws Exception {
		File file1 = new File("data/jsonschema/json.schemastore.org/ansible-stable-2.0.json");
		// A separate parser is kept per file because diff takes each side's parser along with its
		// root object.
		JSONSchemaParser jp1 = new JSONSchemaParser();
		JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));

		File file2 = new File("data/jsonschema/json.schemastore.org/ansible-stable-2.5.json");
		JSONSchemaParser jp2 = new JSONSchemaParser();
		JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));

		// Argument order fixes the sides: jp1 and jso1 from the first file are the left side and
		// the second file is the right side, which is the order of the old and new values in the
		// assertions.
		ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
		System.out.println(diff.toStringOnlyChanges());
		
	}

	/**
	 * Compares the draft-04 meta-schema with the draft-07 one and lists each expected change, one
	 * after another.
	 */
	public void testDraft4vs7() throws Exception {
		File file1 = new File("data/jsonschema/json.schemastore.org/schema-draft-v4.json");
		JSONSchemaParser jp1 = new JSONSchemaParser();
		JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));

		File file2 = new File("data/jsonschema/json.schemastore.org/schema-draft-v7.json");
		JSONSchemaParser jp2 = new JSONSchemaParser();
		JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));

		ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
		System.out.println(diff.toStringOnlyChanges());
//		TODO: more granular in matching
		assertDetectedChange(diff, "$id",
				null, "http://json-schema.org/draft-07/schema", ChangeType.breaking());
		// After diff, each call passes the item name, the left (draft-04) value, the right
		// (draft-07) value and the change type. A null value means the item is absent on that
		// side, as for $id just above.
		assertDetectedChange(diff, "$schema",
				"http://json-schema.org/draft-04/schema#", "http://json-schema.org/draft-07/schema#", ChangeType.NOT_BREAKING);
//		TODO: careful - not good matching here which really ought to be exact (same spot in left and right)
		assertDetectedChange(diff, "title",
				null, "Core schema meta-schema", ChangeType.NOT_BREAKING);
		assertDetectedChange(diff, "description",
		"Modified JSON Schema draft v4 that includes the optional '$ref' and 'format'", null, ChangeType.NOT_BREAKING);
		// Type lists are compared as bracketed strings, so widening [object] to [boolean, object]
		// is expected as a breaking change.
		assertDetectedChange(diff, "type",
				"[object]", "[boolean, object]", ChangeType.breaking());
		assertDetectedChange(diff, "default",
				"{}", "true", ChangeType.breaking());
		
		// A format that appears only on the right is breaking, like the other added constraints
		// below.
		assertDetectedChange(diff, "format",
				null, "uri-reference", ChangeType.breaking());
//		diff is not the smartest
		assertDetectedChange(diff, "looping ref",
				null, "http://json-schema.org/draft-07/schema/#", ChangeItem.ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
		// References that point back to the schema root are expected under the name looping ref
		// with MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH rather than a firm verdict. This expectation is
		// listed twice with identical arguments.
		assertDetectedChange(diff, "looping ref",
				null, "http://json-schema.org/draft-07/schema/#", ChangeItem.ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
		
		// A ref that goes from a relative '#/definitions/schemaArray' to the absolute draft-07 URI
		// with the same definition name is expected as NOT_BREAKING.
		assertDetectedChange(diff, "ref",
				"#/definitions/schemaArray", "http://json-schema.org/draft-07/schema/#/definitions/schemaArray", ChangeType.NOT_BREAKING);
		// $ref=<target> items use marker strings: MOCKMOTOR_DIFF_EXISTS on the left with
		// MOCKMOTOR_DIFF_DOESNT_EXIST on the right means a reference to '#' exists only in
		// draft-04.
		assertDetectedChange(diff, "$ref=#",
				"MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeType.breaking());
		// The mirror item for the draft-07 target means that one retargeted reference yields a
		// breaking removal plus a breaking addition, not a single change.
		assertDetectedChange(diff, "$ref=http://json-schema.org/draft-07/schema/#",
				"MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());

		assertDetectedChange(diff, "ref",
				"#/definitions/schemaArray", "http://json-schema.org/draft-07/schema/#/definitions/schemaArray", ChangeType.NOT_BREAKING);
		assertDetectedChange(diff, "$ref=#",
				"MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeType.breaking());
		assertDetectedChange(diff, "$ref=http://json-schema.org/draft-07/schema/#",
				"MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());
		
		// (boolean schema) is the item for a schema that is a bare boolean; here a true schema
		// exists only on the right.
		assertDetectedChange(diff, "(boolean schema)",
				null, "true", ChangeType.breaking());
		
		
				assertDetectedChange(diff, "looping ref",
        "#", "http://json-schema.org/draft-07/schema/#", ChangeItem.ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);						
				assertDetectedChange(diff, "ref",
        "#/definitions/stringArray", "http://json-schema.org/draft-07/schema/#/definitions/stringArray", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "default",
        null, "[]", ChangeType.breaking());						
		
				// Dropping minItems of 1 is breaking, even though the right side is less strict.
				assertDetectedChange(diff, "minItems",
        "1", null, ChangeType.breaking());						
		
				assertDetectedChange(diff, "$ref=#",
        "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeType.breaking());						
		
				assertDetectedChange(diff, "$ref=http://json-schema.org/draft-07/schema/#",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "items",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				// A boolean type becoming number is expected twice, at separate spots, each with
				// the removal of its false default.
				assertDetectedChange(diff, "type",
        "[boolean]", "[number]", ChangeType.breaking());						
		
				assertDetectedChange(diff, "default",
        "false", null, ChangeType.breaking());						
		
    				assertDetectedChange(diff, "type",
        "[boolean]", "[number]", ChangeType.breaking());						
		
				assertDetectedChange(diff, "default",
        "false", null, ChangeType.breaking());						
		
				assertDetectedChange(diff, "default",
        "{}", "true", ChangeType.breaking());						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/schemaArray", "http://json-schema.org/draft-07/schema/#/definitions/schemaArray", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "$ref=#",
        "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeType.breaking());						
		
				assertDetectedChange(diff, "$ref=http://json-schema.org/draft-07/schema/#",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "$ref=#",
        "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeType.breaking());						
		
				assertDetectedChange(diff, "$ref=http://json-schema.org/draft-07/schema/#",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				// The definition name changes from positiveInteger to nonNegativeInteger, yet the
				// ref item is still expected as NOT_BREAKING. This fits the definitions being
				// matched as a rename in the nonNegativeInteger items further down.
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveInteger", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeInteger", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveInteger", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeInteger", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveInteger", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeInteger", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveIntegerDefault0", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeIntegerDefault0", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveInteger", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeInteger", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveIntegerDefault0", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeIntegerDefault0", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveInteger", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeInteger", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveIntegerDefault0", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeIntegerDefault0", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveInteger", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeInteger", ChangeType.NOT_BREAKING);						
		
				// The old minimum of 0 and the new exclusiveMinimum of 0 are expected as two
				// separate breaking items, not one combined change.
				assertDetectedChange(diff, "minimum",
        "0", null, ChangeType.breaking());						
		
				assertDetectedChange(diff, "exclusiveMinimum",
        null, "0", ChangeType.breaking());						
		
				assertDetectedChange(diff, "looping ref",
        "#", "http://json-schema.org/draft-07/schema/#", ChangeItem.ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/schemaArray", "http://json-schema.org/draft-07/schema/#/definitions/schemaArray", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "$ref=#",
        "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeType.breaking());						
		
				assertDetectedChange(diff, "$ref=http://json-schema.org/draft-07/schema/#",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "looping ref",
        "#", "http://json-schema.org/draft-07/schema/#", ChangeItem.ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);						
		
				assertDetectedChange(diff, "propertyNames",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "looping ref",
        "#", "http://json-schema.org/draft-07/schema/#", ChangeItem.ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/stringArray", "http://json-schema.org/draft-07/schema/#/definitions/stringArray", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "default",
        null, "[]", ChangeType.breaking());						
		
				assertDetectedChange(diff, "minItems",
        "1", null, ChangeType.breaking());						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/simpleTypes", "http://json-schema.org/draft-07/schema/#/definitions/simpleTypes", ChangeType.NOT_BREAKING);						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/simpleTypes", "http://json-schema.org/draft-07/schema/#/definitions/simpleTypes", ChangeType.NOT_BREAKING);						
		
				// A key matched across a rename is expected under its new name with the old name
				// and a match percentage appended, and its values are the key names themselves.
				// Here id became $id at 69%.
				assertDetectedChange(diff, "$id (was: id, match 69%)",
        "id", "$id", ChangeType.breaking());						
		
				assertDetectedChange(diff, "format",
        "uri", "uri-reference", ChangeType.breaking());						
		
				// Each keyword that only draft-07 has, from $comment through then, is expected as
				// an addition marker pair, and all of them are breaking.
				assertDetectedChange(diff, "$comment",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "const",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "contains",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "contentEncoding",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "contentMediaType",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "else",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "examples",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "if",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "propertyNames",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "readOnly",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "then",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "$ref=#",
        "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeType.breaking());						
		
				assertDetectedChange(diff, "$ref=http://json-schema.org/draft-07/schema/#",
        "MOCKMOTOR_DIFF_DOESNT_EXIST", "MOCKMOTOR_DIFF_EXISTS", ChangeType.breaking());						
		
				assertDetectedChange(diff, "default",
        null, "[]", ChangeType.breaking());						
		
				assertDetectedChange(diff, "minItems",
        "1", null, ChangeType.breaking());						
		
				// The match percentage is part of the expected item name, so any change in how the
				// diff scores renames breaks these assertions: 100% here and 97% for the Default0
				// variant.
				assertDetectedChange(diff, "nonNegativeInteger (was: positiveInteger, match 100%)",
        "positiveInteger", "nonNegativeInteger", ChangeType.breaking());						
		
				assertDetectedChange(diff, "nonNegativeIntegerDefault0 (was: positiveIntegerDefault0, match 97%)",
        "positiveIntegerDefault0", "nonNegativeIntegerDefault0", ChangeType.breaking());						
		
				assertDetectedChange(diff, "ref",
        "#/definitions/positiveInteger", "http://json-schema.org/draft-07/schema/#/definitions/nonNegativeInteger", ChangeType.NOT_BREAKING);						
		
				// dependencies is present only on the left, so it is expected as a breaking
				// removal.
				assertDetectedChange(diff, "dependencies",
        "MOCKMOTOR_DIFF_EXISTS", "MOCKMOTOR_DIFF_DOESNT_EXIST", ChangeType.breaking());						

		// Every change listed above must have been declared, so a diff that reports anything else
		// is caught here as well.
		assertAllOtherNoChange(diff);

	}
	
	/**
	 * Diffs two Umbraco package manifest schemas and prints the changes without asserting
	 * anything.
	 */
	public void testUmbracoPackage() throws Exception {
		File file1 = new File("data/jsonschema/json.schemastore.org/package.manifest-7.0.0.json");
		JSONSchemaParser jp1 = new JSONSchemaParser();
		JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));

		File file2 = new File("data/jsonschema/json.schemastore.org/package.manifest-8.0.0.json");
		JSONSchemaParser jp2 = new JSONSchemaParser();
		JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));

		ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
		System.out.println(diff.toStringOnlyChanges());
	}

	/**
	 * Compares two small hand-written product schemas, where every top-level field and one
	 * property name change.
	 */
	public void test34() throws Exception {
		File file1 = new File("data/jsonschema/basic/3.json");
		JSONSchemaParser jp1 = new JSONSchemaParser();
		JSONSchemaObject jso1 = jp1.parse(new FileInputStream(file1));
	
		File file2 = new File("data/jsonschema/basic/4.json");
		JSONSchemaParser jp2 = new JSONSchemaParser();
		JSONSchemaObject jso2 = jp2.parse(new FileInputStream(file2));
	
		ChangeItem diff = JSONSchemaDiff.diff(jp1, jp2, jso1, jso2);
		System.out.println(diff.toStringOnlyChanges());
		
		// Appending /v8 to $id is breaking, while the $schema, title and description edits below
		// are expected as NOT_BREAKING.
		assertDetectedChange(diff, "$id",
				"http://example.com/product.schema.json", "http://example.com/product.schema.json/v8", ChangeType.breaking());
		assertDetectedChange(diff, "$schema",
				"http://json-schema.org/draft-07/schema#", "http://json-schema.org/draft-08/schema#", ChangeType.NOT_BREAKING);
		assertDetectedChange(diff, "title",
				"Product", "Product v2", ChangeType.NOT_BREAKING);
		assertDetectedChange(diff, "description",
				"A product from Acme's catalog", "A product from Acme's catalog v2", ChangeType.NOT_BREAKING);
		assertDetectedChange(diff, "type",
				"[object]", "[boolean, object]", ChangeType.breaking());
		// A default of 0 added on the right is breaking, like the added defaults in the draft
		// comparison.
		assertDetectedChange(diff, "default",
				null, "0", ChangeType.breaking());
		// The property productTag renamed to productMarker is matched at 100%, reported under the
		// new name and treated as breaking.
		assertDetectedChange(diff, "productMarker (was: productTag, match 100%)",
				"productTag", "productMarker", ChangeType.breaking());
		
		assertAllOtherNoChange(diff);
		
	}
	
}
