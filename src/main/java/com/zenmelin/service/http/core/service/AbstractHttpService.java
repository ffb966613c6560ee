/*
 * Builds and sends one HTTP GET or POST through HttpClient and reports the outcome to an
 * IHttpCallable. A caller first fills the header map and the RequestParamHolder and sets the URL
 * and form data. It then calls execute, which applies holder overrides, creates the request,
 * copies headers, attaches the POST body and sends it through the inner response handler. Statuses
 * 200 and 206 go to onResponseHeader and then onSuccess, other statuses go to onHttpResponseError,
 * and failures surface as unchecked HttpExceptions that handleException turns into an abort plus
 * onHttpError. Pause and cancel are one-way flags, checked before sending and again when the
 * response arrives.
 */
package com.zenmelin.service.http.core.service;

import com.zenmelin.service.exception.ServiceExceptionCode;
import com.zenmelin.service.http.core.HttpException;
import com.zenmelin.service.http.core.ThreadSafeHttpClient;
import com.zenmelin.service.http.core.callable.IHttpCallable;
import com.zenmelin.service.http.core.entity.HttpRequestKey;
import com.zenmelin.service.http.core.entity.RequestParamHolder;
import com.zenmelin.service.http.core.entity.RequestType;
import com.zenmelin.service.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 基于httpclient的HTTP请求基类
 */
public abstract class AbstractHttpService implements IHttpService {
	public static final String HTTP_PROTOCOL = "http://";

	public static final String TAG = AbstractHttpService.class.getSimpleName();

	/**
	 * Headers actually placed on the request, filled only through addHttpHeader;
	 * constructHttpHeader iterates it under its own lock, because a synchronized map does not
	 * guard iteration.
	 */
	private Map<String, String> headerFields = Collections.synchronizedMap(new HashMap<String, String>());

	private IHttpCallable httpCallable;//回调

	/**
	 * HttpTask hands this to the callable before execute; its non-null values override this
	 * service's type and timeouts.
	 */
	private RequestParamHolder requestParamSetHolder = new RequestParamHolder();

	/**
	 * 添加的请求头，连接建立后不可更改
	 */
	private Map<String, String> httpHeaderMap = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Replaced on each execute; abortRequest and the body step act on the latest instance.
	 */
	private HttpRequestBase httpRequest;

	/**
	 * Form pairs for the POST body; setRequestData stores the caller's list itself rather than a
	 * copy.
	 */
	private List<NameValuePair> requestData = Collections.synchronizedList(new ArrayList<NameValuePair>());

	private HttpClient httpClient;

	private String url;
	
	private RequestType requestType = RequestType.Post;
	/** 读超时 */
	private Integer readTime;
	/** 连接超时 */
	private Integer connectionTime;
	
	private HttpResponseHandler httpResponseHandler;
	
	/**
	 * Set once via compareAndSet and never cleared in this class, so after pause or cancel every
	 * later execute fails before sending.
	 */
	private AtomicBoolean pause = new AtomicBoolean(false);

	private AtomicBoolean cancel = new AtomicBoolean(false);


	public AbstractHttpService(){
		// The client comes from ThreadSafeHttpClient, while the request, headers and flags stay
		// with each service instance.
		httpClient = ThreadSafeHttpClient.getHttpClient();
		httpResponseHandler = new HttpResponseHandler();
	}

	public IHttpCallable getHttpCallable() {
		return httpCallable;
	}

	public List<NameValuePair> getRequestData() {
		return requestData;
	}

	public void setRequestData(List<NameValuePair> reqestData) {
		this.requestData = reqestData;
	}

	public Integer getReadTime() {
		return readTime;
	}

	public void setReadTime(Integer readTime) {
		this.readTime = readTime;
	}

	public Integer getConnectionTime() {
		return connectionTime;
	}

	public void setConnectionTime(Integer connectionTime) {
		this.connectionTime = connectionTime;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Writes the same field as setReadTime; a non-null holder value replaces it when execute runs.
	 */
	@Override
	public void setReadTimeout(int readTimeout) {
		this.readTime = readTimeout;
	}

	@Override
	public Integer getReadTimeout() {
		return readTime;
	}

	@Override
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTime = connectionTimeout;
	}

