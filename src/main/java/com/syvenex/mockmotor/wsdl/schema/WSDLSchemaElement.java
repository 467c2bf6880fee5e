/*
 * Holds one xs:element's attributes and its inline simple or complex type as plain fields with
 * getters and setters, with no checking of its own. WSDL.findElement matches top-level elements on
 * name after choosing the schema by target namespace. toString gives the "{namespace}name" text,
 * or the bare name when namespace is null, through Utils.toQName.
 */
package com.syvenex.mockmotor.wsdl.schema;

import com.syvenex.mockmotor.wsdl.Utils;
import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of an xs:element. Occurrence bounds default to "1", as in XML Schema; nillable stays null
 * unless given. ref and substitutionGroup are kept as "{namespace}name" text.
 */
public class WSDLSchemaElement implements Serializable {
	private String namespace;
	private String name;
	/**
	 * Already split into namespace and name, unlike ref and substitutionGroup, which stay text.
	 */
	private WSDLNamespaceAndName type;
	/**
	 * Named isAbstract because abstract is a Java keyword; false unless set.
	 */
	private boolean isAbstract = false;
	private String block;
	/**
	 * Same reason: final is reserved, so the field is finalValue while the accessors are getFinal
	 * and setFinal.
	 */
	private String finalValue;
	private String defaultValue;
	private String fixedValue;
	/**
	 * Bounds stay strings so a maxOccurs of "unbounded" is kept as written; nothing here compares
	 * min with max.
	 */
	private String minOccurs = "1";
	private String maxOccurs = "1";
	private String nillable;
	private String form;
	private String ref;
	private String substitutionGroup;
	/**
	 * Inline anonymous types, each null when absent.
	 */
	private WSDLSchemaSimpleType simpleType;
	private WSDLSchemaComplexType complexType;
	/**
	 * Live list of xs:unique constraints, empty when none are declared.
	 */
	private List<WSDLSchemaUnique> uniques = new ArrayList<WSDLSchemaUnique>();

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WSDLNamespaceAndName getType() {
		return type;
	}

	public void setType(WSDLNamespaceAndName type) {
		this.type = type;
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	public String getFinal() {
		return finalValue;
	}

	public void setFinal(String finalValue) {
		this.finalValue = finalValue;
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

	public String getNillable() {
		return nillable;
	}

	public void setNillable(String nillable) {
		this.nillable = nillable;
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

	public String getSubstitutionGroup() {
		return substitutionGroup;
	}

	public void setSubstitutionGroup(String substitutionGroup) {
		this.substitutionGroup = substitutionGroup;
	}

	public WSDLSchemaSimpleType getSimpleType() {
		return simpleType;
	}

	public void setSimpleType(WSDLSchemaSimpleType simpleType) {
		this.simpleType = simpleType;
	}

	public WSDLSchemaComplexType getComplexType() {
		return complexType;
	}

	public void setComplexType(WSDLSchemaComplexType complexType) {
		this.complexType = complexType;
	}

	public List<WSDLSchemaUnique> getUniques() {
		return uniques;
	}

	@Override
	public String toString() {
		// Same text as WSDLNamespaceAndName.toString: namespace "urn:a" with name "Order" gives
		// "{urn:a}Order", and a null namespace gives just "Order".
		return Utils.toQName(namespace, name);
	}
}
