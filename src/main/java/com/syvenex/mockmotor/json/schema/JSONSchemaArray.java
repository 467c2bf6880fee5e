/*
 * Schema node wrapping a typed list, passing each list operation straight through.
 */
package com.syvenex.mockmotor.json.schema;

import java.util.ArrayList;
import java.util.List;

public class JSONSchemaArray<T> extends JSONSchemaBaseObject {
	private List<T> array = new ArrayList<T>();
	
	public int size() {
		return array.size();
	}
	
	public boolean add(T o) {
		return array.add(o);
	}
	
	public T get(int pos)  {
		return array.get(pos);
	}
	
	public void clear() {
		array.clear();
	}
	
	public boolean contains(JSONSchemaBaseObject o) {
		return array.contains(o);
	}
	
	public int indexOf(JSONSchemaBaseObject o) {
		return array.indexOf(o);
	}
	
	/**
	 * Removes by index, whereas remove with a node argument removes the first element equal to it.
	 */
	public Object remove(int pos) {
		return array.remove(pos);
	}
	
	public boolean remove(JSONSchemaBaseObject o) {
		return array.remove(o);
	}

	@Override
	public boolean equals(Object o) {
		// Equality is identity: two arrays with the same elements are still unequal.
		if (!(o instanceof JSONSchemaArray)) return false;
		return this==o;
	}
}
