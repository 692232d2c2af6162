/*
 * IntentService subclass; the no-argument constructor, which Android needs to instantiate a
 * declared service, delegates with the fixed worker-thread name "OrderService".
 */
package com.melriza.wuliu.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class OrderService extends IntentService {
	public OrderService(String name) {
		super(name);
	}

	public OrderService() {
		this("OrderService");
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {

	}

}
