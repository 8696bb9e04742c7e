// Stand-in for the game server (README.md): answers the app's game request on loopback.
// Run: java stubs/server/gameserver/GameServer.java PORT
package gameserver;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class GameServer {
	/** Starts the server on loopback (port 0: a free one); gives the game request's context. */
	public static HttpContext start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String address = "http://127.0.0.1:" + server.getAddress().getPort();
		HttpContext context = server.createContext("/platform/4280/game", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
			}
			String userId = query.getOrDefault("userId", "");
			byte[] body = (userId.isEmpty() || query.getOrDefault("token", "").isEmpty()
					? "{\"error\": \"userId and token are required\"}"
					: "{\"ReturnData\": \"" + address + "/game?userId=" + URLEncoder.encode(userId, UTF_8) + "\"}").getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return context;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("game server on http://127.0.0.1:" + start(Integer.parseInt(args[0])).getServer().getAddress().getPort());
	}
}
