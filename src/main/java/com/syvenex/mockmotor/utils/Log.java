/*
 * Sends the application's log messages through the root java.util.logging logger. configureLogging
 * points that logger at a rotating file, falling back to a temp file, and attaches a daily Jetty
 * access log to the server. Before configureLogging runs, messages go to whatever handlers the
 * root logger already has.
 */
package com.syvenex.mockmotor.utils;

import com.syvenex.mockmotor.wsdldiffweb.OneLineLogFormatter;
import com.syvenex.mockmotor.wsdldiffweb.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.eclipse.jetty.server.NCSARequestLog;
import org.eclipse.jetty.server.Server;

public class Log {

	/**
	 * Root logger (empty name); every static method here writes through it, so the handler swap in
	 * addFileHandler affects all of them.
	 */
	public static Logger logger = LogManager.getLogManager().getLogger("");
	
	public static void info(String string) {
		logger.info(string);
	}
	
	public static void fine(String dump) {
		logger.fine(dump);
	}

	public static void error(String string, Throwable e) {
		logger.log(Level.SEVERE,string,e);
	}

	public static void error(String string) {
		logger.log(Level.SEVERE,string);
	}

	public static void warning(String string, Throwable ex) {
		logger.log(Level.WARNING,string,ex);
	}
	
	public static void configureLogging(Server server, String webRoot) throws IOException {
		
		// Every run of non-alphanumeric characters is dropped, e.g. "/mock-motor" gives the
		// directory logs.mockmotor, relative to the working directory.
		webRoot = webRoot.replaceAll("[^a-zA-Z0-9]+", "");
		
		File wd = new File("logs." + webRoot);
		wd.mkdirs();

		File log = new File(wd, "wsdldiff.log");
		
		try {
			addFileHandler(log);
			System.out.println("INFO: Using log file " + log.getAbsolutePath());
		} catch (Exception ex) {
			String msg1 = "WARNING: Cannot write into specified log directory " + log.getAbsolutePath();
			String exs = StringUtils.exceptionToString(ex);
			System.err.println(msg1);
			System.err.println(exs);
			log = File.createTempFile("mockmotor", ".log");
			String msg2 = "WARNING: Using " + log.getAbsolutePath() + " instead.";
			System.err.println(msg2);
			addFileHandler(log);
			logger.warning(msg1);
			logger.warning(exs);
			logger.warning(msg2);
		}
		
		info("Using Java " + System.getProperty("java.runtime.version"));
				
		File access = new File(wd, "access.log");
		
		// Access log: file names carry a yyyy_MM_dd date, files are kept 90 days, entries are
		// appended in extended format with GMT times, and the forwarded client address is
		// preferred over the direct peer.
		NCSARequestLog requestLog = new NCSARequestLog();

		requestLog.setFilename(access.getAbsolutePath());
		requestLog.setFilenameDateFormat("yyyy_MM_dd");
		requestLog.setRetainDays(90);
		requestLog.setAppend(true);
		requestLog.setExtended(true);
		requestLog.setLogCookies(false);
		requestLog.setLogTimeZone("GMT");
		requestLog.setLogLatency(false);
		requestLog.setPreferProxiedForAddress(true);
		server.setRequestLog(requestLog);
		
		info("Using access log " + access.getAbsolutePath());
	}

	private static void addFileHandler(File log) throws IOException {
		// Every existing handler is removed, so after this call messages reach only the new file.
		Handler[] handlers = Log.logger.getHandlers();
		for (Handler handler : handlers) {
			logger.removeHandler(handler);
		}
		log.getParentFile().mkdirs();
		// Rotates over at most 10 files of up to 10,000,000 bytes each.
		Handler handler = new FileHandler(log.getAbsolutePath(), 10 * 1000 * 1000, 10);
		handler.setFormatter(new OneLineLogFormatter());
		logger.setUseParentHandlers(false);
		logger.addHandler(handler);
		logger.setLevel(Level.INFO);

		// The probe is logged at WARNING, so it passes the INFO level set just above.
		logger.warning("Writing this message into log to check if the log file " + log.getAbsolutePath() + " is accessible...");
		logger.info("It is.");
	}

	public static void mark(String val) {
		OneLineLogFormatter.mark("SESSION", val);
	}
}
