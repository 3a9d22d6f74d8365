// Stand-in for Discord and Wikipedia on localhost; each typed line, such as "/wiki Albert Einstein", reaches the bot.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class StandIn {
	private static final Gson GSON = new Gson();
	private static final Map<String, String> PAGES = Map.of("Albert Einstein", "A physicist.", "Albert Camus", "A writer.", "Isaac Newton", "A mathematician.");
	private static final Map<String, String> REDIRECTS = Map.of("Einstein", "Albert_Einstein");
	private static final String USER = "{\"id\":\"100\",\"username\":\"reader\"}";
	private static final String BOT = "{\"id\":\"200\",\"username\":\"bot\",\"bot\":true}";
	public static final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
	public static volatile JsonArray commands;
	private static volatile WebSocket gateway;

	public static void main(String[] args) throws IOException {
		start();
		new BufferedReader(new InputStreamReader(System.in)).lines().forEach(StandIn::send);
	}

	public static void start() throws IOException {
		HttpServer wikipedia = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		wikipedia.createContext("/api/rest_v1/page/summary/", exchange -> {
			String title = exchange.getRequestURI().getPath().substring(26).replace('_', ' ');
			if (PAGES.containsKey(title)) {
				respond(exchange, 200, GSON.toJson(Map.of("title", title, "extract", PAGES.get(title))));
			} else if (REDIRECTS.containsKey(title)) {
				exchange.getResponseHeaders().add("location", REDIRECTS.get(title));
				respond(exchange, 302, "");
			} else {
				respond(exchange, 404, "{\"title\":\"Not found.\"}");
			}
		});
		wikipedia.createContext("/w/api.php", exchange -> {
			String search = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceAll(".*search=([^&]*).*", "$1"), UTF_8);
			List<String> titles = PAGES.keySet().stream().filter(title -> title.toLowerCase().startsWith(search.toLowerCase())).sorted().toList();
			// Real Wikipedia opensearch fills the third and fourth arrays with descriptions and
			// page links for each title; here both stay empty.
			respond(exchange, 200, GSON.toJson(List.of(search, titles, List.of(), List.of())));
		});
		wikipedia.start();

		HttpServer discord = HttpServer.create(new InetSocketAddress("localhost", 8081), 0);
		discord.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			// No request's Authorization header is checked here, while Discord rejects calls
			// without a valid bot token.
			if (path.equals("/users/@me")) {
				respond(exchange, 200, BOT);
			} else if (path.matches("/applications/\\d+/commands")) {
				System.out.println("Commands: " + body);
				commands = GSON.fromJson(body, JsonArray.class);
				commands.forEach(command -> command.getAsJsonObject().addProperty("id", snowflake()));
				respond(exchange, 200, GSON.toJson(commands));
			} else if (path.startsWith("/webhooks/")) {
				String content = GSON.fromJson(body, JsonObject.class).get("content").getAsString();
				System.out.println(content);
				replies.add(content);
				respond(exchange, 200, "{\"id\":\"" + snowflake() + "\",\"channel_id\":\"300\",\"type\":0,\"author\":" + BOT + ",\"mentions\":[],\"mention_roles\":[]}");
			} else {
				respond(exchange, path.startsWith("/interactions/") ? 204 : 404, "");
			}
		});
		discord.start();

		new WebSocketServer(new InetSocketAddress("localhost", 8082)) {
			{
				setReuseAddr(true);
			}

			@Override
			public void onOpen(WebSocket connection, ClientHandshake handshake) {
				gateway = connection;
				connection.send("{\"op\":10,\"d\":{\"heartbeat_interval\":41250}}");
			}

			@Override
			public void onMessage(WebSocket connection, String message) {
				JsonObject payload = GSON.fromJson(message, JsonObject.class);
				// Identify (op 2) gets READY without any token check, unlike the real gateway,
				// which closes the session on an invalid token.
				switch (payload.get("op").getAsInt()) {
					case 1 -> connection.send("{\"op\":11}");
					case 2 -> connection.send("{\"op\":0,\"t\":\"READY\",\"d\":{\"user\":" + BOT + ",\"guilds\":[],\"private_channels\":[],\"session_id\":\"stand-in\"}}");
					case 3 -> System.out.println("Presence: " + payload.get("d"));
				}
			}

			@Override
			public void onClose(WebSocket connection, int code, String reason, boolean remote) {
			}

			@Override
			public void onError(WebSocket connection, Exception e) {
			}

			@Override
			public void onStart() {
			}
		}.start();
	}

	public static void send(String line) {
		String[] command = line.substring(1).split(" ", 2);
		String id = snowflake();
		gateway.send("{\"op\":0,\"t\":\"INTERACTION_CREATE\",\"d\":{\"id\":\"" + id + "\",\"type\":2,\"version\":1,\"token\":\"token" + id
				+ "\",\"application_id\":\"200\",\"channel_id\":\"300\",\"channel\":{\"id\":\"300\",\"type\":1,\"recipients\":[" + USER + "]},\"user\":" + USER
				+ ",\"context\":\"1\",\"authorizing_integration_owners\":{},\"data\":{\"id\":\"400\",\"name\":" + GSON.toJson(command[0])
				+ ",\"type\":1,\"options\":[{\"name\":\"topic\",\"type\":3,\"value\":" + GSON.toJson(command[1]) + "}]}}}");
	}

	private static String snowflake() {
		// Unlike real Discord snowflakes, the low 22 bits for worker, process and counter are
		// always zero, so ids made within one millisecond come out equal.
		return String.valueOf((System.currentTimeMillis() - 1420070400000L) << 22);
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
