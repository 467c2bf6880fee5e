/*
 * A serializable bean filled through setters and through the lists its getters return, since
 * enumeration, attributes and attributeGroups have no setters. The length and digit facets are
 * boxed Integers so that null can mark absence. The four bound facets stay strings, as their value
 * type depends on the base, which stays unresolved.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of an xs:restriction, of a simple type (its facets) or of complex content (its particle
 * and attributes). A facet that is absent stays null; the lists are live.
 */
public class WSDLSchemaRestriction implements Serializable {
	/**
	 * Base is kept as the raw reference text, not resolved.
	 */
	private String base;
	/**
	 * Values in the order added; duplicates are kept.
	 */
	private List<String> enumeration = new ArrayList<String>();
	/**
	 * The setters take int and box it, so a facet once set cannot be returned to null through this
	 * class.
	 */
	private Integer fractionDigits;
	private Integer length;
	private Integer maxLength;
	private Integer minLength;
	private Integer totalDigits;
	/**
	 * Kept as text because comparing them depends on the base type, which is not resolved here; an
	 * inclusive and an exclusive bound may both be set.
	 */
	private String maxExclusive;
	private String maxInclusive;
	private String minExclusive;
	private String minInclusive;
	/**
	 * One pattern only: a second setPattern call replaces the first.
	 */
	private String pattern;
	private String whiteSpace;
	/**
	 * Content particle for a complex-content restriction; all four may be set at once, since no
	 * setter clears the others.
	 */
	private WSDLSchemaGroup group;
	private WSDLSchemaSequence sequence;
	private WSDLSchemaChoice choice;
	private WSDLSchemaAll all;
	/**
	 * Attributes and attribute groups, each in the order added.
	 */
	private List<WSDLSchemaAttribute> attributes = new ArrayList<WSDLSchemaAttribute>();
	private List<WSDLSchemaAttributeGroup> attributeGroups = new ArrayList<WSDLSchemaAttributeGroup>();
	/**
	 * Only a flag: no namespace list or processing mode is kept for the wildcard.
	 */
	private boolean anyAttribute = false;

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public List<String> getEnumeration() {
		return enumeration;
	}

	public Integer getFractionDigits() {
		return fractionDigits;
	}

	public void setFractionDigits(int fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public Integer getTotalDigits() {
		return totalDigits;
	}

	public void setTotalDigits(int totalDigits) {
		this.totalDigits = totalDigits;
	}

	public String getMaxExclusive() {
		return maxExclusive;
	}

	public void setMaxExclusive(String maxExclusive) {
		this.maxExclusive = maxExclusive;
	}

	public String getMaxInclusive() {
		return maxInclusive;
	}

	public void setMaxInclusive(String maxInclusive) {
		this.maxInclusive = maxInclusive;
	}

	public String getMinExclusive() {
		return minExclusive;
	}

	public void setMinExclusive(String minExclusive) {
		this.minExclusive = minExclusive;
	}

	public String getMinInclusive() {
		return minInclusive;
	}

	public void setMinInclusive(String minInclusive) {
		this.minInclusive = minInclusive;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getWhiteSpace() {
		return whiteSpace;
	}

	public void setWhiteSpace(String whiteSpace) {
		this.whiteSpace = whiteSpace;
	}

	public WSDLSchemaGroup getGroup() {
		return group;
	}

	public void setGroup(WSDLSchemaGroup group) {
		this.group = group;
	}

	public WSDLSchemaSequence getSequence() {
		return sequence;
	}

	public void setSequence(WSDLSchemaSequence sequence) {
		this.sequence = sequence;
	}

	public WSDLSchemaChoice getChoice() {
		return choice;
	}

	public void setChoice(WSDLSchemaChoice choice) {
		this.choice = choice;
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
