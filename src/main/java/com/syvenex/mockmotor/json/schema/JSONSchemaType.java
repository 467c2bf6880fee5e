/*
 * Lists the seven names a schema's type keyword may use, each kept with its exact keyword string.
 */
package com.syvenex.mockmotor.json.schema;

/**
 * JSON Schema supported types.
 */
public enum JSONSchemaType {
	NULL("null"), BOOLEAN("boolean"), OBJECT("object"), ARRAY("array"), INTEGER("integer"), NUMBER("number"), STRING(
			"string");

	private String name;


	JSONSchemaType(String name) {
		this.name = name;
	}


	@Override
	public String toString() {
		return name;
	}


	/**
	 * Matches exactly and case-sensitively; an unknown or null value gives null, which the parser
	 * reports as an unknown type.
	 */
	public static JSONSchemaType byValue(String val) {
		for (JSONSchemaType t : values()) {
			if (t.name.equals(val)) {
				return t;
			}
		}
		return null;
	}
}
