/*
 * Holds an attribute group's own attributes, the nested groups it pulls in, and whether it allows
 * any attribute, as plain state that WSDL.findAttributeGroup matches on name.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of an xs:attributeGroup: a named definition, or a ref to one. The lists are live.
 */
public class WSDLSchemaAttributeGroup implements Serializable {
	/**
	 * Only a setter: the namespace is recorded but not read here, and WSDL.findAttributeGroup
	 * picks the schema by its target namespace instead.
	 */
	private String namespace;
	private String name;
	private String ref;
	private List<WSDLSchemaAttribute> attributes = new ArrayList<WSDLSchemaAttribute>();
	private List<WSDLSchemaAttributeGroup> attributeGroups = new ArrayList<WSDLSchemaAttributeGroup>();
	/**
	 * Stays false unless set, for a group without xs:anyAttribute.
	 */
	private boolean anyAttribute = false;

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

	public List<WSDLSchemaAttribute> getAttributes() {
		return attributes;
	}

	public List<WSDLSchemaAttributeGroup> getAttributeGroups() {
		return attributeGroups;
	}

	public boolean isAnyAttribute() {
		return anyAttribute;
	}

	public void setAnyAttribute(boolean anyAttribute) {
		this.anyAttribute = anyAttribute;
	}
}
