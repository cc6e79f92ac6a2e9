package com.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Calls the locker API: a GET with URL-encoded parameters over HttpURLConnection, its plist answer
 * read by XMLPropertyListConfigurationNew. A failed request throws.
 */
public class RestClient {

	public enum RequestMethod {
		GET
	}

	private String url;
	private StringBuilder query = new StringBuilder();
	private ArrayList<Object> response;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		query.append(query.length() == 0 ? "?" : "&").append(name).append("=")
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/** Login answers: parsed by parse. */
	public void Execute(RequestMethod method, int type) throws IOException {
		try (InputStream in = open()) {
			response = XMLPropertyListConfigurationNew.parse(in);
		}
	}

	/** Folder listings: parsed by parseFile. */
	public void Execute1(RequestMethod method) throws IOException {
		try (InputStream in = open()) {
			response = XMLPropertyListConfigurationNew.parseFile(in);
		}
	}

	/** Upload names: getFileName fills LoginArray.returnFileName. */
	public void ExecuteUpdate(RequestMethod method) throws IOException {
		try (InputStream in = open()) {
			XMLPropertyListConfigurationNew.getFileName(in);
		}
	}

	/** Notifications: the answer is not read. */
	public void Execute2(RequestMethod method) throws IOException {
		open().close();
	}

	public ArrayList<Object> getResponse() {
		return response;
	}

	private InputStream open() throws IOException {
		return new URL(url + query).openConnection().getInputStream();
	}
}
