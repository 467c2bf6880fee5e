/*
 * Holds the selector XPath of an identity constraint as unparsed text.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;

public class WSDLSchemaUniqueSelector implements Serializable {
	private String xpath;

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}
}
