/*
 * Serializable base for schema nodes, where each concrete subclass must define equals.
 */
package com.syvenex.mockmotor.json.schema;

import java.io.Serializable;

public abstract class JSONSchemaBaseObject implements Serializable {
	@Override
	public abstract boolean equals(Object o);
}
