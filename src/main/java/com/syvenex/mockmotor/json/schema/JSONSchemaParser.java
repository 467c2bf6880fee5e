/*
 * Builds a tree of JSONSchemaObject nodes from a JSON schema stream. parse skips any byte order
 * mark and reads the stream with a permissive minidev parser. fillSchemaObject then handles the
 * root, and fillSchemaObjectFromJSONObject reads each keyword through getOfType, recursing into
 * every subschema with itself as parent and a longer slash path for error reports. Problems go to
 * the error reporter, and the code carries on with null in place of a bad value. The resolver is
 * shared by every parse on this instance and collects $id values as nodes are built, so
 * resolveReference and absoluteURI rely on parse having run first.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.errors.DummyErrorReporter;
import com.syvenex.mockmotor.errors.ErrorType;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.errors.WebErrorReporter;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.pempek.unicode.UnicodeBOMInputStream;

/**
 * Parses JSONSchema from JSON document.
 * 
 * @note The format attribute is accepted on any schema, regardless of its
 *       type.
 */
public class JSONSchemaParser {

	/**
	 * Receives every problem found while parsing; it stays a WebErrorReporter until
	 * setErrorReporter replaces it.
	 */
	private IErrorReporter erep = new WebErrorReporter();
	/**
	 * Collects the IDs registered while nodes are built; nothing here resets it, so IDs from
	 * earlier parse calls stay registered.
	 */
	private ReferenceResolver resolver = new ReferenceResolver();


	public void setErrorReporter(IErrorReporter erep) {
		// A null argument is replaced by a DummyErrorReporter, so the field is never left null and
		// later report calls need no null checks.
		if (erep == null) {
			erep = new DummyErrorReporter();
		}
		this.erep = erep;
	}


	public IErrorReporter getErrorReporter() {
		return erep;
	}


	/**
	 * Parses the stream and returns the JSON schema object.
	 * 
	 * @param is
	 *          Stream containing the JSON schema to parse.
	 * @return Schema object (or null if parsing failed).
	 */
	public JSONSchemaObject parse(InputStream is) throws Exception {

		// Permissive mode lets the parser accept some input that strict JSON would reject.
		JSONParser jp = new JSONParser(JSONParser.DEFAULT_PERMISSIVE_MODE);
		UnicodeBOMInputStream ubis = new UnicodeBOMInputStream(is);
		// The mark must be consumed before parsing; otherwise its bytes would reach the JSON
		// parser as document content.
		ubis.skipBOM();

		Object parsed = jp.parse(ubis);
		// The root may be an object or a boolean; an array, number or string is reported at the
		// empty root path and null is returned.
		if (parsed instanceof JSONObject) {
			JSONObject jo = (JSONObject) parsed;
			return fillSchemaObject(null, jo, "");
		} else if (parsed instanceof Boolean) {
			return fillSchemaObject(null, (Boolean) parsed, "");
		} else {
			erep.report(ErrorType.JSONSCHEMA_MUST_BE_SCHEMA, "", "Top element is not a valid schema");
			return null;
		}
	}


	/**
	 * Booleans become boolean schemas, and their parent is not set. Objects are parsed with the
	 * given parent. Any other value is reported at pathSoFar and yields null, which callers store
	 * as is: a property whose value is 5 ends up as addProperty(key, null).
	 */
	private JSONSchemaObject fillSchemaObject(JSONSchemaObject parent, Object o, String pathSoFar) {
		if (o instanceof Boolean) {
			JSONSchemaObject jso = new JSONSchemaObject();
			jso.setBooleanSchema((Boolean) o);
			return jso;
		} else if (o instanceof JSONObject) {
			return fillSchemaObjectFromJSONObject(parent, (JSONObject) o, pathSoFar);
		} else {
			erep.report(ErrorType.JSONSCHEMA_MUST_BE_SCHEMA, pathSoFar, "Not a valid schema");
			return null;
		}
	}


