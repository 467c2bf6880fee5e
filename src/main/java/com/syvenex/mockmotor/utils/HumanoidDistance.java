package com.syvenex.mockmotor.utils;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections4.map.LRUMap;
import org.apache.commons.text.similarity.LevenshteinDistance;

public class HumanoidDistance {

    // speed up distance comparisons
    private static Map<String, Integer> knownDistances = Collections.synchronizedMap(new LRUMap<String, Integer>(10000));


	/**
	 * @return MAX_VALUE if distance is more than provided `ratio` to max length.
	 * */
	public static int distance(String first, String second, double ratio) {
		// Any null argument gives MAX_VALUE, and such calls never touch the cache.
		if (first == null && second != null) return Integer.MAX_VALUE;
		if (first != null && second == null) return Integer.MAX_VALUE;
		if (first == null && second == null) return Integer.MAX_VALUE;

        // The NUL separator keeps pairs like ("ab","c") and ("a","bc") on different cache keys.
        String key = first + "\0" + second + "\0" + ratio;
        Integer val = knownDistances.get(key);
        if (val != null) {
            return val;
        }

		String stutteredFirst = stutter(first);
		String stutteredSecond = stutter(second);
		LevenshteinDistance levenshtein = new LevenshteinDistance();
		Integer ret = levenshtein.apply(stutteredFirst, stutteredSecond);

		// Example: stutter("abc") is "aaaaabbbbccc", length 12. For "Vocation" against "Zocation"
		// the distance is 5 over 40, so 0.125. Two empty strings give 0/0, which is NaN; NaN is
		// never greater than ratio, so the result is 0.
		int max = Math.max(stutteredFirst.length(), stutteredSecond.length());

		if (((1.0 * ret) / max) > ratio) {
            knownDistances.put(key, Integer.MAX_VALUE);
			return Integer.MAX_VALUE;
		}

        knownDistances.put(key, ret);
		return ret;
	}

	/**
	 * Repeats each character of the text, the first character 5 times, the next 4 times and so on
	 * down to once, so that differences near the start of the text weigh more.
	 * */
	private static String stutter(String text) {
		StringBuilder result = new StringBuilder();
		int repeat = 5;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			for (int n = 0; n < repeat; n++) {
				result.append(c);
			}
			if (repeat > 1) {
				repeat--;
			}
		}
		return result.toString();
	}

	public static void main(String[] args) {
		distance("Vocation", "Zocation", 1);
		distance("Vocation", "Vocation.V2", 1);
	}

}
