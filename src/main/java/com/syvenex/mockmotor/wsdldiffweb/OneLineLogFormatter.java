package com.syvenex.mockmotor.wsdldiffweb;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record: time, level, the marks of the request the current thread serves (such as
 * its SESSION), and the message. A thrown exception follows on the lines after.
 */
public class OneLineLogFormatter extends Formatter {

	private static final ThreadLocal<Map<String, String>> marks = ThreadLocal.withInitial(LinkedHashMap::new);

	public static void mark(String key, String val) {
		marks.get().put(key, val);
	}

	public static void clear() {
		marks.get().clear();
	}

	@Override
	public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%1$tF %1$tT.%1$tL %2$s ", record.getMillis(), record.getLevel()));
		for (Map.Entry<String, String> mark : marks.get().entrySet()) {
			sb.append(mark.getKey()).append('=').append(mark.getValue()).append(' ');
		}
		sb.append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null) {
			sb.append(StringUtils.exceptionToString(record.getThrown()));
		}
		return sb.toString();
	}
}