	/**
	 * Keywords are read in a fixed order, and each getOfType call records its name in
	 * expectedKeywords. The final loop then reports every key that was never read, so a newly
	 * supported keyword must be read through getOfType or it will be flagged. $comment is added up
	 * front because it is never read.
	 */
	private JSONSchemaObject fillSchemaObjectFromJSONObject(JSONSchemaObject parent, JSONObject jo, String pathSoFar) {

		Set<String> expectedKeywords = new HashSet<String>();

		expectedKeywords.add("$comment");

		JSONSchemaObject jso = new JSONSchemaObject();
		// The parent is set and the $id registered before any subschema is parsed, so every nested
		// node is built after this node is known to the resolver. Without $id, absoluteID stays
		// null.
		jso.setParent(parent);

		String id = (String) getOfType(expectedKeywords, jo, pathSoFar, "$id", String.class);
		String absoluteID = id;
		if (id != null) {
			absoluteID = resolver.registerID(id, jso);
		}
		jso.setId(id);
		jso.setAbsoluteId(absoluteID);

		jso.setSchema((String) getOfType(expectedKeywords, jo, pathSoFar, "$schema", String.class));

		// Read as Object because type may be a string or an array. Each unknown or non-string
		// entry is reported with its index: ["string", 3] adds STRING and reports /type[1].
		Object typeo = getOfType(expectedKeywords, jo, pathSoFar, "type", Object.class);
		if (typeo instanceof String) {
			JSONSchemaType type = JSONSchemaType.byValue((String) typeo);
			if (type != null) {
				jso.addType(type);
			} else {
				erep.report(ErrorType.JSONSCHEMA_UNKNOWN_TYPE, pathSoFar + "/type", "Unknown type " + typeo);
			}
		} else if (typeo instanceof JSONArray) {
			JSONArray types = (JSONArray) typeo;
			for (int i = 0; i < types.size(); i++) {
				Object typei = types.get(i);
				if (typei instanceof String) {
					JSONSchemaType type = JSONSchemaType.byValue((String) typei);
					if (type != null) {
						jso.addType(type);
					} else {
						erep.report(ErrorType.JSONSCHEMA_UNKNOWN_TYPE, pathSoFar + "/type[" + i + "]", "Unknown type " + typei);
					}
				} else {
					erep.report(ErrorType.JSONSCHEMA_UNKNOWN_TYPE, pathSoFar + "/type[" + i + "]", "Unknown type " + typei);
				}
			}
		} else if (typeo != null) {
			erep.report(ErrorType.JSONSCHEMA_UNKNOWN_TYPE, pathSoFar + "/type", "Unknown type " + typeo);
		}

		jso.setDescription((String) getOfType(expectedKeywords, jo, pathSoFar, "description", String.class));
		jso.setTitle((String) getOfType(expectedKeywords, jo, pathSoFar, "title", String.class));

		Object def = getOfType(expectedKeywords, jo, pathSoFar, "default", Object.class);
		jso.setDefault(def);

		JSONArray exa = (JSONArray) getOfType(expectedKeywords, jo, pathSoFar, "examples", JSONArray.class);
		jso.setExamples(exa);

		Boolean ro = (Boolean) getOfType(expectedKeywords, jo, pathSoFar, "readOnly", Boolean.class);
		Boolean wo = (Boolean) getOfType(expectedKeywords, jo, pathSoFar, "writeOnly", Boolean.class);

		jso.setReadOnly(ro);
		jso.setWriteOnly(wo);

		String ref = (String) getOfType(expectedKeywords, jo, pathSoFar, "$ref", String.class);
		jso.setRef(ref);

		// Called even when no $ref is present, using whatever IDs the resolver holds at this point
		// in the parse.
		String absoluteRef = resolver.getAbsoluteId(jso, ref);
		jso.setAbsoluteRef(absoluteRef);

		String ce = (String) getOfType(expectedKeywords, jo, pathSoFar, "contentEncoding", String.class);
		jso.setContentEncoding(ce);

		String cm = (String) getOfType(expectedKeywords, jo, pathSoFar, "contentMediaType", String.class);
		jso.setContentMediaType(cm);

		JSONObject props = (JSONObject) getOfType(expectedKeywords, jo, pathSoFar, "properties", JSONObject.class);
		// An empty properties object is reported and adds nothing. patternProperties below has no
		// such check.
		if (props != null) {
			if (props.keySet().size() == 0) {
				erep.report(ErrorType.JSONSCHEMA_EMPTY_PROPERTIES, pathSoFar + "/properties", "Empty properties - you sure?");
			} else {
				for (String key : props.keySet()) {
					Object po = props.get(key);
					JSONSchemaObject so = fillSchemaObject(jso, po, pathSoFar + "/properties/" + key);
					jso.addProperty(key, so);
				}
			}
		}

		JSONObject defi = (JSONObject) getOfType(expectedKeywords, jo, pathSoFar, "definitions", JSONObject.class);
		if (defi != null) {
			if (defi.keySet().size() == 0) {
				erep.report(ErrorType.JSONSCHEMA_EMPTY_DEFINITIONS, pathSoFar + "/definitions",
						"Empty definitions - you sure?");
			} else {
				for (String key : defi.keySet()) {
					Object defio = defi.get(key);
					JSONSchemaObject so = fillSchemaObject(jso, defio, pathSoFar + "/definitions/" + key);
					jso.addDefinition(key, so);
				}
			}
		}

		// $defs reuses addDefinition, so both keywords fill the same definitions through the same
		// call.
		defi = (JSONObject) getOfType(expectedKeywords, jo, pathSoFar, "$defs", JSONObject.class);
		if (defi != null) {
			if (defi.keySet().size() == 0) {
				erep.report(ErrorType.JSONSCHEMA_EMPTY_DEFINITIONS, pathSoFar + "/$defs", "Empty $defs - you sure?");
			} else {
				for (String key : defi.keySet()) {
					Object defio = defi.get(key);
					JSONSchemaObject so = fillSchemaObject(jso, defio, pathSoFar + "/$defs/" + key);
					jso.addDefinition(key, so);
				}
			}
		}

		JSONArray en = (JSONArray) getOfType(expectedKeywords, jo, pathSoFar, "enum", JSONArray.class);
		if (en != null) {
			// Enum values are copied one by one, unchanged and in order, into a JSONSchemaArray.
			JSONSchemaArray jsa = new JSONSchemaArray();
			for (int i = 0; i < en.size(); i++) {
				Object o = en.get(i);
				jsa.add(o);
			}
			jso.setEnum(jsa);
		}

		Object cnst = getOfType(expectedKeywords, jo, pathSoFar, "const", Object.class);
		// getOfType returns null both for a missing key and for an explicit JSON null. containsKey
		// tells the two apart, so "const": null is kept as the NULL_VALUE marker rather than being
		// dropped.
		if (jo.containsKey("const")) {
			if (cnst != null) {
				jso.setConst(cnst);
			} else {
				jso.setConst(JSONSchemaObject.NULL_VALUE.NULL_VALUE);
			}
		}

		// The numeric keywords are accepted only when the parsed value is an Integer. A
		// non-Integer number such as 1.5 is reported as the wrong type and ignored.
		Integer val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "multipleOf", Integer.class);
		if (val != null) {
			jso.setMultipleOf(val.intValue());
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "maximum", Integer.class);
		if (val != null) {
			jso.setMaximum(val.intValue());
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "exclusiveMaximum", Integer.class);
		if (val != null) {
			jso.setExclusiveMaximum(val.intValue());
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "minimum", Integer.class);
		if (val != null) {
			jso.setMinimum(val.intValue());
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "exclusiveMinimum", Integer.class);
		if (val != null) {
			jso.setExclusiveMinimum(val.intValue());
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "maxLength", Integer.class);
		if (val != null) {
			jso.setMaxLength(val.intValue());
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "minLength", Integer.class);
		if (val != null) {
			jso.setMinLength(val.intValue());
		}

