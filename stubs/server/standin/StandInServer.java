/*
 * Stand-in for the two servers the game talks to and that can't be had here: the score server
 * (http://wap.scores.example/cep/servlet/ScoreMaster1) and the store's licence server
 * (http://service.example/u2.aspx), which always refuses. Plain JDK HTTP server, data in memory.
 * The game's URLs stay as they are; the emulator reaches this server through the JVM's proxy setting:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Start: java stubs/server/standin/StandInServer.java PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

	// game -> nickname -> score
	private final Map<String, Map<String, Integer>> games = new HashMap<>();
	private int lastGsm = 5550000;

	public static HttpServer start(int port) throws IOException {
		StandInServer data = new StandInServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cep/servlet/ScoreMaster1", exchange -> reply(exchange, data.answer(params(exchange))));
		server.createContext("/u2.aspx", exchange -> reply(exchange, "false"));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("stand-in server on 127.0.0.1:" + args[0]);
	}

	synchronized String answer(Map<String, String> p) {
		Map<String, Integer> players = games.computeIfAbsent(p.get("game"), g -> new LinkedHashMap<>());
		String command = p.get("command");
		String nickname = p.get("nickname");
		if ("top10".equals(command)) {
			List<Map.Entry<String, Integer>> best = new ArrayList<>(players.entrySet());
			best.sort((a, b) -> b.getValue() - a.getValue());
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < best.size() && i < 10; i++) {
				body.append(i == 0 ? "" : ";").append(best.get(i).getKey()).append(':').append(best.get(i).getValue());
			}
			return body.toString();
		} else if ("login".equals(command)) {
			if (players.containsKey(nickname)) {
				return "ERROR";
			}
			players.put(nickname, Integer.parseInt(p.get("score")));
			return "OK " + (++lastGsm);
		} else if ("update".equals(command)) {
			if (!players.containsKey(nickname)) {
				return "false";
			}
			players.put(nickname, Integer.parseInt(p.get("score")));
			return "OK";
		}
		return "false";
	}

	private static Map<String, String> params(HttpExchange exchange) {
		Map<String, String> p = new HashMap<>();
		String query = exchange.getRequestURI().getQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				p.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
		return p;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
