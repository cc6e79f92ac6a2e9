// Stand-in for the locker's API server (R.string.URL), which can't be had: JDK only, run as
// `java stubs/ApiServer.java DATAFILE PORT`. It keeps the users, folders and files of DATAFILE in
// memory and answers GET /secure/iphone/index.php, or a POST of the same parameters as a form
// body (the login), with plists, as the app's callers read them:
// fid=login, getfolderitem, getnameforuploadimageAndroid and notifyupload.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

	static final List<String[]> users = new ArrayList<>();
	static final List<String[]> items = new ArrayList<>();
	/** Upload names handed out and not yet notified: name to its item row. */
	static final Map<String, String[]> pending = new HashMap<>();
	/** The extension for each fileid code the app sends (UserRootDirectory.getFileExtension). */
	static final String[] EXT = { "", "", "png", "doc", "pdf", "jpg", "bmp", "xls", "ppt", "txt",
			"gif", "mp4", "3gp", "mp3", "vcf", "docx", "mpa", "avi", "xlsx", "html" };
	static int nextId = 1000;

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("user"))
				users.add(f);
			else if (f[0].equals("item"))
				items.add(f);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.createContext("/secure/iphone/index.php", ApiServer::handle);
		server.start();
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery() + "&"
				+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String fid = String.valueOf(p.get("fid"));
		String body = fid.equals("login") ? login(p) : fid.equals("getfolderitem") ? folder(p)
				: fid.equals("getnameforuploadimageAndroid") ? uploadName(p)
				: fid.equals("notifyupload") ? notifyUpload(p) : null;
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">"
				+ (body == null ? "<integer>1</integer>" : body) + "</plist>\n").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml");
		ex.sendResponseHeaders(body == null ? 400 : 200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static String login(Map<String, String> p) {
		for (String[] u : users) {
			if (u[1].equalsIgnoreCase(p.get("ema")) && u[2].equals(p.get("pwd")) && u[3].equals(p.get("pin"))) {
				if (!Boolean.parseBoolean(u[4]))
					return "<integer>5</integer>";
				return "<array>" + dict("BucketName", u[7], "S3Key", u[8], "S3Value", u[9], "userID", u[5],
						"UserName", u[6], "UserEmail", u[1], "S3UsesSLL", "1", "groupid", u[10]) + "</array>";
			}
		}
		return "<integer>2</integer>";
	}

	static String folder(Map<String, String> p) {
		StringBuilder rows = new StringBuilder();
		for (String[] i : items) {
			if (i[1].equals(p.get("uid")) && i[3].equals(p.get("pid"))) {
				rows.append(dict("FileCode", i[8], "FileName", i[5], "FileSize", i[7], "FileType", i[6], "ID", i[2],
						"IsFile", i[4], "LastModified", i[9], "ParentID", i[3]));
			}
		}
		return rows.length() == 0 ? "<integer>0</integer>" : "<array>" + rows + "</array>";
	}

	/** A unique object name for the upload, or 10 when it would pass the user's quota. */
	static String uploadName(Map<String, String> p) {
		String uid = p.get("uid");
		long used = Long.parseLong(p.get("siz"));
		for (String[] i : items)
			if (i[1].equals(uid))
				used += Long.parseLong(i[7]);
		for (String[] u : users)
			if (u[5].equals(uid) && used > Long.parseLong(u[11]))
				return "<integer>10</integer>";
		int code = Integer.parseInt(p.get("fileid"));
		String ext = code > 0 && code < EXT.length ? EXT[code] : "";
		String name = UUID.randomUUID() + (ext.isEmpty() ? "" : "." + ext);
		pending.put(name, new String[] { "item", uid, "" + nextId++, p.get("pid"), "true",
				p.get("img") + (ext.isEmpty() ? "" : "." + ext), ext, p.get("siz"), name, null });
		return "<string>" + name + "</string>";
	}

	/** The named upload now shows in its folder. */
	static String notifyUpload(Map<String, String> p) {
		String[] item = pending.get(p.get("fcd"));
		if (item == null || !item[1].equals(p.get("uid")))
			return "<integer>0</integer>";
		pending.remove(p.get("fcd"));
		item[9] = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		items.add(item);
		return "<integer>1</integer>";
	}

	static String dict(String... kv) {
		StringBuilder d = new StringBuilder("<dict>");
		for (int k = 0; k < kv.length; k += 2)
			d.append("<key>").append(kv[k]).append("</key><string>").append(esc(kv[k + 1])).append("</string>");
		return d.append("</dict>").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