		String s = (String) getOfType(expectedKeywords, jo, pathSoFar, "pattern", String.class);
		if (s != null) {
			jso.setPattern(s);
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "maxItems", Integer.class);
		if (val != null) {
			jso.setMaxItems(val.intValue());
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "minItems", Integer.class);
		if (val != null) {
			jso.setMinItems(val.intValue());
		}

		Boolean boo = (Boolean) getOfType(expectedKeywords, jo, pathSoFar, "uniqueItems", Boolean.class);
		if (boo != null) {
			jso.setUniqueItems(boo);
		}

		// An array gives one schema per position, added in order with its index in the path; an
		// object or boolean gives a single schema.
		Object items = getOfType(expectedKeywords, jo, pathSoFar, "items", JSONObject.class, JSONArray.class, Boolean.class);
		if (items != null) {
			if (items instanceof JSONArray) {
				JSONArray ja = (JSONArray) items;
				for (int i = 0; i < ja.size(); i++) {
					Object o = ja.get(i);
					JSONSchemaObject itemsJO = fillSchemaObject(jso, o, pathSoFar + "/items[" + i + "]");
					jso.addItems(itemsJO);
				}
			} else {
				JSONSchemaObject itemsJO = fillSchemaObject(jso, items, pathSoFar + "/items");
				jso.addItems(itemsJO);
			}
		}

		// additionalItems and the single-subschema keywords below accept only an object or a
		// boolean, which fillSchemaObject turns into a node.
		Object o = getOfType(expectedKeywords, jo, pathSoFar, "additionalItems", JSONObject.class, Boolean.class);
		if (o != null) {
			jso.setAdditionalItems(fillSchemaObject(jso, o, pathSoFar + "/additionalItems"));
		}

