/*
 * Static helpers: they read a stream into text with any byte order mark skipped, compare and test
 * strings that may be null, and flatten exception cause chains into joined messages or trimmed
 * traces. They also format percentages, byte counts, elapsed times and timestamps. The only shared
 * state is a per-thread date formatter used by both humanReadableTime overloads. main prints
 * sample outputs of the formatters.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import net.pempek.unicode.UnicodeBOMInputStream;

public class StringUtils {

	private static final int MAX_SYVENEX_LINES = 10;

	/**
	 * A null stream gives "". Each line is appended with "\n", so CRLF input comes back with LF
	 * endings and the result always ends in "\n" unless it is empty. Bytes are decoded with the
	 * platform default charset.
	 */
	public static String read(InputStream is) throws IOException {
		if (is == null)
			return "";
		UnicodeBOMInputStream ubomis = new UnicodeBOMInputStream(is);
		// Without this, a leading byte order mark would appear as the first character of the text.
		ubomis.skipBOM();
		
		StringBuilder sb = new StringBuilder();
		LineNumberReader lnr = new LineNumberReader(new InputStreamReader(ubomis));
		while (true) {
			String line = lnr.readLine();
			if (line == null)
				break;
			sb.append(line).append("\n");
		}
		// Closing the reader also closes the BOM stream and the caller's stream.
		lnr.close();
		return sb.toString();
	}

	public static byte[] decodeBase64(String base64String) {
        return DatatypeConverter.parseBase64Binary(base64String);
	}

	/**
	 * Two nulls count as equal. One null against a non-null string is unequal, because
	 * s2.equals(null) is false.
	 */
	public static boolean isEqual(String s1, String s2) {
		if (s1 != null) {
			return s1.equals(s2);
		} else if (s2 != null) {
			return s2.equals(s1);
		} else {
			return true;
		}
	}

	public static boolean isNotNullOrEmpty(String s) {
		if (s == null) 
			return false;
		// Strings made only of whitespace count as empty.
		return !s.trim().isEmpty();
	}
	
	/**
	 * Walks the cause chain from the outermost exception and joins the distinct non-null messages
	 * with "; ". For example, "x" caused by "x" caused by "y" gives "x; y".
	 */
	public static String exceptionMessages(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		Set<String> known = new HashSet<>();
		while (ex != null) {
			String msg = ex.getMessage();
			if (msg != null && !known.contains(msg)) {
				if (sb.length() > 0)
					sb.append("; ");
				sb.append(msg);
				known.add(msg);
			}
			ex = ex.getCause();
		}
		return sb.toString();
	}
	
	/**
	 * Emits one block per level of the cause chain, outermost first, with no separator between the
	 * blocks.
	 */
	public static String exceptionToString(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		while (ex != null) {
			exceptionOneLevel(sb, ex);
			ex = ex.getCause();
		}
		return sb.toString();
	}
	
	/**
	 * Appends "class: message" and then stack frames. Frames are printed down to the last one of a
	 * consecutive run of com.syvenex frames, then "..." stands for the rest. Frames above the first
	 * com.syvenex frame, such as library code, are still printed. Without any com.syvenex frame, the
	 * full trace is printed.
	 */
	private static void exceptionOneLevel(StringBuilder sb, Throwable ex) {
		String clz = ex.getClass().getCanonicalName();
		String msg = ex.getMessage();
		StackTraceElement[] st = ex.getStackTrace();
		sb.append(clz).append(": ").append(msg).append("\n");
		boolean seenSyvenex = false;
		for (StackTraceElement ste : st) {
			String cn = ste.getClassName();
			boolean syvenex = cn.startsWith("com.syvenex");
			if (syvenex) {
				seenSyvenex = true;
			}
			if (seenSyvenex && !syvenex) {
				sb.append("\t").append("...\n");
				break;
			}
			sb.append("\t").append(ste.getClassName()).append(".").append(ste.getMethodName());
			// The file name is null when the frame has no source location, and then only
			// class.method is printed.
			String fn = ste.getFileName();
			if (fn != null) {
				sb.append("(").append(ste.getFileName()).append(":").append(ste.getLineNumber()).append(")");
			}
			sb.append("\n");
		}
	}

	/**
	 * True for null, "" and whitespace-only strings.
	 */
	public static boolean isNullOrEmpty(String s) {
		return !isNotNullOrEmpty(s);
	}

	/**
	 * A String[] is rendered as "[a,b]", with null elements printed as "null" and an empty array
	 * as "[]". Any other object uses its own toString.
	 */
	public static String toString(Object o) {
		if (o == null)
			return "null";
		StringBuilder sb = new StringBuilder();
		if (o instanceof String[]) {
			String[] ss = (String[]) o;
			sb.append("[");
			boolean first = true;
			for (String s : ss) {
				if (!first)
					sb.append(",");
				sb.append(s);
				first = false;
			}
			sb.append("]");
		}
		// sb is non-empty only in the String[] case, because the brackets are always appended
		// there.
		if (sb.length() > 0) {
			return sb.toString();
		} else { 
			return o.toString();
		}
	}

	/**
	 * Compare strings that might be null.
	 */
	public static int compareStrings(String name, String name2) {
		// Nulls sort after every non-null string, so sorting "b", null, "a" gives a, b, null.
		if (name == null && name2 == null) {
			return 0;
		} else if (name == null && name2 != null) {
			return 1;		// nulls are high
		} else if (name2 == null && name != null) {
			return -1;		// nulls are high
		} else {
			return name.compareTo(name2);
		}
	}

	/**
	 * p is a fraction and is truncated, not rounded. Above 0.2: 0.257 becomes 25, printed as
	 * "25%". Otherwise: 0.1234 becomes 123, then 12.3, printed as "12.3%".
	 */
	public static String formatPercent(double p) {
		if (p > 0.2) {
			long lp = (long) (p * 100.0);
			return String.format("%.0f", lp * 1.0) + "%";
		} else {
			long lp = (long) (p * 1000.0);
			return String.format("%.1f", lp / 10.0) + "%";
		}
	}

	/**
	 * Uses decimal units, where 1 GB is 10^9 bytes. 737_437_500 gives 0.737 GB, so it is shown as
	 * "737.4MB". 1_200_000_000 gives "1.2GB". 3 bytes give "0.0MB".
	 */
	public static String formatMemorySize(long n) {
		double d = n/1000000000.0;		// GB
		if (d < 1.0) {
			return String.format("%.1fMB", d*1000.0);
		} else {
			return String.format("%.1fGB", d);
		}
	}
	
	/**
	 * Bare holder for two strings with no behaviour of its own.
	 */
	public static class StringPair {
		public String left;
		public String right;
	}

	/**
	 * Prints sample outputs for manual checking. The last call parses a fixed timestamp in the
	 * default time zone.
	 */
	public static void main(String[] argv) throws ParseException {
		System.out.println(StringUtils.formatMemorySize(32_300_000_000L));
		System.out.println(StringUtils.formatMemorySize(1_200_000_000));
		System.out.println(StringUtils.formatMemorySize(1_000_000_000));
		System.out.println(StringUtils.formatMemorySize(737_437_500));
		System.out.println(StringUtils.formatMemorySize(73_743_700));
		System.out.println(StringUtils.formatMemorySize(7_374_370));
		System.out.println(StringUtils.formatMemorySize(1_373_500));
		System.out.println(StringUtils.formatMemorySize(134_300));
		System.out.println(StringUtils.formatMemorySize(13_730));
		System.out.println(StringUtils.formatMemorySize(3_730));
		System.out.println(StringUtils.formatMemorySize(373));
		System.out.println(StringUtils.formatMemorySize(33));
		System.out.println(StringUtils.formatMemorySize(3));
		
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 1));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 1_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 10_005));
		System.out.println("---");
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 100_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 80_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 69_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 67_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 66_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 65_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 59_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 6_505));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 4_505));
		System.out.println("---");
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 1_000_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 10_000_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 100_000_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 1_000_000_005));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 10_000_000_005L));
		System.out.println(StringUtils.humanReadableAgoTime(System.currentTimeMillis() - 100_000_000_005L));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parsed = sdf.parse("2017-04-30 12:18:01");
		String hr = humanReadableAgoTime(parsed.getTime());
        System.out.println(hr);
	}

	/**
	 * Splits now minus when into truncated years (365 days), days, hours, minutes, seconds and
	 * milliseconds. For example, 10_000_000_005 ms gives 115 days with 64_000_005 ms left, so the
	 * result is "115 days 17 hours".
	 */
	public static String humanReadableAgoTime(long when) {
		long now = System.currentTimeMillis();
		long el = now - when;
		long SECOND = 1000L;
		long MINUTE = 60 * SECOND;
		long HOUR = 60*MINUTE;
		long DAY = 24*HOUR;
		long YEAR = 365*DAY;
		StringBuilder sb = new StringBuilder();
		// cnt limits how many units are printed. Years and days are not checked against it, but
		// each unit from hours down is, so output stops once two units are out.
		int cnt = 2;
		long prevComponent = 0;
		long n = el/YEAR;
		if (n>0) {
			if (n==1) {
				sb.append(n + " year");
			} else {
				sb.append(n + " years");
			}
			prevComponent = n*YEAR;
			el -= prevComponent;
			cnt--;
		}
		n = el/DAY;
		if (n>0) {
			if (sb.length()>0)
				sb.append(' ');
			if (n==1) {
				sb.append(n + " day");
			} else {
				sb.append(n + " days");
			}
			prevComponent = n*DAY;
			el -= prevComponent;
			cnt--;
		}
		n = el/HOUR;
		if (cnt>0 && n>0) {
			if (sb.length()>0)
				sb.append(' ');
			if (n==1) {
				sb.append(n + " hour");
			} else {
				sb.append(n + " hours");
			}
			prevComponent = n*HOUR;
			el -= prevComponent;
			cnt--;
		}
		n = el/MINUTE;
		if (cnt>0  && n>0) {
			if (sb.length()>0)
				sb.append(' ');
			if (n==1) {
				sb.append(n + " minute");
			} else {
				sb.append(n + " minutes");
			}
			prevComponent = n*MINUTE;
			el -= prevComponent;
			cnt--;
		}
		n = el/SECOND;
		// Seconds are printed even when zero if fewer than two units have been printed so far. An
		// elapsed time of 1 ms therefore gives "0 seconds 1 ms", and 100_005 ms gives "1 minute 40
		// seconds".
		if (cnt>0) {
			if (sb.length()>0)
				sb.append(' ');
			if (n==1) {
				sb.append(n + " second");
			} else {
				sb.append(n + " seconds");
			}
			prevComponent = n*SECOND;
			el -= prevComponent;
			cnt--;
		}
		n = el;
		if (cnt>0) {
			if (sb.length()>0)
				sb.append(' ');
			sb.append(n + " ms");
			prevComponent = n;
			el -= prevComponent;
			cnt--;
		}
		return sb.toString();
	}

	/**
	 * SimpleDateFormat keeps mutable state, so each thread gets its own instance. Times are
	 * formatted in the default time zone.
	 */
	private static ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	/**
	 * The value returned is the formatted String.
	 */
	public static Object humanReadableTime(long when) {
		Date date = new Date(when);
		return sdf.get().format(date);
	}

	public static Object humanReadableTime(Date date) {
		return sdf.get().format(date);
	}

}
