package com.syvenex.mockmotor.wsdl;

import java.io.Serializable;
import java.util.Objects;

/**
 * A qualified name. Either part may be null. Equal namespace and name make equal objects.
 */
public class WSDLNamespaceAndName implements Serializable {
	private String namespace;
	private String name;

	public WSDLNamespaceAndName(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Parses "{namespace}name"; text without braces is taken whole as the name. Null text, or an
	 * empty "{}" namespace, leaves both parts null.
	 */
	public WSDLNamespaceAndName(String qname) {
		if (qname == null) {
			return;
		}
		int curly = qname.indexOf('}');
		if (!qname.startsWith("{") || curly < 0) {
			name = qname;
		} else if (curly > 1) {
			namespace = qname.substring(1, curly);
			name = qname.substring(curly + 1);
		}
	}

	/**
	 * Takes an attribute value, normally already "{namespace}name". A "prefix:name" left over is
	 * resolved through the namespaces declared on ctx and its parents.
	 */
	public WSDLNamespaceAndName(String value, _WSDLEntity ctx) {
		this(value);
		if (value != null && !value.startsWith("{") && value.contains(":")) {
			String[] prefixAndName = value.split(":", 2);
			namespace = ctx.getNamespaces().getNamespaceURI(prefixAndName[0]);
			name = prefixAndName[1];
		}
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WSDLNamespaceAndName)) {
			return false;
		}
		WSDLNamespaceAndName other = (WSDLNamespaceAndName) o;
		return Objects.equals(namespace, other.namespace) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(namespace, name);
	}

	/**
	 * "{namespace}name", or the bare name when there is no namespace.
	 */
	@Override
	public String toString() {
		if (namespace == null && name != null) {
			return name;
		}
		return "{" + namespace + "}" + name;
	}
}
