/*
 * Base JSON HTTP callback that turns every outcome into one of two hooks, onSucceed(data) or
 * onFailed(code, message). Transport errors and HTTP status errors pass their int code with a null
 * message. Data errors parse their code string. A body is successful only when its "status" field
 * equals "200", and anything else is reported as a failure. Response headers are logged and the
 * X-Bussiness-Time value is kept.
 */
package com.zenmelin.logic.net;

import com.zenmelin.service.exception.ServiceExceptionCode;
import com.zenmelin.service.http.core.entity.RequestParamHolder;
import com.zenmelin.service.http.expand.json.IJsonHttpCallable;
import com.zenmelin.service.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonJsonHttpCallable  implements IJsonHttpCallable{
	
	
	private static final String TAG = CommonJsonHttpCallable.class.getSimpleName();
	public static final String RESPONSE_TIME_KEY = "";
	
	private String responseTime;
	
	/**
	 * Status strings the server puts in the "status" field. Only success is compared in this
	 * class.
	 */
	enum ServerResult {
		success("200"), failed("201");
		private String resultValue;
		ServerResult(String value) {
			this.resultValue = value;
		}
		public String getValue() {
			return resultValue;
		}

	}
	
	@Override
	public void addHttpHeader(Map<String, String> headerFields) {
		addGameHttpHeader(headerFields);
	}
	
	public static void addGameHttpHeader(Map<String, String> headerFields) {
		
	}

	@Override
	public void onHttpRequestError(int errorCode) {
		// Transport failures carry no message, so subclasses must accept a null errorMsg.
		onFailed(errorCode, null);

	}

	@Override
	public void onResponseCodeError(int responseCode) {
		onFailed(responseCode, null);
	}

	@Override
	public void setRequestParam(RequestParamHolder requestParamHolder) {
	}

	@Override
	public void onResponseHeader(Map<String, String> headerFields) {
		Logger.i(TAG, "headerFields = " + headerFields,false);
		responseTime = headerFields.get("X-Bussiness-Time");
		Logger.i(TAG, "responseTime:" + responseTime,false);
	}
	
	
	@Override
	public void onResponseDataError(String errorCode, String msg, String extra) {
		// An errorCode that is not a decimal integer is reported as -1, like a business failure.
		int code = -1;
		try {
			code = Integer.parseInt(errorCode);
		} catch (NumberFormatException e) {
			// reported as -1
		}
		onFailed(code, msg);
	}

	
	/**
	 * {"status":"200"} passes the whole raw string to onSucceed.
	 * {"status":"201","result":{"errormsg":"x"}} calls onFailed(-1, "x").
	 */
	@Override
	public void onSuccess(String data) {
			Logger.i(TAG, " reponse data = " + data,false);
			try {
				if (data != null) {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject != null) {
						String statusValue = jsonObject.getString("status");
						if (ServerResult.success.getValue().equals(statusValue)) {
							onSucceed(data);
					} else {
							int resultCode = -1;
							// A non-200 body without result.errormsg throws JSONException, so it
							// takes the parse-failure path instead.
							String resultMessage = jsonObject.getJSONObject("result").getString("errormsg");
							onFailed(resultCode, resultMessage);

					}
				}

				} else {
					onFailed(ServiceExceptionCode.objectNullCode.getCodeValue(), "response object is null.");
				}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing "status" key or a body that is not JSON ends here with objectNullCode.
			onFailed(ServiceExceptionCode.objectNullCode.getCodeValue(), " parse response string to json object is null.");
		}
	}

	
	/**
	 * Hooks that subclasses implement, such as SimpleJsonHttpCallable.
	 */
	public abstract void onSucceed(String data);
	public abstract void onFailed(int errorCode, String errorMsg);
}
