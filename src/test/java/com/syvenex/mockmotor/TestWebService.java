/*
 * Each test sends multipart uploads through post and reads the JSON answers, carrying the diffid
 * from each answer into the next request. setUp starts the server only once per JVM, guarded by
 * the static base URL, so later tests reuse the same server and its state. uploadBothSides builds
 * the two-sided diff that most tests start from, and operation digs the first operation out of its
 * diffJson.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdldiffweb.JettyServerInner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Drives the web service over HTTP, as its users do: JettyServerInner runs in this JVM on a free
 * loopback port, with user.home in a temporary folder so the diff state stays out of the real one.
 */
public class TestWebService extends TestCase {

	/**
	 * Static so it survives across test instances: JUnit 3 makes a new instance per test method,
	 * and a non-null value marks the server as started.
	 */
	private static String base;

	private final HttpClient client = HttpClient.newHttpClient();

	@Override
	protected void setUp() throws Exception {
		if (base != null) {
			return;
		}
		// Set before the server thread starts, so the server sees the temporary home from its
		// first request.
		System.setProperty("user.home", Files.createTempDirectory("wsdldiff-home").toString());
		int port;
		// Port 0 lets the OS pick a free port; the socket closes at once so Jetty can bind that
		// port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// main blocks in join until the server stops, so it runs on its own thread; the thread is
		// a daemon so the JVM can exit after the tests without stopping the server.
		Thread server = new Thread(() -> {
			try {
				JettyServerInner.main(new String[] { String.valueOf(port), "/wsdldiff" });
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		server.setDaemon(true);
		server.start();
		// Polls up to 100 times at 100 ms, about 10 seconds, until a connection succeeds; if none
		// does, base is still set and the first request fails.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("localhost", port)) {
				break;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		base = "http://localhost:" + port + "/wsdldiff/ajax/";
	}

	/**
	 * Old side: the WSDL, answered with its missing schema, then the schema. New side: a zip of the
	 * WSDL and a changed schema. Each upload answers a new diffid.
	 */
	private JSONObject uploadBothSides() throws Exception {
		// Sent with no diffid, which starts a new diff; shop.wsdl alone leaves types.xsd
		// unresolved, so the answer names it as a missing schema and reports an unresolved
		// element.
		JSONObject old = post("uploadFile", null, "generation", "old", "file", new File("data/web/shop.wsdl"));
		JSONArray missing = (JSONArray) old.get("oldMissingSchemas");
		assertEquals("types.xsd", ((JSONObject) missing.get(0)).get("message"));
		assertEquals("CANNOT_RESOLVE_ELEMENT", ((JSONObject) ((JSONArray) old.get("oldMissingTypes")).get(0)).get("type"));

		String diffid = (String) old.get("diffid");
		// Uploading to an existing diffid still yields a fresh one, so each step must carry
		// forward the id from the latest answer.
		old = post("uploadFile", diffid, "generation", "old", "file", new File("data/web/types.xsd"));
		assertFalse(diffid.equals(old.get("diffid")));
		assertTrue(((JSONArray) old.get("oldMissingSchemas")).isEmpty());

		// The zip entries use bare file names, without the data/web/new folder.
		File zip = File.createTempFile("new", ".zip");
		try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
			for (File f : new File[] { new File("data/web/shop.wsdl"), new File("data/web/new/types.xsd") }) {
				zos.putNextEntry(new ZipEntry(f.getName()));
				zos.write(Files.readAllBytes(f.toPath()));
			}
		}
		return post("uploadFile", (String) old.get("diffid"), "generation", "nue", "file", zip);
	}

	private static JSONObject operation(JSONObject answer) {
		// Takes the first port, then the first operation of its binding; an empty array throws
		// IndexOutOfBoundsException rather than failing an assertion.
		JSONObject port = (JSONObject) ((JSONArray) ((JSONObject) answer.get("diffJson")).get("ports")).get(0);
		return (JSONObject) ((JSONArray) ((JSONObject) port.get("binding")).get("operations")).get(0);
	}

	public void testUploadAndDiff() throws Exception {
		JSONObject operation = operation(uploadBothSides());
		assertEquals("{http://example.org/shop}Order", operation.get("nueName"));
		assertEquals("OHOH", operation.get("otonImpact"));
		assertEquals("OHOH", operation.get("ntooImpact"));
	}

	/**
	 * A text part is the file's text, even when that text names a file on the server.
	 */
	public void testUploadedTextIsNotReadAsPath() throws Exception {
		File text = File.createTempFile("path", ".txt");
		// The file's content is the absolute path of a real WSDL; if the service read it as a
		// path, the schema would be recognised instead of coming back UNKNOWN.
		Files.writeString(text.toPath(), new File("data/web/shop.wsdl").getAbsolutePath());
		JSONObject answer = post("uploadFile", null, "generation", "old", "file", text);
		assertEquals("UNKNOWN", ((JSONObject) ((JSONArray) answer.get("oldSchemas")).get(0)).get("type"));
	}

	public void testGetChange() throws Exception {
		JSONObject answer = uploadBothSides();
		String diffid = (String) answer.get("diffid");
		// The uuid comes from the operation node, so getChange looks up that single change within
		// the diff.
		String change = get("getChange?diffid=" + diffid + "&uuid=" + operation(answer).get("uuid")).body();
		// The body escapes slashes as \/, so the expected text is escaped the same way.
		assertTrue(change, change.contains("\"nue\":\"{http:\\/\\/example.org\\/shop}note\""));

		// get rather than post, because post asserts a 200 status and an unknown uuid answers 500
		// with an error in the body.
		HttpResponse<String> unknown = get("getChange?diffid=" + diffid + "&uuid=unknown");
		assertEquals(500, unknown.statusCode());
		assertTrue(unknown.body().contains("error"));
	}

	public void testRemoveFile() throws Exception {
		String diffid = (String) uploadBothSides().get("diffid");
		// Removing types.xsd from the old side brings the missing-schema entry back and leaves one
		// schema on that side.
		JSONObject removed = post("removeFile", diffid, "generation", "old", "name", "types.xsd");
		JSONArray missing = (JSONArray) removed.get("oldMissingSchemas");
		assertEquals("types.xsd", ((JSONObject) missing.get(0)).get("message"));
		assertEquals(1, ((JSONArray) removed.get("oldSchemas")).size());
	}

	public void testRefresh() throws Exception {
		JSONObject uploaded = uploadBothSides();
		String diffid = (String) uploaded.get("diffid");
		// refresh answers the current state for an id without an upload; it must keep the same
		// diffid and an equal diffJson.
		JSONObject refreshed = (JSONObject) JSONValue.parse(get("refresh?diffid=" + diffid).body());
		assertEquals(diffid, refreshed.get("diffid"));
		assertEquals(uploaded.get("diffJson"), refreshed.get("diffJson"));
	}

	public void testJsonSchemaMode() throws Exception {
		// The extra path field switches each upload to JSON Schema mode; the first summary entry
		// then counts 2 incompatible changes.
		JSONObject old = post("uploadFile", null, "path", "jsonschema", "generation", "old", "file", new File("data/jsonschema/required/1.json"));
		JSONObject answer = post("uploadFile", (String) old.get("diffid"), "path", "jsonschema", "generation", "nue", "file", new File("data/jsonschema/required/2.json"));
		JSONObject breaking = (JSONObject) ((JSONArray) ((JSONObject) answer.get("summary")).get("data")).get(0);
		assertEquals("Incompatible changes", breaking.get("message"));
		// A JSON number may parse as Integer or Long, so it is compared through Number.
		assertEquals(2, ((Number) breaking.get("counter")).intValue());
	}

	private HttpResponse<String> get(String action) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + action)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * A multipart POST of name, value pairs; a File value goes as an uploaded file, a .txt one as
	 * text/plain, as a browser sends it.
	 */
	private JSONObject post(String action, String diffid, Object... fields) throws Exception {
		// A fixed boundary; it must not occur inside any uploaded file, or the server would split
		// the part there.
		String boundary = "----wsdldiff-test";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// When given, diffid goes first as its own text part; a null diffid omits it, which is how
		// the uploads start a new diff.
		if (diffid != null) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"diffid\"\r\n\r\n" + diffid + "\r\n").getBytes());
		}
		// fields alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException
		// at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] instanceof File) {
				File f = (File) fields[i + 1];
				// The .txt check sends text/plain, which the uploaded-text test relies on to reach
				// the service's text-part handling.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"; filename=\"" + f.getName()
						+ "\"\r\nContent-Type: " + (f.getName().endsWith(".txt") ? "text/plain" : "application/octet-stream") + "\r\n\r\n").getBytes());
				body.write(Files.readAllBytes(f.toPath()));
				// Each part's content ends with CRLF before the next boundary line.
				body.write("\r\n".getBytes());
			} else {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes());
			}
		}
		// The closing boundary carries two trailing dashes, which end the multipart body.
		body.write(("--" + boundary + "--\r\n").getBytes());
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + action))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
		// The body is the assertion message, so a failing status shows the server's error text.
		assertEquals(response.body(), 200, response.statusCode());
		// An answer that is not a JSON object makes this cast throw ClassCastException.
		return (JSONObject) JSONValue.parse(response.body());
	}
}
