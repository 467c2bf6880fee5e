package com.syvenex.mockmotor.wsdl;

import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaRestriction;

/**
 * Sample values that keep to a restriction's facets.
 */
public class ValueRestriction {
	private WSDLSchemaRestriction restriction;

	public ValueRestriction(WSDLSchemaRestriction restriction) {
		this.restriction = restriction;
	}

	/**
	 * "string", padded or cut to the length, minLength and maxLength facets.
	 */
	public String string() {
		Integer min = restriction.getLength() != null ? restriction.getLength() : restriction.getMinLength();
		Integer max = restriction.getLength() != null ? restriction.getLength() : restriction.getMaxLength();
		StringBuilder sb = new StringBuilder("string");
		while (min != null && sb.length() < min) {
			sb.append('x');
		}
		if (max != null && sb.length() > max) {
			sb.setLength(max);
		}
		return sb.toString();
	}
}
