/*
 * Resolves XML namespace prefixes to URIs and back for XPath-style lookups, with an optional
 * parent context consulted for anything not bound locally. prefixToUri is the forward map, and
 * uriToPrefix is its reverse, kept in step by addPrefix on every binding. Local bindings shadow
 * the parent's in every lookup.
 */
package com.syvenex.mockmotor.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;

public class CustomNamespaceContext implements NamespaceContext {

	private Map<String, String>     prefixToUri = new HashMap<String, String>();

	/**
	 * Reverse index: each URI maps to the set of local prefixes currently bound to it; the set is
	 * removed once it becomes empty.
	 */
	private Map<String, Set<String>> uriToPrefix = new HashMap<String, Set<String>>();

	private CustomNamespaceContext parent;

	/**
	 * Arguments alternate prefix and URI, e.g. ("a","urn:x","b","urn:y") binds a to urn:x and b to
	 * urn:y.
	 */
	public CustomNamespaceContext(String... namespaces) {
		for (int i = 0; i < namespaces.length;) {
			String prefix = namespaces[i++];
			String namespace = namespaces[i++];
			prefixToUri.put(prefix, namespace);
			addPrefix(prefix, namespace);
		}
	}

	public CustomNamespaceContext(CustomNamespaceContext parent) {
		this.parent = parent;
	}
	
	public void addNamespace(String prefix, String namespace) {
		prefixToUri.put(prefix, namespace);
		addPrefix(prefix, namespace);
	}
	
	public String getNamespaceURI(String prefix) {
		String uri = prefixToUri.get(prefix);
		if (uri != null) {
			return uri;
		} else if (parent != null) {
			return parent.getNamespaceURI(prefix);
		} else {
			// With no binding anywhere in the chain, the result is the empty string rather than
			// null.
			return "";
		}
	}

	public String getPrefix(String namespaceURI) {
		Set<String> prefixes = uriToPrefix.get(namespaceURI);
		if (prefixes != null) {
			// With several prefixes on one URI, which one is returned depends on HashSet iteration
			// order.
			return prefixes.iterator().next();
		} else if (parent != null) {
			return parent.getPrefix(namespaceURI);
		} else {
			return null;
		}
	}

	public Iterator getPrefixes(String namespaceURI) {
		Set<String> ret = new HashSet<String>();
		Set<String> prefixes = uriToPrefix.get(namespaceURI);
		if (prefixes != null) {
			ret.addAll(prefixes);
		}
		if (parent != null) {
			Map<String, String> parentAll = parent.getAll();
			for (Map.Entry<String, String> entry : parentAll.entrySet()) {
				// Parent prefixes rebound locally are skipped, so a shadowed binding never shows
				// up for its old URI.
				if (namespaceURI.equals(entry.getValue()) && !prefixToUri.containsKey(entry.getKey())) {
					ret.add(entry.getKey());
				}
			}
		}
		return ret.iterator();
	}

	public Map<String,String> getAll() {
		Map<String, String> ret = new HashMap<String,String>();
		for (Map.Entry<String, String> ns : prefixToUri.entrySet()) {
			ret.put(ns.getKey(), ns.getValue());
		}
		if (parent != null) {
			// putIfAbsent keeps the local binding when the parent uses the same prefix.
			parent.getAll().forEach(ret::putIfAbsent);
		}
		return ret;
	}
	
	public Map<String,String> getAllWithoutParent() {
		Map<String, String> ret = new HashMap<String,String>();
		for (Map.Entry<String, String> ns : prefixToUri.entrySet()) {
			ret.put(ns.getKey(), ns.getValue());
		}
		return ret;
	}
	
	private void addPrefix(String prefix, String namespace) {
		// Removes the prefix from whichever URI it was bound to before, dropping that URI's set if
		// it empties, so a rebound prefix maps back to its new URI only.
		uriToPrefix.values().removeIf(bound -> bound.remove(prefix) && bound.isEmpty());
		Set<String> prefixes = uriToPrefix.get(namespace);
		if (prefixes == null) {
			prefixes = new HashSet<String>();
			uriToPrefix.put(namespace, prefixes);
		}
		prefixes.add(prefix);
	}
	
}