		o = getOfType(expectedKeywords, jo, pathSoFar, "contains", JSONObject.class, Boolean.class);
		if (o != null) {
			jso.setContains(fillSchemaObject(jso, o, pathSoFar + "/contains"));
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "maxProperties", Integer.class);
		if (val != null) {
			jso.setMaxProperties(val.intValue());
		}

		val = (Integer) getOfType(expectedKeywords, jo, pathSoFar, "minProperties", Integer.class);
		if (val != null) {
			jso.setMinProperties(val.intValue());
		}

		// Each required entry must be a string; any other entry is reported by its index and
		// skipped.
		JSONArray req = (JSONArray) getOfType(expectedKeywords, jo, pathSoFar, "required", JSONArray.class);
		if (req != null) {
			for (int i = 0; i < req.size(); i++) {
				Object r = req.get(i);
				if (r instanceof String) {
					jso.addRequired((String) r);
				} else {
					erep.report(ErrorType.JSONSCHEMA_PROPERTY_OF_WRONG_TYPE, pathSoFar + "/required[" + i + "]",
							"Required array value must be a string");
				}
			}
		}

		props = (JSONObject) getOfType(expectedKeywords, jo, pathSoFar, "patternProperties", JSONObject.class);
		if (props != null) {
			for (String key : props.keySet()) {
				Object propo = props.get(key);
				JSONSchemaObject so = fillSchemaObject(jso, propo, pathSoFar + "/patternProperties/" + key);
				jso.addPatternProperty(key, so);
			}
		}

		o = getOfType(expectedKeywords, jo, pathSoFar, "additionalProperties", JSONObject.class, Boolean.class);
		if (o != null) {
			jso.setAdditionalProperties(fillSchemaObject(jso, o, pathSoFar + "/additionalProperties"));
		}

		o = getOfType(expectedKeywords, jo, pathSoFar, "propertyNames", JSONObject.class, Boolean.class);
		if (o != null) {
			jso.setPropertyNames(fillSchemaObject(jso, o, pathSoFar + "/propertyNames"));
		}

		JSONObject deps = (JSONObject) getOfType(expectedKeywords, jo, pathSoFar, "dependencies", JSONObject.class);
		if (deps != null) {
			for (String key : deps.keySet()) {
				Object depVal = deps.get(key);
				if (depVal instanceof JSONArray) {
					// An array names the properties that must be present along with key: it is
					// kept as one schema that requires them.
					JSONArray ja = (JSONArray) depVal;
					JSONSchemaObject so = new JSONSchemaObject();
					so.setParent(jso);
					for (int i = 0; i < ja.size(); i++) {
						Object ao = ja.get(i);
						if (ao instanceof String) {
							so.addRequired((String) ao);
						} else {
							erep.report(ErrorType.JSONSCHEMA_PROPERTY_OF_WRONG_TYPE, pathSoFar + "/dependencies/" + key + "[" + i + "]",
									"Dependency array value must be a string");
						}
					}
					jso.addDependency(key, so);
				} else {
					// Any non-array value is parsed as a schema. A number or string is reported by
					// fillSchemaObject and stored as a null dependency.
					JSONSchemaObject so = fillSchemaObject(jso, depVal, pathSoFar + "/dependencies/" + key);
					jso.addDependency(key, so);
				}
			}
		}

		o = getOfType(expectedKeywords, jo, pathSoFar, "if", JSONObject.class, Boolean.class);
		if (o != null) {
			jso.setIf(fillSchemaObject(jso, o, pathSoFar + "/if"));
		}

		o = getOfType(expectedKeywords, jo, pathSoFar, "then", JSONObject.class, Boolean.class);
		if (o != null) {
			jso.setThen(fillSchemaObject(jso, o, pathSoFar + "/then"));
		}

		o = getOfType(expectedKeywords, jo, pathSoFar, "else", JSONObject.class, Boolean.class);
		if (o != null) {
			jso.setElse(fillSchemaObject(jso, o, pathSoFar + "/else"));
		}

		JSONArray arr = (JSONArray) getOfType(expectedKeywords, jo, pathSoFar, "allOf", JSONArray.class);
		// An empty allOf, anyOf or oneOf array adds nothing and, unlike properties, is not
		// reported.
		if (arr != null && arr.size() > 0) {
			for (int i = 0; i < arr.size(); i++) {
				Object arro = arr.get(i);
				JSONSchemaObject ojo = fillSchemaObject(jso, arro, pathSoFar + "/allOf[" + i + "]");
				jso.addAllOf(ojo);
			}
		}

