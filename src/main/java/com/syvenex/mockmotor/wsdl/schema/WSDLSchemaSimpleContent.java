/*
 * Models the simpleContent of a complex type, which derives by a restriction or an extension; both
 * start null, and nothing here stops both from being set.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;

public class WSDLSchemaSimpleContent implements Serializable {
	private WSDLSchemaRestriction restriction;
	private WSDLSchemaExtension extension;

	public WSDLSchemaRestriction getRestriction() {
		return restriction;
	}

	public void setRestriction(WSDLSchemaRestriction restriction) {
		this.restriction = restriction;
	}

	public WSDLSchemaExtension getExtension() {
		return extension;
	}

	public void setExtension(WSDLSchemaExtension extension) {
		this.extension = extension;
	}
}
