/*
 * Adapter that forwards the two result hooks of CommonJsonHttpCallable to the wrapped
 * ISimpleJsonCallable.
 */
package com.zenmelin.logic.net;

public class SimpleJsonHttpCallable extends CommonJsonHttpCallable{

	private ISimpleJsonCallable simpleJsonHttpCallable;
	public SimpleJsonHttpCallable(ISimpleJsonCallable simpleJsonHttpCallable){
		this.simpleJsonHttpCallable = simpleJsonHttpCallable;
	}
	
	@Override
	public void onSucceed(String data) {
		// When the wrapped callback is null, results are dropped with no error.
		if(simpleJsonHttpCallable != null){
			simpleJsonHttpCallable.onSucceed(data);
		}
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		if(simpleJsonHttpCallable != null){
			simpleJsonHttpCallable.onFailed(errorCode, errorMsg);
		}
	}
}