	@Override
	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	@Override
	public Integer getConnectionTimeout() {
		return connectionTime;
	}
	
	@Override
	public Map<String,String> getHttpHeaderMap(){
		return httpHeaderMap;
	}
	
	@Override
	public RequestParamHolder getRequestParamSetHolder(){
		return requestParamSetHolder;
	}

	/**
	 * Moves entries from httpHeaderMap into headerFields through addHttpHeader, so a RANGE entry
	 * is rewritten, and then adds all of headerFields to the current request; it must run after
	 * constructHttpRequest.
	 */
	public void constructHttpHeader() {

		for (String headerKey : httpHeaderMap.keySet()) {
			this.addHttpHeader(headerKey, httpHeaderMap.get(headerKey));
		}

		// With no request built, the headers stay only in headerFields.
		if(httpRequest != null&& headerFields != null){
			synchronized (headerFields){
				for (String key : headerFields.keySet()) {
					Logger.d(TAG, "key = " + key + " , value = " + headerFields.get(key),false);
					httpRequest.addHeader(key, headerFields.get(key));
				}
			}
			
		}
	}
	

	/**
	 * 处理响应码，子类如有需要可进行覆写
	 * @param responseCode http响应码
	 */
	public void handleResponseCode(int responseCode){
		// Called for every response status before the success or error branch; the base version
		// only logs.
		Logger.i(TAG, HttpRequestKey.HTTP_FILTER_KEY + " url:" + url + " responseCode:" + responseCode, true);
	};



	/**
	 * 处理HTTP异常
	 * @param httpExcption 异常
	 */
	public void handleException(HttpException httpExcption) {
		// Aborting first releases the connection before onHttpError runs; a second abort is
		// skipped by abortRequest's own check.
		abortRequest();
		Logger.i(TAG, "handleException start", false);
		Logger.i(TAG, HttpRequestKey.HTTP_FILTER_KEY + " url:" + url + " httpExcptionCode:" + httpExcption.getErrorCode(), true);
		if (httpCallable != null) {
			httpCallable.onHttpError(httpExcption);
		}
		Logger.i(TAG, "handleException end.", false);
	}
	
	/**
	 * 执行连接请求
	 */
	public void execute() {
		// Fails fast with urlExceptionCode before any request object is built.
		if(url == null){
			throw new HttpException(ServiceExceptionCode.urlExceptionCode.getCodeValue(), "url is null.");
		}
		
		// Holder values take precedence over the setters, but only when non-null;
		// constructHttpRequest checks again that timeouts are positive.
		if (requestParamSetHolder.getRequestType() != null) {
			this.setRequestType(requestParamSetHolder.getRequestType());
		}
		if (requestParamSetHolder.getConnectionTime() != null) {
			this.setConnectionTime(requestParamSetHolder.getConnectionTime());
		}

		if (requestParamSetHolder.getReadTime() != null) {
			this.setReadTime(requestParamSetHolder.getReadTime());
		}
		
		// Order matters: the headers and the body both attach to the request object that this step
		// creates.
		constructHttpRequest(requestType);
		
		constructHttpHeader();
		
		constructHttpRequestBody(requestType);
		

		// httpRequest is null here when the type was neither Post nor Get on a first execute.
		if(httpClient == null || httpRequest == null){
			throw new HttpException(ServiceExceptionCode.httpObjectNullCode.getCodeValue(), "httpClient="+httpClient+",httpRequest="+httpRequest);
		}

		try {
			// The flags are checked here, after building but before sending, and again when the
			// response arrives.
			if(isCancel()){
				throw new HttpException(ServiceExceptionCode.taskCancelCode.getCodeValue(), "task cancel.");
			}
			
			if(isPause()){
				throw new HttpException(ServiceExceptionCode.taskPauseCode.getCodeValue(), "task pause.");
			}
			// The handler runs inside this call; HttpExceptions it throws are unchecked and pass
			// unchanged through the catch clauses below, which catch only IOException types.
			httpClient.execute(httpRequest,httpResponseHandler);
		} catch (ConnectionPoolTimeoutException e) {
			throw new HttpException(ServiceExceptionCode.connectionPoolTimeoutCode.getCodeValue(),e.getLocalizedMessage(),e);
		}catch (ConnectTimeoutException e) {//网络异常
			throw new HttpException(ServiceExceptionCode.connectTimeout.getCodeValue(), e.getLocalizedMessage(), e);
		}catch (SocketTimeoutException e) {//网络异常
			throw new HttpException(ServiceExceptionCode.socketTimeout.getCodeValue(), e.getLocalizedMessage(), e);
		} catch (ClientProtocolException e) {
			throw new HttpException(ServiceExceptionCode.clientProtocolCode.getCodeValue(), e.getLocalizedMessage(), e);
		} catch (HttpHostConnectException e){//网络链接异常
			throw new HttpException(ServiceExceptionCode.httpHttpHostConnectExceptionCode.getCodeValue(), e.getLocalizedMessage(), e );
		} catch (SocketException e){//连接无法连接到服务器
			throw new HttpException(ServiceExceptionCode.socketExceptionCode.getCodeValue(), e.getLocalizedMessage(), e );
		} catch (NoHttpResponseException e) {
			throw new HttpException(ServiceExceptionCode.socketExceptionCode.getCodeValue(), e.getLocalizedMessage(), e );
		} catch (IOException e) {
			throw new HttpException(ServiceExceptionCode.httpIOExceptionCode.getCodeValue(), e.getLocalizedMessage(), e );
		} 
		
	}

