/*
 * Test helpers that parse a schema file, serialize the result with toJSONObject and compare it
 * with the raw file read as JSON. The walk builds a slash path per key and a bracketed index per
 * array element, and excuses a missing side at $comment keys and at paths the parser reported.
 * Other helpers check the parser's error list by prefix or count.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.Base;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.IErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;
import net.pempek.unicode.UnicodeBOMInputStream;

public class BaseJSONSchemaTestCase extends Base {
	
	/**
	 * When called from assertSchemaParsedCorrectly, left is the raw file and right the serialized
	 * schema; a missing side passes only at a $comment path or at a known error's path.
	 */
	public static void assertSameJSON(String path, Object left, Object right,  List<ErrorRecord> knownErrors) {
		if (left==null && right!=null) {
			if (path.endsWith("/$comment")) return;
			
			boolean known = false;
			for (ErrorRecord err :knownErrors) {
				if (path.equals(err.path)) {
					known=true;
					break;
				}
			}
			if (!known) {
				fail(path+": o1==null");
			}
			return;
		}
		if (left!=null && right==null) {
			if (path.endsWith("/$comment")) return;
			
			boolean known = false;
			for (ErrorRecord err :knownErrors) {
				if (path.equals(err.path)) {
					known=true;
					break;
				}
			}
			if (!known) {
				fail(path+": o2==null");
			}
			return;
		}
		
		if (left==null && right==null) {
			return;
		}
		
		if (left instanceof JSONObject) {
			JSONObject leftObject = (JSONObject)left;
			if (right instanceof JSONObject) {
                JSONObject rightObject = (JSONObject)right;
                
                // Both key sets are walked, so keys found on only one side reach the missing-value
                // checks; shared keys are compared twice, which gives the same result.
                for (String key : leftObject.keySet()) {
					Object leftItem = leftObject.get(key);
					Object rightItem = rightObject.get(key);
					assertSameJSON(path+"/"+key, leftItem, rightItem, knownErrors);
                }

                for (String key : rightObject.keySet()) {
					Object leftItem = leftObject.get(key);
					Object rightItem = rightObject.get(key);
					assertSameJSON(path+"/"+key, leftItem, rightItem, knownErrors);
                }
			} else {
				fail(path+": JSONObject vs. "+right.getClass().getCanonicalName());
			}
		} else if (left instanceof JSONArray) {
			JSONArray leftArray = (JSONArray)left;
			if (right instanceof JSONArray) {
                JSONArray rightArray = (JSONArray)right;
                // The shorter array is padded with null: sizes 3 and 2 compare index 2 against
                // null, which reaches the missing-value checks.
                for (int i=0; i<Math.max(leftArray.size(),rightArray.size()); i++) {
					Object leftItem = (i<leftArray.size()) ? leftArray.get(i) : null;
					Object rightItem = (i<rightArray.size()) ? rightArray.get(i) : null;
					assertSameJSON(path+"["+i+"]", leftItem, rightItem, knownErrors);
				}
			} else if (leftArray.size() == 1 && (path.endsWith("/items") || path.endsWith("/type"))) {
				Object first = leftArray.get(0);
				assertSameJSON(path, first, right, knownErrors);
			} else {				
				fail(path+": JSONArray vs. "+right.getClass().getCanonicalName());
			}
		} else {
			// Leaves are compared with equals, so a scalar against an object or array fails here.
			assertEquals(path, left, right);
		}
	}
	
	public void assertSchemaParsedCorrectly(File json, JSONSchemaObject jso, List<ErrorRecord> knownErrors) throws Exception {
        Object schemaJSON = jso.toJSONObject();
        JSONParser jp = new JSONParser(JSONParser.DEFAULT_PERMISSIVE_MODE);
        Object parsedJSON;
        // A leading byte order mark is skipped so it does not reach the parser.
        try (UnicodeBOMInputStream bom = new UnicodeBOMInputStream(new FileInputStream(json))) {
            bom.skipBOM();
            parsedJSON = jp.parse(bom);
        }
        
        assertSameJSON("", parsedJSON, schemaJSON, knownErrors);
	}
	
	public void assertJSONSchema(File f) throws Exception, FileNotFoundException, ParseException  {
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso;
        try (FileInputStream in = new FileInputStream(f)) {
            jso = jsp.parse(in);
        }
        System.out.println(jso);
        // Every error the parser reported becomes a known error, which excuses a mismatch at its
        // path.
        IErrorReporter erep = jsp.getErrorReporter();
        for (ErrorRecord er : erep.getErrors() ) {
        	System.out.println(er);
        }
        assertSchemaParsedCorrectly(f,jso, erep.getErrors());
	}
	
	/**
	 * Passes if any error's path equals the prefix or its message starts with it.
	 */
	public void assertReportedError(IErrorReporter erep, String prefix) {
		for (ErrorRecord er: erep.getErrors()) {
			if (er.path!=null && er.path.equals(prefix)) {
				return; // ok
			}
			if (er.message.startsWith(prefix)) {
				return; // ok
			}
		}
		fail("No error with prefix "+prefix);
	}

	public void assertReportedErrors(IErrorReporter erep, int total) {
		assertEquals("Total errors", total, erep.getErrors().size());
	}

}
