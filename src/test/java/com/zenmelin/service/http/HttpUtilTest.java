/*
 * Starts an HttpServer on an ephemeral loopback port, whose one handler records each request in
 * seen and answers according to the path suffix. Requests are sent through HttpUtil and
 * GameHttpUtil, and each callback outcome is read from results. Both queues are read through next,
 * which waits, because callbacks arrive from the request pool rather than the test thread. The
 * cases are: plain JSON callables, the request-param and header hooks, a refused connection, and
 * GameHttpUtil's rule that a body with status "201" becomes a failure with code -1.
 */
package com.zenmelin.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenmelin.logic.net.GameHttpUtil;
import com.zenmelin.logic.net.ISimpleJsonCallable;
import com.zenmelin.service.exception.ServiceExceptionCode;
import com.zenmelin.service.http.core.entity.RequestParamHolder;
import com.zenmelin.service.http.core.entity.RequestType;
import com.zenmelin.service.http.expand.json.BaseJsonHttpCallable;
import com.zenmelin.service.http.expand.json.ICustomHeaderHttpCallable;
import com.zenmelin.service.http.expand.json.ICustomRequestParamsCallable;
import com.zenmelin.service.http.expand.json.IJsonCallable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests go through the pool to a loopback server; results, status and transport errors
 * reach the callable; headers and request params set by the callable reach the request.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	private HttpServer server;
	private String base;
	/** What the server saw: method, path, X-Test header and body of each request. */
	private final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
	/**
	 * Callback outcomes, one string per call, in arrival order.
	 */
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				// A missing X-Test header shows as "null", because getFirst returns null.
				seen.add(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("X-Test") + " " + body);
				// Default for any path: HTTP 200 with a body whose status is "200".
				String answer = "{\"status\":\"200\",\"data\":\"ok\"}";
				int code = 200;
				if (path.endsWith("/error")) {
					// HTTP 500 with the default body.
					code = 500;
				} else if (path.endsWith("/refused")) {
					// HTTP 200, but the body's status is "201" and it carries an error message.
					answer = "{\"status\":\"201\",\"result\":{\"errormsg\":\"no such game\"}}";
				} else if (path.endsWith("/text")) {
					// HTTP 200 with a body that is not JSON.
					answer = "not json";
				}
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				// The declared length matches the bytes written, and closing the stream ends the
				// exchange.
				exchange.sendResponseHeaders(code, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// A zero delay stops the server without waiting for open exchanges.
		server.stop(0);
		// Cleared because gatewayCallsFollowTheStatusRule sets it.
		System.clearProperty("gateway.url");
	}

	@Test
	public void eachCallableKindGetsItsResult() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", "value one"));
		// With params the request is a form POST, and the space in "value one" is encoded as "+".
		HttpUtil.sendRequest(params, base + "/json", jsonRecorder());
		assertEquals("POST /json null name=value+one", next(seen));
		assertEquals("success {\"status\":\"200\",\"data\":\"ok\"}", next(results));

		BaseJsonHttpCallable errors = new BaseJsonHttpCallable() {
			@Override
			public void onSuccess(String responseData) {
				results.add("success " + responseData);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				results.add("failed " + errorCode + " " + errorMsg);
			}
		};
		// Without params the POST body is empty, which leaves a trailing space in the record.
		HttpUtil.sendRequest(base + "/error", errors);
		assertEquals("POST /error null ", next(seen));
		// HTTP 500 reaches onFailed with the status code and a null message.
		assertEquals("failed 500 null", next(results));
		// onResponseDataError becomes onFailed with code -1 and the message; the "E01" code is not
		// passed on.
		errors.onResponseDataError("E01", "no such game", null);
		assertEquals("failed -1 no such game", next(results));

		HttpUtil.sendRequest(base + "/params", new ICustomRequestParamsCallable() {
			@Override
			public void setRequestParam(RequestParamHolder holder) {
				// The callable switches the request to GET, as the record below shows.
				holder.setRequestType(RequestType.Get);
				holder.setConnectionTime(2000);
				holder.setReadTime(2000);
			}

			@Override
			public void onSuccess(String responseData) {
				results.add("success");
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				results.add("failed " + errorCode);
			}
		});
		assertEquals("GET /params null ", next(seen));
		assertEquals("success", next(results));

		HttpUtil.sendRequest(base + "/header", new ICustomHeaderHttpCallable() {
			@Override
			public void onSuccess(String responseData) {
				results.add("success");
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				results.add("failed " + errorCode);
			}

			@Override
			public void addHttpHeader(Map<String, String> headerMap) {
				// A header added here is sent with the request, as the X-Test part of the record
				// shows.
				headerMap.put("X-Test", "from callable");
			}
		});
		assertEquals("POST /header from callable ", next(seen));
		assertEquals("success", next(results));
	}

	@Test
	public void aRefusedConnectionReachesOnFailedWithItsCode() throws Exception {
		int closedPort;
		// Binding port 0 and then closing the socket leaves a port that most likely has no
		// listener, so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		closedPort = socket.getLocalPort();
		socket.close();
		HttpUtil.sendRequest("http://127.0.0.1:" + closedPort + "/json", jsonRecorder());
		// jsonRecorder passes on only the code, which here is the host-connect code from
		// ServiceExceptionCode.
		assertEquals("failed " + ServiceExceptionCode.httpHttpHostConnectExceptionCode.getCodeValue(), next(results));
	}

	@Test
	public void gatewayCallsFollowTheStatusRule() throws Exception {
		// GameHttpUtil posts to the URL in this property.
		System.setProperty("gateway.url", base + "/gw");
		// The params form posts to the gateway URL itself, and onSucceed receives the whole body.
		GameHttpUtil.callInterface(new ArrayList<NameValuePair>(), recorder());
		assertEquals("POST /gw null ", next(seen));
		assertEquals("succeed {\"status\":\"200\",\"data\":\"ok\"}", next(results));

		// The path form appends the path to the gateway URL.
		GameHttpUtil.callInterface("/refused", recorder());
		assertEquals("POST /gw/refused null ", next(seen));
		// A body status of 201 gives code -1, with the errormsg from result.
		assertEquals("failed -1 no such game", next(results));

		GameHttpUtil.callInterface("/text", recorder());
		// A body that cannot be parsed gives objectNullCode; the message begins with a space,
		// hence the two spaces after the code.
		assertEquals("failed " + ServiceExceptionCode.objectNullCode.getCodeValue() + "  parse response string to json object is null.", next(results));

		GameHttpUtil.callInterface("/error", recorder());
		// HTTP 500 is reported the same way as in HttpUtil.
		assertEquals("failed 500 null", next(results));
		// No further callback is queued at this point, so each call above reported once.
		assertNull(results.poll());
	}

	/**
	 * Records a success with its body and a failure with its code only.
	 */
	private IJsonCallable jsonRecorder() {
		return new IJsonCallable() {
			@Override
			public void onSuccess(String responseData) {
				results.add("success " + responseData);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				results.add("failed " + errorCode);
			}
		};
	}

	/**
	 * Records onSucceed with its data and onFailed with its code and message.
	 */
	private ISimpleJsonCallable recorder() {
		return new ISimpleJsonCallable() {
			@Override
			public void onSucceed(String data) {
				results.add("succeed " + data);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				results.add("failed " + errorCode + " " + errorMsg);
			}
		};
	}

	/**
	 * Waits up to 10 seconds for the next value, and fails with "nothing arrived" if none comes.
	 */
	private static String next(BlockingQueue<String> queue) throws InterruptedException {
		String value = queue.poll(10, TimeUnit.SECONDS);
		if (value == null) {
			throw new AssertionError("nothing arrived");
		}
		return value;
	}
}
