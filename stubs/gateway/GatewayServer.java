/*
 * Stand-in for the analytics gateway (the real server can't be had here), plain JDK with no Android.
 * It takes the form fields data and token POSTed at any path under its root: token is the DES key,
 * RSA-encrypted (RSA/ECB/PKCS1Padding) with the public half of RSAEncrypt's key pair and in Base64;
 * data is the event JSON, DES-encrypted (DES/ECB/PKCS5Padding) with that key and in Base64. It prints
 * each record and answers {"status":"200"}, or {"status":"201","result":{"errormsg":"..."}} when a
 * request doesn't decrypt or isn't a JSON object with base and ext.
 *
 * Start it with: java -cp target/classes gateway.GatewayServer PORT
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class GatewayServer {

	private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANEnHLg99UbVurz/T+fqU/GtkxzoJisSg/uQML/hCJIveZLBA6iIuz8JR92vw+MFcbeNOsswcnm/5jW1S4t0fOOeO/hUyvJMBlYqj8L+h94sDgWI+yI5QZBAi8Lo2iHCwHQzx76CZsN/xI32uRFTvuhk5iXANIll48e8inr9ARZBAgMBAAECgYAuc0xKkuAVckQ900oQzJcGFrGUeu53JG6RgS2Cf9zico7CjAFe/bbwQgRm9LFBiyT9Se1j0QeriHX9OZ1khGNz1utcyFfS8bKi4KvvnAgejRZK+puFuC3zihrmmzAr7H2g3qsTjucVW8Wju8Sz9pDeREyRUACYzHBJbi08OVkoEQJBAPWHiaVS7AGaQg4arWw/IK9N9VUPI7NXEyd61ToFYCBxckg2BNlyS5unwu/fHmNPWkLNgqadduTIPe51ySE/8aUCQQDaEnKqZIgRF1hHUt6pK+cHEZEpw7X+WZUR6t9CQu2y9Iaws508xk/GOs7EE/FefV12hhROjPHgioGVQidkTfdtAkBmR/kSMtH39O/RelGGR2HxRVOPBIiFvB9Rkfzjd7vMqBXIeSBaCR/wDtnJHTRGgJcEPyJPEEeoFLaf8NdBj6a1AkEA0BwQ37mG/MCJl69nHIzwMhe6r9+8+9nj4DCEFYknrMOdEl6m7MvYb7XJgugBTYpYOnckQ/5QClhD5/w0+Y1KVQJBALlfkLJLSTT9pepykgkqakdZAklE3g+SwuSnc0CeM3Clvnse0njbyQgq9bWmdEPC/Ub2EREf33NK48Sk2tis47Y=";

	/** Each record taken: the path it came to, a space, then the decrypted JSON. */
	public final BlockingQueue<String> records = new LinkedBlockingQueue<String>();

	private final HttpServer server;
	private volatile boolean refusing = false;

	public GatewayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, receive(exchange));
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** While refusing, every request is answered with status 201, as a gateway that takes nothing. */
	public void setRefusing(boolean refusing) {
		this.refusing = refusing;
	}

	private String receive(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (refusing) {
			return failed("refused");
		}
		Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
		String json;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
			rsa.init(Cipher.DECRYPT_MODE, key);
			byte[] desKey = rsa.doFinal(Base64.getDecoder().decode(form.get("token")));
			Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
			des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey)));
			json = new String(des.doFinal(Base64.getDecoder().decode(form.get("data"))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			System.out.println("gateway " + path + " does not decrypt: " + e);
			return failed("does not decrypt: " + e.getClass().getSimpleName());
		}
		String trimmed = json.trim();
		if (!trimmed.startsWith("{") || !trimmed.endsWith("}") || !json.contains("\"base\"") || !json.contains("\"ext\"")) {
			System.out.println("gateway " + path + " does not parse: " + json);
			return failed("not a record with base and ext");
		}
		System.out.println("gateway " + path + " " + json);
		records.add(path + " " + json);
		return "{\"status\":\"200\"}";
	}

	private static String failed(String message) {
		return "{\"status\":\"201\",\"result\":{\"errormsg\":\"" + message.replace("\"", "'") + "\"}}";
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		GatewayServer gateway = new GatewayServer(Integer.parseInt(args[0]));
		System.out.println("gateway stand-in listening on 127.0.0.1:" + gateway.getPort());
	}
}