		arr = (JSONArray) getOfType(expectedKeywords, jo, pathSoFar, "anyOf", JSONArray.class);
		if (arr != null && arr.size() > 0) {
			for (int i = 0; i < arr.size(); i++) {
				Object arro = arr.get(i);
				JSONSchemaObject ojo = fillSchemaObject(jso, arro, pathSoFar + "/anyOf[" + i + "]");
				jso.addAnyOf(ojo);
			}
		}

		arr = (JSONArray) getOfType(expectedKeywords, jo, pathSoFar, "oneOf", JSONArray.class);
		if (arr != null && arr.size() > 0) {
			for (int i = 0; i < arr.size(); i++) {
				Object arro = arr.get(i);
				JSONSchemaObject ojo = fillSchemaObject(jso, arro, pathSoFar + "/oneOf[" + i + "]");
				jso.addOneOf(ojo);
			}
		}

		o = getOfType(expectedKeywords, jo, pathSoFar, "not", JSONObject.class, Boolean.class);
		if (o != null) {
			JSONSchemaObject ojo = fillSchemaObject(jso, o, pathSoFar + "/not");
			jso.addNot(ojo);
		}

		// format is read whatever the schema's type is.
		s = (String) getOfType(expectedKeywords, jo, pathSoFar, "format", String.class);
		if (s != null) {
			jso.setFormat(s);
		}

		// This check must stay last so that every keyword read above is already in
		// expectedKeywords.
		for (String key : jo.keySet()) {
			if (!expectedKeywords.contains(key)) {
				erep.report(ErrorType.JSONSCHEMA_UNKNOWN_PROPERTY, pathSoFar + "/" + key,
						"Unknown or out of place property");
			}
		}

		return jso;
	}


	/**
	 * Gets property of type from JSON object
	 * 
	 * @param expectedKeywords
	 *          set the property name is recorded in as an expected keyword
	 * @param jo
	 *          object to read the property from
	 * @param pathSoFar
	 *          path used in error reports
	 * @param name
	 *          property name
	 * @param clazz
	 *          accepted value types
	 * @return the value, or null if missing or of an unexpected type
	 */
	// disable warning about raw Classes, we want this method to be generic
	@SuppressWarnings("rawtypes")
	private final <T> T getOfType(Set<String> expectedKeywords, JSONObject jo, String pathSoFar, String name,
			Class... clazz) {
		// The name is recorded before the lookup, so a key that is present with the wrong type is
		// reported only once, as a wrong type and not also as unknown.
		expectedKeywords.add(name);
		Object o = jo.get(name);
		// A missing key and an explicit JSON null both return null without a report.
		if (o == null) {
			return null;
		} else {
			boolean found = false;
			for (int i = 0; i < clazz.length; i++) {
				Class c = clazz[i];
				// isAssignableFrom also matches subclasses, and passing Object.class admits any
				// non-null value. The loop does not stop at the first match, but the outcome is
				// the same.
				if (c.isAssignableFrom(o.getClass())) {
					found = true;
				}
			}

			if (!found) {
				erep.report(ErrorType.JSONSCHEMA_PROPERTY_OF_WRONG_TYPE, pathSoFar + "/" + name,
						"Unexpected value type " + o.getClass().getSimpleName());
				return null;
			} else {
				// The cast is unchecked. Callers that pass a single class cast the result to it,
				// while those that pass several keep an Object and test it with instanceof.
				return (T) o;
			}
		}
	}


	/**
	 * Resolves reference
	 * (should be called after the resolver has been filled by parsing schema)
	 * 
	 * @param jso schema to resolve
	 * @param ref reference URI to resolve
	 */
	public JSONSchemaObject resolveReference(JSONSchemaObject jso, String ref) {
		// Uses the IDs that earlier parse calls registered in the shared resolver.
		return resolver.resolveReference(jso, ref);
	}


	/**
	 * Tells what is the absolute URI to resolve an ID / URI against the provided
	 * subschema.
	 * 
	 * @param jso schema to resolve
	 * @param id reference to resolve
	 * @return absolute URI
	 */
	public String absoluteURI(JSONSchemaObject jso, String id) {
		// Uses the same resolver lookup that fills absoluteRef during parsing.
		return resolver.getAbsoluteId(jso, id);
	}

}
