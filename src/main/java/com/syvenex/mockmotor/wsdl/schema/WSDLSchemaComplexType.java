/*
 * Models an XML Schema complex type on top of WSDLSchemaType and holds its content model and
 * attribute declarations. The content can be simple content, complex content, an all, a choice, a
 * sequence or a group reference. Each slot is null until set, and nothing here checks that only
 * one is used. Attributes and attribute groups live in lists that start empty and are filled
 * through their getters, and anyAttribute only records that a wildcard was present.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WSDLSchemaComplexType extends WSDLSchemaType implements Serializable {
    private WSDLSchemaSimpleContent simpleContent;
	private WSDLSchemaComplexContent complexContent;
	private WSDLSchemaAll all;
	private WSDLSchemaChoice choice;
	private WSDLSchemaSequence sequence;
    private WSDLSchemaGroup group;
    private List<WSDLSchemaAttribute> attributes = new ArrayList<WSDLSchemaAttribute>();
    private List<WSDLSchemaAttributeGroup> attributeGroups = new ArrayList<WSDLSchemaAttributeGroup>();
    /**
     * These flags default to false, so a type that never sets abstract, mixed or anyAttribute
     * reports them as absent.
     */
    private boolean anyAttribute = false;
    private boolean isAbstract = false;
    /**
     * block and final are kept as raw strings and are null when not given.
     */
    private String block;
    /**
     * Named finalValue because final is a Java keyword; it is exposed as getFinal and setFinal.
     */
    private String finalValue;
    private boolean mixed = false;

	public WSDLSchemaAll getAll() {
		return all;
	}

	public void setAll(WSDLSchemaAll all) {
		this.all = all;
	}

	public WSDLSchemaSequence getSequence() {
		return sequence;
	}

	public void setSequence(WSDLSchemaSequence sequence) {
		this.sequence = sequence;
	}

	public WSDLSchemaComplexContent getComplexContent() {
		return complexContent;
	}

	public void setComplexContent(WSDLSchemaComplexContent complexContent) {
		this.complexContent = complexContent;
	}

	public WSDLSchemaChoice getChoice() {
		return choice;
	}

	public void setChoice(WSDLSchemaChoice choice) {
		this.choice = choice;
	}

	public List<WSDLSchemaAttribute> getAttributes() {
        return attributes;
    }

	public WSDLSchemaSimpleContent getSimpleContent() {
		return simpleContent;
	}

	public void setSimpleContent(WSDLSchemaSimpleContent simpleContent) {
		this.simpleContent = simpleContent;
	}

	public boolean isAnyAttribute() {
		return anyAttribute;
	}

	public void setAnyAttribute(boolean anyAttribute) {
		this.anyAttribute = anyAttribute;
	}

	public WSDLSchemaGroup getGroup() {
		return group;
	}

	public void setGroup(WSDLSchemaGroup group) {
		this.group = group;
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

	public boolean isMixed() {
		return mixed;
	}

	public void setMixed(boolean mixed) {
		this.mixed = mixed;
	}

	public List<WSDLSchemaAttributeGroup> getAttributeGroups() {
		return attributeGroups;
	}
}
