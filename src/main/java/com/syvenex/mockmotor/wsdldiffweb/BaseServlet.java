/*
 * Entry servlet for both GET and POST. doAny resolves a diff id from the parameter, then a
 * type-specific cookie, else makes a new one. It loads or creates that id's serialized Workset in
 * its own working directory. It then calls, by reflection, the subclass method named by the last
 * URI segment with (diffid, workset, params) and sends its JSONObject back. Worksets are written
 * with Java serialization and cached through soft references in a 20-entry LRU map. Failures
 * become a 500 JSON response with an "error" message, and per-request state is cleared in every
 * case.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.minidev.json.JSONObject;

public class BaseServlet extends HttpServlet {

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doAny(req, resp);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doAny(req, resp);
	}

	protected void doAny(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		String diffid = null;
		File workDir = null;
		File wsFile = null;
		Workset workset = null;
		DiffType type = DiffType.WSDL;
		
		try {
			Map<String, Object> params = ServletUtils.getRequestParameters(req);

			String path = (String) params.get("path");
			Log.info("param path: " + path);
			// The cookie name includes the type, so WSDL and JSON Schema diffs each remember their
			// own most recent id.
			if (path != null && path.contains("jsonschema")) {
				type = DiffType.JSON_SCHEMA;
			}

			diffid = (String) params.get("diffid");
			Log.info("param diff id: " + diffid);
			
			if (StringUtils.isNullOrEmpty(diffid)) {
				diffid = getCookie(req, cookieName(type.name()));
				Log.info("cookie diff id: " + diffid);
			}
			// the diff id becomes a directory name, so only plain ids are accepted
			if (!StringUtils.isNullOrEmpty(diffid) && !diffid.matches("[A-Za-z0-9-]+")) {
				diffid = null;
			}
			if (StringUtils.isNullOrEmpty(diffid)) {
				diffid = generateDiffid();
				Log.info("new diff id: " + diffid);
			}

			// If the stored workset's type differs from the requested one, a fresh id is
			// generated. That id has no Workset file, so the next pass creates a new workset and
			// leaves the loop.
			for (;;) {

				Log.mark(diffid);
				workDir = getWorkingDirectory(diffid);
				if (!workDir.exists()) {
					Log.info("New workdir");
					workDir.mkdirs();
				}

				wsFile = getWorksetFile(workDir);
				if (!wsFile.exists()) {
					Log.info("New workset");
					workset = new Workset(workDir);
					workset.type = type;
					break;
				}

				workset = readWorkset(diffid, wsFile);
				if (type.equals(workset.type)) break;
				
				Log.info("Wrong workset type, recreating");
				diffid = generateDiffid();
				Log.info("new diff id: " + diffid);
			}

			// Every POST forks into a new diff id and directory, building its Workset from the one
			// just loaded.
			if ("POST".equals(req.getMethod())) {
				diffid = generateDiffid();
				Log.info("New diffid: " + diffid);
				Log.mark(diffid);
				workDir = getWorkingDirectory(diffid);
				Log.info("New work directory: " + workDir.getAbsolutePath());
				workset = new Workset(workDir, workset);
			}

			String uri = req.getRequestURI();
			
			Log.info("URI " + uri);
			
			// For example, "/app/ajax/uploadFile" gives "uploadFile", and "/app/" gives "", which
			// becomes "index".
			String method = uri;
			int slash = uri.lastIndexOf('/');
			if (slash >= 0) {
				method = uri.substring(slash + 1, uri.length());
			}

			if (method.trim().length() == 0) {
				method = "index";
			}

			// the last path segment names the handler method of the subclass
			Method toCall = null;
			Method[] methods = getClass().getDeclaredMethods();
			// getDeclaredMethods sees only the concrete subclass. If several methods match, the
			// last one found wins. invoke passes three arguments, so a handler with a different
			// arity fails at call time.
			for (Method m : methods) {
				if (m.getName().equals(method)
						&& m.getParameterTypes().length >= 2
						&& m.getParameterTypes()[0].equals(String.class)
						&& m.getParameterTypes()[1].equals(Workset.class)) {
					toCall = m;
					toCall.setAccessible(true);
				}
			}
			if (toCall == null) {
				throw new RuntimeException("Unknown action " + method);
			}

			JSONObject ret = (JSONObject) toCall.invoke(this, diffid, workset, params);

			if (ret == null) {
				ret = new JSONObject();
				ret.put("message", "OK");
			}

			// A handler may return its own "diffid", which then replaces the current id in the
			// response and the cookie.
			String newDiffId = (String) ret.get("diffid");

			if (newDiffId != null) {
				diffid = newDiffId;
				workDir = getWorkingDirectory(newDiffId);
				wsFile = getWorksetFile(workDir);
			}

			if (ret.get("diffid") == null) {
				ret.put("diffid", diffid);
			}

			if (diffid != null) {
				setCookie(resp, cookieName(type.name()), diffid);
			}

			String rets = ret.toJSONString();
			ServletUtils.response200(resp, "application/json; charset=utf-8", rets);
			return;
			
		} catch (Throwable e) {
			
			Throwable failure = e;
			// Reflection wraps handler exceptions, so the wrapped exception is unwrapped to report
			// the real message. A null message is reported as "NPE".
			if (failure instanceof InvocationTargetException) {
				failure = ((InvocationTargetException) failure).getTargetException();
			}

			Log.error("Failed to execute", failure);

			JSONObject ret = new JSONObject();
			ret.put("error", failure.getMessage() == null ? "NPE" : failure.getMessage());
			String rets = ret.toJSONString();
			
			ServletUtils.response(resp, 500, "application/json; charset=utf-8", rets);
			return;
			
		} finally {
			ServletUtils.clearParametersCache();
			Log.info("Request completed");
			OneLineLogFormatter.clear();
		}
	}


	private static final String RECENT_DIFFID = "RECENT_DIFFID";
	
	private String cookieName(String type) {
		return type + "_" + RECENT_DIFFID;
	}


	public static String getCookie(HttpServletRequest req, String name) {
		Cookie[] cookies = req.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (name.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	public static void setCookie(HttpServletResponse resp, String name, String value) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath("/");
		// One year in seconds: 365 × 24 × 3600 = 31,536,000.
		cookie.setMaxAge(365 * 24 * 3600);
		resp.addCookie(cookie);
	}


	public static File getWorksetFile(File workDir) {
		return new File(workDir, "Workset");
	}


	public static String generateDiffid() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The id is an 8-digit day stamp, a hyphen and the first 16 hex characters of a random
		// UUID with its hyphens removed, 25 characters in all. It therefore passes the character
		// check in doAny.
		return sdf.format(new Date()) + "-" + UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
	}


	/**
	 * Uses user.home/diffid/<id>, creating it here. If mkdirs fails, it falls back to tmpdir/<id>
	 * without creating that directory; doAny does so.
	 */
	public static File getWorkingDirectory(String diffid) {
		File baseDir = new File(System.getProperty("user.home"));
		File diPath = new File(baseDir, "diffid");
		File wdPath = new File(diPath, diffid);
		if (!wdPath.isDirectory()) {
			if (!wdPath.mkdirs()) {
				baseDir = new File(System.getProperty("java.io.tmpdir"));
				wdPath = new File(baseDir, diffid);
			}
		}
		return wdPath;
	}


	/**
	 * The third constructor argument true makes the map access-ordered, so get moves an entry to
	 * the end. Once size exceeds maxEntries, the least recently used entry is dropped. A capacity
	 * of maxEntries+1 with load factor 1.0 keeps the table from resizing before eviction starts.
	 */
	private static class LruCache<A, B> extends LinkedHashMap<A, B> {
		private final int maxEntries;

		public LruCache(final int maxEntries) {
			super(maxEntries + 1, 1.0f, true);
			this.maxEntries = maxEntries;
		}

		@Override
		protected boolean removeEldestEntry(final Map.Entry<A, B> eldest) {
			return super.size() > maxEntries;
		}
	}

	/**
	 * Synchronized because requests run concurrently, and on an access-ordered map even get
	 * reorders entries. Soft references let the GC reclaim worksets under memory pressure, after
	 * which readWorkset reloads them from disk.
	 */
	private static Map<String, SoftReference<Workset>> worksets = Collections.synchronizedMap(new LruCache<String, SoftReference<Workset>>(20));


	public static Workset readWorkset(String diffid, File wsFile) throws Exception {

		SoftReference<Workset> sr = worksets.get(diffid);
		// A reference the GC has cleared counts as a cache miss.
		if (sr != null && sr.get() != null) {
			Log.info("Read workset from cache");
			return sr.get();
		}

		long start = System.currentTimeMillis();

		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(wsFile));
		Workset workset = null;
		try {
			workset = (Workset) ois.readObject();
		} catch (Exception ex) {
			// Any deserialization or cast failure yields an empty Workset for the same directory
			// instead of an error.
			workset = new Workset(wsFile.getParentFile());
		} finally {
			ois.close();
		}

		long end = System.currentTimeMillis();
		Log.info("Read workset OK in " + (end - start) + "ms");

		worksets.put(diffid, new SoftReference<Workset>(workset));

		return workset;
	}

	public static void writeWorkset(String diffid, File wsFile, Workset workset) throws Exception {

		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(wsFile));
		oos.writeObject(workset);
		oos.close();

		// Caching right after the write means the next readWorkset for this id skips the disk.
		worksets.put(diffid, new SoftReference<Workset>(workset));
	}

	
}
