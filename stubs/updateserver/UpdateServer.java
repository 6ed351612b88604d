/*
 * Stand-in for the vendor's update server, which can't be had here. It serves one folder on
 * 127.0.0.1 port 80 (the app's URLs carry no port; stubs/hosts points their host names here):
 * - POST /interface/version answers the folder's release record, release.properties (ver_num,
 *   ver_name, ver_date, ver_memo, ver_url, ver_nec), as {"result":{...}}, with ver_filesize taken
 *   from the size of the file that ver_url names in the folder;
 * - a POST whose path ends in /Interface/getyiyanfk (the feedback form) is added to feedback.txt;
 * - any other GET serves the file under that path, e.g. /yiyan/yyws.apk.
 * Run by hand (port 80 wants root): java -cp target/classes updateserver.UpdateServer FOLDER
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

public class UpdateServer {

	private static final String[] VERSION_KEYS = { "ver_num", "ver_name", "ver_date",
			"ver_filesize", "ver_memo", "ver_url", "ver_nec" };

	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
		System.out.println("update server: serving " + args[0] + " on 127.0.0.1:80");
	}

	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				boolean post = "POST".equals(exchange.getRequestMethod());
				byte[] body;
				int code = 200;
				if (post && path.equals("/interface/version")) {
					body = version(folder).getBytes("UTF-8");
				} else if (post && path.endsWith("/Interface/getyiyanfk")) {
					String form = new String(read(exchange.getRequestBody()), "UTF-8");
					OutputStream out = new FileOutputStream(new File(folder, "feedback.txt"), true);
					out.write((URLDecoder.decode(form, "UTF-8") + "\n").getBytes("UTF-8"));
					out.close();
					body = "{\"result\":\"1\"}".getBytes("UTF-8");
				} else if (!post && new File(folder, path).isFile()) {
					body = read(new FileInputStream(new File(folder, path)));
				} else {
					code = 404;
					body = "not found".getBytes("UTF-8");
				}
				exchange.getResponseHeaders().set("Content-Type", post
						? "application/json; charset=UTF-8" : "application/octet-stream");
				exchange.sendResponseHeaders(code, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static String version(File folder) throws IOException {
		Properties release = new Properties();
		InputStream in = new FileInputStream(new File(folder, "release.properties"));
		release.load(new InputStreamReader(in, "UTF-8"));
		in.close();
		File apk = new File(folder, new URL(release.getProperty("ver_url", "http://x/")).getPath());
		release.setProperty("ver_filesize", String.format("%.2fMB", apk.length() / 1048576.0));
		StringBuilder json = new StringBuilder("{\"result\":{");
		for (String key : VERSION_KEYS) {
			String value = release.getProperty(key, "");
			json.append(key.equals("ver_num") ? "" : ",").append('"').append(key).append("\":\"")
					.append(value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n"))
					.append('"');
		}
		return json.append("}}").toString();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