	/**
	 * 设置请求头
	 * @param field
	 *            头部字段名
	 * @param value
	 *            头部字段值
	 */
	public void addHttpHeader(String field, String value){
		// A null field or value is logged and dropped. RANGE values become an open-ended byte
		// range: the value 1024 is stored as bytes=1024-.
		if (field != null && value != null) {
			if(field.equals(HttpRequestKey.HEAD_RANGE)){
				StringBuffer breakPointStr = new StringBuffer("bytes=");
				breakPointStr.append(value);
				breakPointStr.append('-');//Range格式：bytes=起始位置-
				headerFields.put(HttpRequestKey.HEAD_RANGE, breakPointStr.toString());

				Logger.i(TAG, "mira download point:" + value, true);
			}else{
				headerFields.put(field, value);
			}
		} else {
			Logger.w(TAG, "http header add field failed, field=" + field + ";value="+ value);
		}		
	}
	
	/**
	 * 请求暂停执行
	 */
	public boolean pause(){
		// Returns true only for the call that flips the flag; later calls return false.
		boolean result = false;
		result = pause.compareAndSet(false, true);
		return result;
	}

	/**
	 * 请求取消执行
	 */
	public boolean cancel(){
		// Same one-way rule as pause: only the first call returns true.
		boolean result = false;
		result = cancel.compareAndSet(false, true);
		return result;
	}
	
