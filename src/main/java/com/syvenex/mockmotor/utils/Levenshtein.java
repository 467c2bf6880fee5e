package com.syvenex.mockmotor.utils;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class Levenshtein {

	/**
	 * Edit distance of two texts; null counts as "".
	 */
	public static int distance(String s1, String s2) {
		return LevenshteinDistance.getDefaultInstance().apply(s1 == null ? "" : s1, s2 == null ? "" : s2);
	}
}
