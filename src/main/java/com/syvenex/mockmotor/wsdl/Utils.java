package com.syvenex.mockmotor.wsdl;

import java.util.Arrays;
import java.util.Objects;

public class Utils {

	/**
	 * Null-safe: two nulls are equal.
	 */
	public static boolean isEqual(Object o1, Object o2) {
		return Objects.equals(o1, o2);
	}

	/**
	 * "b a  c" gives "a b c".
	 */
	public static String sortSpaceSeparateString(String s) {
		String[] parts = s.trim().split("\\s+");
		Arrays.sort(parts);
		return String.join(" ", parts);
	}

	/**
	 * "{namespace}local", or just local without a namespace.
	 */
	public static String toQName(String namespace, String local) {
		return new WSDLNamespaceAndName(namespace, local).toString();
	}
}
