// Stand-in for the operator's web service (it can't be had here): a small HTTP server that answers
// WebServiceUtil's SOAP calls from its own state, seeded from the JSON files in stubs/server/data.
package com.lx100.cmop.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lx100.cmop.util.Des3Util;
import com.lx100.cmop.util.Des3UtilRealName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	/** One operation: the call's parameters, decoded, to its answer. */
	public interface Op {
		Object answer(Map<String, String> params) throws Exception;
	}

	private static final Pattern BODY = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[^>]*>(.*)</(?:\\w+:)?\\1>", Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<(?:\\w+:)?(\\w+)[^>]*>([^<]*)</(?:\\w+:)?\\1>");
	/** Operations whose parameters and answer use the real-name encoding. */
	private static final String[] REAL_NAME_OPS = { "saveRealNameInfo", "queryAllCardsInfo" };

	public final Map<String, Op> ops = new HashMap<String, Op>();
	public final JsonObject data = new JsonObject();
	public final Gson gson = new Gson();
	private HttpServer http;

	public StubServer(File dataDir) throws IOException {
		File[] files = dataDir.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : part.entrySet()) {
				if (e.getValue().isJsonArray() && data.has(e.getKey())) {
					data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
				} else {
					data.add(e.getKey(), e.getValue());
				}
			}
		}
		StartOps.register(this);
		RealNameOps.register(this);
		LoginOps.register(this);
		CardOps.register(this);
		PayOps.register(this);
	}

	/** Starts on a free loopback port and points the JVM's HTTP proxy at it, as the app's addresses stay as written. */
	public static StubServer start() throws IOException {
		StubServer server = new StubServer(new File("stubs/server/data"));
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		server.proxyHere();
		return server;
	}

	/** Points the JVM's HTTP proxy at this server. */
	public void proxyHere() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] out;
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher body = BODY.matcher(request);
		if ("POST".equals(exchange.getRequestMethod()) && body.find()) {
			String op = body.group(1);
			boolean realName = Arrays.asList(REAL_NAME_OPS).contains(op);
			Map<String, String> params = new HashMap<String, String>();
			Matcher param = PARAM.matcher(body.group(2));
			while (param.find()) {
				String value = unescape(param.group(2));
				params.put(param.group(1), realName ? Des3UtilRealName.decode(value) : Des3Util.decode(value));
			}
			Object answer;
			try {
				answer = ops.get(op).answer(params);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
			String text = answer instanceof Number ? answer.toString()
					: answer instanceof String ? (String) answer : gson.toJson(answer);
			if (!(answer instanceof Number)) {
				text = realName ? Des3UtilRealName.encode(text) : Des3Util.encode(text);
			}
			out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><ns2:" + op + "Response xmlns:ns2=\"http://ws.vendor.example/\"><return>" + text
					+ "</return></ns2:" + op + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		} else {
			// A file download (an update package, a page): a few bytes stand for it.
			out = ("file " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
