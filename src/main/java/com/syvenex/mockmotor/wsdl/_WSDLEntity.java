package com.syvenex.mockmotor.wsdl;

import com.syvenex.mockmotor.utils.CustomNamespaceContext;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the named WSDL parts. Each entity keeps the xmlns declarations made on its own element;
 * prefix lookups fall back to those of its parent.
 */
public abstract class _WSDLEntity implements Serializable {
	private _WSDLEntity parent;
	private WSDLNamespaceAndName name;
	private transient CustomNamespaceContext namespaces;

	protected _WSDLEntity(_WSDLEntity parent) {
		this.parent = parent;
		namespaces = parent == null ? new CustomNamespaceContext() : new CustomNamespaceContext(parent.getNamespaces());
	}

	public _WSDLEntity getParent() {
		return parent;
	}

	public WSDLNamespaceAndName getName() {
		return name;
	}

	public void setName(WSDLNamespaceAndName name) {
		this.name = name;
	}

	public CustomNamespaceContext getNamespaces() {
		return namespaces;
	}

	/**
	 * The first entity of that name, or null.
	 */
	static <T extends _WSDLEntity> T findByName(WSDLNamespaceAndName name, List<T> entities) {
		for (T entity : entities) {
			if (entity.getName() != null && entity.getName().equals(name)) {
				return entity;
			}
		}
		return null;
	}
}
