/*
 * Models a derivation by extension from a base type: the base reference, an optional all, choice
 * or sequence, the added attributes and attribute groups, an anyAttribute flag and a group.
 * WSDLSchemaSimpleContent and WSDLSchemaComplexContent each hold one of these.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WSDLSchemaExtension implements Serializable {
    /**
     * The base type reference is kept as a plain string and is not resolved here.
     */
    private String base;
    private WSDLSchemaAll all;
    private WSDLSchemaChoice choice;
    private WSDLSchemaSequence sequence;
    private List<WSDLSchemaAttribute> attributes = new ArrayList<WSDLSchemaAttribute>();
    private List<WSDLSchemaAttributeGroup> attributeGroups = new ArrayList<WSDLSchemaAttributeGroup>();
    private boolean anyAttribute = false;
    /**
     * Unlike the all, choice and sequence slots, group starts as an empty WSDLSchemaGroup, so
     * getGroup returns non-null unless setGroup is given null.
     */
    private WSDLSchemaGroup group = new WSDLSchemaGroup();

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public WSDLSchemaSequence getSequence() {
		return sequence;
	}

	public void setSequence(WSDLSchemaSequence sequence) {
		this.sequence = sequence;
	}

	public WSDLSchemaAll getAll() {
		return all;
	}

	public void setAll(WSDLSchemaAll all) {
		this.all = all;
	}

	public List<WSDLSchemaAttribute> getAttributes() {
		return attributes;
	}

	public boolean isAnyAttribute() {
		return anyAttribute;
	}

	public void setAnyAttribute(boolean anyAttribute) {
		this.anyAttribute = anyAttribute;
	}

	public WSDLSchemaChoice getChoice() {
		return choice;
	}

	public void setChoice(WSDLSchemaChoice choice) {
		this.choice = choice;
	}

	public WSDLSchemaGroup getGroup() {
		return group;
	}

	public void setGroup(WSDLSchemaGroup group) {
		this.group = group;
	}

	public List<WSDLSchemaAttributeGroup> getAttributeGroups() {
		return attributeGroups;
	}

}
