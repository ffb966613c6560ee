/*
 * Runs one HTTP request on the shared thread pool. The constructor builds a DefaultHttpService and
 * wires it to the request's callable in both directions, letting the callable adjust parameters
 * and headers before anything is sent. start wraps the task in a ServiceTask and gives it to the
 * pool, where run calls the service's execute. A failure in run, whether an HttpException or
 * another runtime exception, ends in the service's handleException, so the callable learns of it
 * through onHttpError.
 */
package com.zenmelin.service.http.core.callable;

import com.zenmelin.service.entity.BaseEntity;
import com.zenmelin.service.exception.ServiceExceptionCode;
import com.zenmelin.service.http.core.HttpException;
import com.zenmelin.service.http.core.entity.RequestHolder;
import com.zenmelin.service.http.core.entity.RequestParamHolder;
import com.zenmelin.service.http.core.service.DefaultHttpService;
import com.zenmelin.service.http.core.service.IHttpService;
import com.zenmelin.service.log.Logger;
import com.zenmelin.service.pool.core.RunnableTask;
import com.zenmelin.service.pool.core.ServiceTask;
import com.zenmelin.service.pool.core.ThreadPoolFactory;
import com.zenmelin.service.pool.interfaces.IPoolParameter;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpTask extends RunnableTask {
	
	private static final String TAG = HttpTask.class.getSimpleName();

	/** 请求与响应回调类  */
    private IHttpCallable httpCallable;
	
	/**  具体请求的数据服务  */
	private IHttpService httpService;

	private boolean isCancel = false;
	
	private boolean isPause = false;
	
	private ServiceTask<BaseEntity<?>> futureTask;
	
	public HttpTask(IPoolParameter poolParameter, RequestHolder requestHolder) {
		super(poolParameter);
		if(requestHolder != null){
			this.httpService = new DefaultHttpService();
			this.httpCallable = requestHolder.getHttpCallable();
		}
		
		if(httpCallable != null&& httpService != null){
			// The callable edits this holder in place, and execute later copies its non-null
			// values, so this must happen before run.
			RequestParamHolder requestParamSetHolder = httpService.getRequestParamSetHolder();
			httpCallable.setRequestParam(requestParamSetHolder);//设置参数
			
			httpService.setUrl(requestHolder.getUrl());//设置URL
			httpService.setHttpCallable(httpCallable);
			
			httpCallable.setHttpService(httpService);//设置自身到回调里
			
			// The callable adds entries to the service's live header map, which is read when
			// execute builds the request.
			httpCallable.addHttpHeader(httpService.getHttpHeaderMap());
			List<NameValuePair> requestInfo = requestHolder.getRequestInfo();
			// The caller's list replaces the service's own; when it is null the service keeps its
			// empty list, so a POST then carries an empty form body.
			if(requestInfo != null){
				httpService.setRequestData(requestInfo);
			}
		}
		
		if(httpCallable != null){
			httpCallable.onTaskWait();
		}
	}
	
	public void start() {
		futureTask = new ServiceTask<BaseEntity<?>>(this);
		ThreadPoolFactory.getIThreadPoolManager().execute(futureTask);
	}

	@Override
	public void run() {
		Logger.d(TAG, "thread run start thread id=" + Thread.currentThread().getId(), false);
		try {
			if(httpCallable != null){
				httpCallable.onTaskStart();
			}
			
			// When the task's own flags are set, the failure takes the same handleException path
			// as a network error.
			if(isCancel){
				Logger.i(TAG, "task cancel or pause. isCancel:" + isCancel + ";isPause:" + isPause, true);
				throw new HttpException(ServiceExceptionCode.taskCancelCode.getCodeValue(), "task cancel.");
			}
			
			if(isPause){
				Logger.i(TAG, "task cancel or pause. isCancel:" + isCancel + ";isPause:" + isPause, true);
				throw new HttpException(ServiceExceptionCode.taskPauseCode.getCodeValue(), "task pause.");
			}

			httpService.execute();

		} catch (HttpException e) {
			httpService.handleException(e);
		} catch (RuntimeException e) {
			// Other runtime exceptions are wrapped under the default error code, so the callable
			// still gets a single onHttpError.
			httpService.handleException(new HttpException(ServiceExceptionCode.httpDefaultErrorCode.getCodeValue(), e.getLocalizedMessage(), e));
		}
		Logger.d(TAG, "thread run end thread id=" + Thread.currentThread().getId(), false);
	}
	
	public IHttpCallable getHttpCallable() {
		return httpCallable;
	}
	
}
