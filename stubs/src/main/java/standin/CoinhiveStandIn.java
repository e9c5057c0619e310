// Stand-in for Coinhive's HTTP API (gone), on 127.0.0.1: each player's hashes in memory, the payout
// stats it was started with, and withdrawals from the form body or from request headers. It takes
// any secret, since the plugin's is hidden. Start: <port> <payoutPer1MHashes> <xmrToUsd> [name=hashes ...]
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CoinhiveStandIn
{
	private final HttpServer http;
	private final double payoutPer1MHashes;
	private final double xmrToUsd;
	private final Map<String, Double> balances;

	public CoinhiveStandIn(int port, double payoutPer1MHashes, double xmrToUsd, Map<String, Double> balances) throws IOException
	{
		this.payoutPer1MHashes = payoutPer1MHashes;
		this.xmrToUsd = xmrToUsd;
		this.balances = balances;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for(String pair : ((query == null ? "" : query) + "&" + body).split("&"))
		{
			int split = pair.indexOf('=');
			if(split > 0)
				params.put(pair.substring(0, split), pair.substring(split + 1));
		}
		for(String key : List.of("secret", "name", "amount"))
		{
			if(exchange.getRequestHeaders().getFirst(key) != null)
				params.putIfAbsent(key, exchange.getRequestHeaders().getFirst(key));
		}
		String name = params.get("name");
		Map<String, Object> reply;
		if(params.get("secret") == null)
			reply = Map.of("success", false, "error", "invalid_secret");
		else if(exchange.getRequestURI().getPath().equals("/user/balance"))
			reply = balances.containsKey(name) ? Map.of("success", true, "name", name, "balance", balances.get(name))
					: Map.of("success", false, "error", "unknown_user");
		else if(exchange.getRequestURI().getPath().equals("/stats/payout"))
			reply = Map.of("success", true, "payoutPer1MHashes", payoutPer1MHashes, "xmrToUsd", xmrToUsd);
		else if(exchange.getRequestURI().getPath().equals("/user/withdraw"))
			reply = withdraw(name, Double.parseDouble(params.get("amount")));
		else
			reply = Map.of("success", false, "error", "not_found");
		byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private synchronized Map<String, Object> withdraw(String name, double amount)
	{
		if(balances.getOrDefault(name, 0.0) < amount)
			return Map.of("success", false, "error", "insufficent_funds");
		balances.merge(name, -amount, Double::sum);
		return Map.of("success", true, "name", name, "amount", amount);
	}

	public static void main(String[] args) throws IOException
	{
		Map<String, Double> balances = new HashMap<>();
		for(int i = 3; i < args.length; i++)
			balances.put(args[i].split("=")[0], Double.parseDouble(args[i].split("=")[1]));
		new CoinhiveStandIn(Integer.parseInt(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]), balances);
	}
}
