/*
 * A serializable bean filled through its setters. The occurrence bounds start at "1" and hold
 * text. A group either defines its content in one of the three particles or points elsewhere
 * through ref, but nothing here enforces either split.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;

/**
 * Model of an xs:group: a named definition, or a ref to one. all, choice and sequence stay null
 * unless set.
 */
public class WSDLSchemaGroup implements Serializable {
	private String namespace;
	private String name;
	private String ref;
	/**
	 * Strings rather than ints, so maxOccurs can carry "unbounded" as written in the schema.
	 */
	private String minOccurs = "1";
	private String maxOccurs = "1";
	private WSDLSchemaAll all;
	private WSDLSchemaChoice choice;
	private WSDLSchemaSequence sequence;

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getMinOccurs() {
		return minOccurs;
	}

	public void setMinOccurs(String minOccurs) {
		this.minOccurs = minOccurs;
	}

	public String getMaxOccurs() {
		return maxOccurs;
	}

	public void setMaxOccurs(String maxOccurs) {
		this.maxOccurs = maxOccurs;
	}

	public WSDLSchemaAll getAll() {
		return all;
	}

	public void setAll(WSDLSchemaAll all) {
		this.all = all;
	}

	public WSDLSchemaChoice getChoice() {
		return choice;
	}

	public void setChoice(WSDLSchemaChoice choice) {
		this.choice = choice;
	}

	public WSDLSchemaSequence getSequence() {
		return sequence;
	}

	public void setSequence(WSDLSchemaSequence sequence) {
		this.sequence = sequence;
	}
}