	/**
	 * 构造http请求体
	 */
	private void constructHttpRequestBody(RequestType requestType) {
		// Only a POST gets a body, with the pairs form-encoded as UTF-8; for example a=1 and b=x y
		// become a=1&b=x+y, and a GET ignores requestData.
		if(RequestType.Post == requestType){
			if (requestData != null) {
				try {
					((HttpPost)this.httpRequest).setEntity(new UrlEncodedFormEntity(requestData, HTTP.UTF_8));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 构造http请求
	 * @param requestType http请求方式
	 */
	private void constructHttpRequest(RequestType requestType){
		// Only spaces are escaped, so a b becomes a%20b; other characters that the request
		// constructor rejects end up as urlExceptionCode.
		String encodeUrl = null;
		if(url != null){
			encodeUrl = url.replaceAll(" ", "%20");//将URL中的空格编码为%20
		}

		try {
			if(RequestType.Post == requestType){
				this.httpRequest = new HttpPost(encodeUrl);
			}else if(RequestType.Get == requestType){
				this.httpRequest = new HttpGet(encodeUrl);
			}else{
				// httpRequest is left as it was, null on first use, which execute reports as
				// httpObjectNullCode.
				Logger.i(TAG, "request type unsupported.", true);
			}
			
		}catch (IllegalArgumentException e) {//URL编码异常
			throw new HttpException(ServiceExceptionCode.urlExceptionCode.getCodeValue(), e);
		}catch (Exception e) {
			throw new HttpException(ServiceExceptionCode.urlExceptionCode.getCodeValue(), e);
		}
		
		if(httpRequest != null){
			// The timeouts go on this request's own params, not the client's.
			HttpParams params = this.httpRequest.getParams();
			
			// The holder's timeouts replace the service's own. Timeouts of zero or less are not
			// applied, so the client's defaults stay in place.
			if (this.requestParamSetHolder.getConnectionTime() != null && this.requestParamSetHolder.getConnectionTime() > 0) {
				this.connectionTime = this.requestParamSetHolder.getConnectionTime();
			}
			if (this.connectionTime != null && this.connectionTime > 0) {
				HttpConnectionParams.setConnectionTimeout(params, this.connectionTime);
			}
			if (this.requestParamSetHolder.getReadTime()!= null && this.requestParamSetHolder.getReadTime() > 0) {
				this.readTime = this.requestParamSetHolder.getReadTime();
			}
			if (this.readTime != null && this.readTime > 0) {
				HttpConnectionParams.setSoTimeout(params, this.readTime);
			}
		}
	}
	
	/**
	 * 判断当前任务是否被暂停
	 * @return 是否被暂停
	 */
	public boolean isPause(){
		return pause.get();
	}

	/**
	 * 判断当前任务是否被取消
	 * @return 是否被取消
	 */
	public boolean isCancel(){
		return cancel.get();
	}
	
	@Override
	public void setHttpCallable(IHttpCallable httpCallable) {
		this.httpCallable = httpCallable;
	}

	@Override
	public void abortRequest(){
		// The isAborted check stops repeated calls from aborting twice, which happens when both
		// the handler and handleException abort.
		if (this.httpRequest != null && !this.httpRequest.isAborted()) {
			this.httpRequest.abort();
		}
	}

	/**
	 * http回调实现类
	 */
	private class HttpResponseHandler extends BasicResponseHandler {

		/**
		 * Its return value is ignored; results reach the caller only through the callable.
		 */
		@Override
		public String handleResponse(HttpResponse response) {
			try{
				if(isCancel()){
                    throw new HttpException(ServiceExceptionCode.taskCancelCode.getCodeValue(), "task cancel.");
                }
				
				if(isPause()){
					throw new HttpException(ServiceExceptionCode.taskPauseCode.getCodeValue(), "task pause.");
                }
				
				int responseCode = response.getStatusLine().getStatusCode();

				handleResponseCode(responseCode);

				// 206 is accepted alongside 200, so ranged requests built from a RANGE header
				// succeed.
				if(responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_PARTIAL_CONTENT){
						/**
						 * http请求成功
						 */
						HttpEntity httpEntity = response.getEntity();

						Header [] headers = response.getAllHeaders();
						// A header name that repeats keeps only its last value, because each put
						// replaces the earlier one.
						Map<String,String> responseHeader = new HashMap<String,String>();
						for (int i = 0; i < headers.length;i++){
							responseHeader.put(headers[i].getName(), headers[i].getValue());
							Logger.d(TAG, headers[i].toString(), false);
						}

						if (httpCallable != null) {
							httpCallable.onResponseHeader(responseHeader);
						}

						// onSuccess runs while the client's execute call is still in progress, so
						// the callable reads the entity inside this call.
						if(httpEntity != null){

							if (httpCallable != null) {
								httpCallable.onSuccess(httpEntity,responseCode);
							}

						}else{
							// A missing entity becomes an error; the catch below aborts and
							// rethrows it to execute's caller.
							throw new HttpException(ServiceExceptionCode.httpObjectNullCode.getCodeValue(), "httpEntity is null");
						}
				}else{
					//服务器或客户端异常
					abortRequest();
					// Other statuses raise nothing: execute returns normally, so handleException
					// and onHttpError are not reached for them.
					if (httpCallable != null) {
						httpCallable.onHttpResponseError(responseCode);
					}
				}
			} catch (HttpException httpException){
				// Aborts before rethrowing, so the connection is released even if the caller skips
				// handleException.
				abortRequest();
				throw httpException;
			}
			
			return null;
		}
	}

}
