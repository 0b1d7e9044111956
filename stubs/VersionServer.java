/*
 * Stand-in for the version server, which is not part of this app. Run as
 *   java stubs/VersionServer.java PORT VERSION UPGRADE
 * It answers each request to /version_check with {"version":"VERSION","app_upgrade":"UPGRADE"} and
 * prints the group_id and user_id of the form it received.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VersionServer {

	public static void main(String[] args) throws IOException {
		final byte[] answer = ("{\"version\":\"" + args[1] + "\",\"app_upgrade\":\"" + args[2] + "\"}")
				.getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/version_check", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> form = new HashMap<String, String>();
				for (String field : body.split("&")) {
					String[] pair = field.split("=", 2);
					if (pair.length == 2) {
						form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
								URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
					}
				}
				System.out.println("group_id=" + form.get("group_id") + " user_id=" + form.get("user_id"));
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		System.out.println("Version server on port " + args[0]);
	}
}
