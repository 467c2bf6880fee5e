package com.syvenex.mockmotor.wsdl.schema;

import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;

import java.io.Serializable;

/**
 * Model of an xs:attribute: a declaration with a name, or a ref to one. type and ref are kept as
 * "{namespace}name" text; use stays null unless given.
 */
public class WSDLSchemaAttribute implements Serializable {
	private String namespace;
	private String name;
	private String defaultValue;
	private String fixedValue;
	private String form;
	private String ref;
	private String type;
	private String use;
	private WSDLSchemaSimpleType simpleType;

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Null for an attribute that only refers to another.
	 */
	public WSDLNamespaceAndName getNamespaceAndName() {
		return name == null ? null : new WSDLNamespaceAndName(namespace, name);
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getFixedValue() {
		return fixedValue;
	}

	public void setFixedValue(String fixedValue) {
		this.fixedValue = fixedValue;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public WSDLSchemaSimpleType getSimpleType() {
		return simpleType;
	}

	public void setSimpleType(WSDLSchemaSimpleType simpleType) {
		this.simpleType = simpleType;
	}
}
