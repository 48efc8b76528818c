/*
 * Worker thread that fetches the category list through AppLoader.queryCategories, wraps it in a
 * BindUserList and sends it to the handler as "categoryListBean" under the requested what code.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.types.BindUserList;

class CategoryThread extends Thread {
	final String schemesByPage;
	final int what;
	final Handler handler;
	final AppLoader owner;
	
	CategoryThread(AppLoader owner, String schemesByPage, int what, Handler handler) {
		this.owner = owner;
		this.schemesByPage = schemesByPage;
		this.what = what;
		this.handler = handler;
	}
	
	
	@Override
	public void run() {
		Bundle bundle = new Bundle();
		BindUserList list = new BindUserList();
		// The bean is created and sent even when the query returned null, so the receiver must
		// check its items.
		list.setItems(AppLoader.queryCategories(owner.context, schemesByPage));
		bundle.putSerializable("categoryListBean", list);
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}

};
