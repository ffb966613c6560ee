/*
 * Supplies fixed pool sizes for HTTP tasks: 5 core, 15 maximum and a queue size of 5, with the
 * instance obtained through SingletonFactory.
 */
package com.zenmelin.service.http.core.entity;

import com.zenmelin.service.base.SingletonFactory;
import com.zenmelin.service.pool.core.AbstractPoolParameter;

public class HttpPoolParameter extends AbstractPoolParameter {

	@Override
	public int getCorePoolSize() {
		return 5;
	}

	@Override
	public int getMaximumPoolSize() {
		return 15;
	}

	@Override
	public int getPoolQueueSize() {
		return 5;
	}
	
	public static HttpPoolParameter getInstance() {
    	 return SingletonFactory.getInstance(HttpPoolParameter.class);
    }


}
