package com.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Calls the locker API: a GET, or a POST with the parameters as its form body, over
 * HttpURLConnection, its plist answer read by XMLPropertyListConfigurationNew. A failed request
 * throws.
 */
public class RestClient {

	public enum RequestMethod {
		GET, POST
	}

	private String url;
	/**
	 * Starts empty. AddParam puts "?" before the first pair and "&" before each later one.
	 */
	private StringBuilder query = new StringBuilder();
	private ArrayList<Object> response;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		// Only the value is URL-encoded, as UTF-8; the name is appended as given. Example:
		// AddParam("a", "x y") then AddParam("b", "1") gives "?a=x+y&b=1".
		query.append(query.length() == 0 ? "?" : "&").append(name).append("=")
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/** Login answers: parsed by parse. */
	public void Execute(RequestMethod method, int type) throws IOException {
		try (InputStream in = open(method)) {
			response = XMLPropertyListConfigurationNew.parse(in);
		}
	}

	/** Folder listings: parsed by parseFile. */
	public void Execute1(RequestMethod method) throws IOException {
		try (InputStream in = open(method)) {
			response = XMLPropertyListConfigurationNew.parseFile(in);
		}
	}

	/** Upload names: getFileName fills LoginArray.returnFileName, left null when none comes back. */
	public void ExecuteUpdate(RequestMethod method) throws IOException {
		// Cleared before the request so that a failed call or an answer without a name cannot
		// leave the previous upload's name behind.
		LoginArray.setReturnFileName(null);
		try (InputStream in = open(method)) {
			XMLPropertyListConfigurationNew.getFileName(in);
		}
	}

	/** Notifications: the answer is not read. */
	public void Execute2(RequestMethod method) throws IOException {
		// The stream is opened only so the request is sent, then closed unread.
		open(method).close();
	}

	public ArrayList<Object> getResponse() {
		return response;
	}

	private InputStream open(RequestMethod method) throws IOException {
		// A GET carries the parameters on the URL itself.
		if (method == RequestMethod.GET)
			return new URL(url + query).openConnection().getInputStream();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			// substring(1) drops the leading "?", so the body is "a=x+y&b=1". A POST therefore
			// needs at least one AddParam; with none, substring(1) throws.
			out.write(query.substring(1).getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws IOException here on an error status, so the caller sees a
		// failed request as an exception.
		return connection.getInputStream();
	}
}
