/*
 * Servlet helpers for response status, headers and bodies, and for reading request parameters into
 * one map whatever the encoding. getRequestParameters builds that map once per thread from
 * multipart parts, a form or text body, or the container's parameters. It caches the map together
 * with the temp files that binary parts were spooled to. clearParametersCache must run before the
 * thread serves another request, or the previous request's map is returned.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.utils.WSDLUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

public class ServletUtils {

	/**
	 * Sets status 405 only; no body or Allow header is written.
	 */
	public static void notPermitted(HttpServletResponse res) {
		res.setStatus(405);
	}

	public static void addNoCache(HttpServletResponse res) {
		res.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
		res.setHeader("Pragma", "no-cache");
		res.setHeader("Expires", "0");
	}

	/**
	 * A null or blank body is sent as empty; closing the writer commits the response, so status
	 * and headers must already be set.
	 */
	public static void setBody(HttpServletResponse res, String ret) throws IOException {
		if (ret != null && !ret.trim().isEmpty()) {
			res.getWriter().write(ret);
		} else {
			res.getWriter().write("");
		}
		res.getWriter().close();
	}

	public static void setBody(HttpServletResponse res, byte[] ret) throws IOException {
		res.getOutputStream().write(ret);
		res.getOutputStream().close();
	}

	public static void redirectTemporary(HttpServletResponse res, String loc) {
		res.setHeader("Location", loc);
		res.setStatus(307);
	}
	/**
	 * Trims, maps null, blank and the literal undefined to null, and drops one trailing #. It then
	 * URL-decodes only when the first % is followed by two digits: a%20b becomes a b, while 50%
	 * and %2F are returned as they are.
	 */
	public static String normalizeStringValue(String value) throws UnsupportedEncodingException {
		if (value != null) {
			value = value.trim();
		}
		if ("undefined".equals(value)) {
			value = null;
		}
		if (value != null && value.length() == 0) {
			value = null;
		}
		if (value != null && value.endsWith("#")) {
			value = value.substring(0,value.length()-1);
		}
		if (value != null) {
			int percent = value.indexOf('%');
			if (percent >= 0) {
				if (percent < value.length()-2) {
					if (Character.isDigit(value.charAt(percent+1)) && Character.isDigit(value.charAt(percent+2))) {
						value = URLDecoder.decode(value,"UTF-8");
					}
				}
			}
		}
		return value;
	}

	private static ThreadLocal<HashMap<String, Object>> cachedParameters = new ThreadLocal<>();

	/**
	 * The temp files this thread's request parts were spooled to. Only these are read back as
	 * files; any other value is the text itself, even when it names a file on the server.
	 */
	private static ThreadLocal<List<String>> spooledFiles = ThreadLocal.withInitial(ArrayList::new);

	public static boolean isSpooledFile(String value) {
		return spooledFiles.get().contains(value);
	}

	public static Map<String, Object> getRequestParameters(HttpServletRequest req) throws Exception {
		HashMap<String, Object> cached = cachedParameters.get();
		if (cached != null) {
			return cached;
		}
		HashMap<String, Object> parameters = new HashMap<>();
		String ct = req.getContentType();
		// Multipart: each part gives one value, and the request's query string adds to the same
		// map.
		if (ct != null && ct.startsWith("multipart/form-data")) {
			Collection<Part> parts = req.getParts();
			if (parts != null) {
				Iterator<Part> i = parts.iterator();
				while (i != null && i.hasNext()) {
					Part part = i.next();
					String pct = part.getContentType();
					String partName = part.getName();
					String fileName = part.getSubmittedFileName();
					// A part with no content type, or a text one, is read as text. Any other part
					// is copied to a temp file, and that file's absolute path becomes the value
					// and is recorded so isSpooledFile accepts it.
					if (pct != null && !isTextContentType(pct)) {
						// non-text content type
						File tempFile = File.createTempFile("wsdldiff", ".tmp");
						try (FileOutputStream fos = new FileOutputStream(tempFile); InputStream is = part.getInputStream()) {
							byte[] buf = new byte[1024];
							while (true) {
								int n = is.read(buf);
								if (n <= 0) {
									break;
								}
								fos.write(buf, 0, n);
							}
						}
						spooledFiles.get().add(tempFile.getAbsolutePath());
						addValue(parameters, partName, tempFile.getAbsolutePath());
					} else {
						String charset = getContentTypeCharset(pct);
						if (charset == null) {
							// Without a declared charset the part is taken as UTF-8.
							charset = "UTF-8";
						}
						InputStream is = part.getInputStream();
						// a declared charset other than UTF-8 decodes the part; else a BOM may tell
						InputStreamReader isr = "UTF-8".equalsIgnoreCase(charset) ? WSDLUtils.bomAwareReader(is) : new InputStreamReader(is, charset);
						StringBuilder sb = new StringBuilder();
						try (BufferedReader br = new BufferedReader(isr)) {
							String line = null;
							while ((line = br.readLine()) != null) {
								if (sb.length() > 0) {
									sb.append("\n");
								}
								sb.append(line);
							}
						}
						String value = sb.toString();
						addValue(parameters,partName,value);
					}
					// The browser's file name is stored under the part name plus $$$fileName, so
					// part schema gives schema$$$fileName.
					if (fileName != null) {
						addValue(parameters, partName + "$$$fileName", fileName);
					}
				}
			}
			parseQueryString(parameters, req.getQueryString());
		} else if (((ct != null && ct.startsWith("text/plain"))) && "XMLHttpRequest".equalsIgnoreCase(req.getHeader("X-Requested-With"))
				|| (ct != null && ct.contains("application/x-www-form-urlencoded"))) {
			String body = StringUtils.read(req.getInputStream());
			parseQueryString(parameters, body);
		} else {
			// Otherwise the container's parameters are used, each value passed through
			// normalizeStringValue.
			Enumeration<String> names = req.getParameterNames();
			while (names.hasMoreElements()) {
				String name = names.nextElement();
				if (!parameters.containsKey(name)) {
					String[] values = req.getParameterValues(name);
					if (values != null) {
						for (String value : values) {
							value = normalizeStringValue(value);
							addValue(parameters, name, value);
						}
					}
				}
			}
		}
		cachedParameters.set(parameters);
		return parameters;
	}

	public static String getContentType(String pct) {
		return getContentTypeProperty(pct, null);
	}
	public static String getContentTypeCharset(String pct) {
		return getContentTypeProperty(pct, "charset");
	}

	/**
	 * Splits on ; and matches the property name case-insensitively after trimming; the value is
	 * returned as written. Example: text/xml; charset=ISO-8859-1 gives ISO-8859-1 for charset and
	 * text/xml for a null prop, and a property without = gives null.
	 */
	public static String getContentTypeProperty(String pct, String prop) {
		if (pct == null) {
			return null;
		}
		String[] vals = pct.split(";");
		if (prop == null) {
			if (vals.length > 0) {
				return vals[0];
			}
			return null;
		}
		for (String val:vals) {
			String[] valval = val.trim().split("=",2);
			if (prop.equalsIgnoreCase(valval[0])) {
				if (valval.length>1) {
					return valval[1];
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Compares only the part before the first ; (when it is not at index 0) against six text, JSON
	 * and XML types, ignoring case.
	 */
	private static boolean isTextContentType(String pct) {
		if (pct == null) {
			return true;
		}
		int n = pct.indexOf(';');
		if (n > 0) {
			pct = pct.substring(0, n).trim();
		}
		String[] texts = { "text/plain", "text/xml", "text/json", "application/json", "application/xml", "text/html"};
		for (String ct : texts) {
			if (ct.equalsIgnoreCase(pct)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each &-separated pair is URL-decoded and then split at its first =. A pair without = gets an
	 * empty value, and one trailing # is cut from values, so a=1&b&c=x%23 gives a=1, b empty, c=x.
	 */
	private static void parseQueryString(Map<String, Object> parameters, String qs)
			throws UnsupportedEncodingException {
		if (qs == null) {
			return;
		}
		String[] vals = qs.split("&");
		for (String val : vals) {
			String decoded = URLDecoder.decode(val, "UTF-8");
			String[] nameValue = decoded.split("=", 2);
			if (nameValue.length == 2) {
				String nv = nameValue[1];
				if (nv != null && nv.endsWith("#")) {
					nv = nv.substring(0,nv.length()-1);
				}
				addValue(parameters, nameValue[0], nv);
			} else {
				addValue(parameters, nameValue[0], "");
			}
		}
	}

	public static String encodeQueryString(String qs) throws UnsupportedEncodingException {
		return URLEncoder.encode(qs, "UTF-8");
	}

	/**
	 * Strips one leading underscore from the name, so _file is stored as file, and trims the
	 * value. A name's first value is stored as a String, the second turns it into a List holding
	 * both, and later ones are appended.
	 */
	@SuppressWarnings("unchecked")
	private static void addValue(Map<String, Object> parameters, String name, String value) {
		if (name.startsWith("_")) {
			name = name.substring(1);
		}
		if (value != null) {
			value = value.trim();
		}
		Object o = parameters.get(name);
		if (o == null) {
			parameters.put(name, value);
		} else {
			if (o instanceof List) {
				List ol = (List) o;
				ol.add(value);
			} else if (o instanceof String) {
				List<String> ol = new ArrayList<>();
				ol.add((String) o);
				ol.add(value);
				parameters.put(name, ol);
			}
		}
	}

	public static void response(HttpServletResponse res, int code, String contentType, String body) throws IOException {
		res.setStatus(code);
		res.setContentType(contentType);
		setBody(res, body);
	}

	public static void response200(HttpServletResponse res, String contentType, String body) throws IOException {
		response(res, 200, contentType, body);
	}

	/**
	 * Removes both thread-locals, so the next request on this thread parses again and no longer
	 * treats the old temp paths as spooled files.
	 */
	public static void clearParametersCache() {
		cachedParameters.remove();
		spooledFiles.remove();
	}

}
