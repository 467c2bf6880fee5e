package com.syvenex.mockmotor.wsdl.schema;

import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;

import java.io.Serializable;

/**
 * Common part of simple and complex types. An anonymous type has a null name.
 */
public abstract class WSDLSchemaType implements Serializable {
	private String namespace;
	private String name;

	public WSDLSchemaType() {
	}

	public WSDLSchemaType(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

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

	public WSDLNamespaceAndName getNamespaceAndName() {
		return new WSDLNamespaceAndName(namespace, name);
	}

	/**
	 * "{namespace}name", or "{embedded}" for an anonymous type.
	 */
	@Override
	public String toString() {
		return name == null ? "{embedded}" : "{" + namespace + "}" + name;
	}
}
