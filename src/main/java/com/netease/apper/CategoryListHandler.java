/*
 * Receives category list results and fills one of two lists on CategoryActivity: what 0 feeds the
 * app list and what 1 feeds the game list. Each branch first ends the matching loading view and
 * reads the BindUserList serialized under categoryListBean. It then either shows the matching
 * failure view, or replaces the list contents and refreshes the adapter if one exists. Other codes
 * are ignored.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.types.BindUserList;

/** 获取列表数据 */
class CategoryListHandler extends Handler {

	final CategoryActivity owner;

	CategoryListHandler(CategoryActivity owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		BindUserList categoryListBean = null;

		switch (msg.what) {
		case 0:
			owner.appLoadView.onLoadFinished();
			Bundle data = msg.getData();
			if (data.getSerializable("categoryListBean") != null) {
				categoryListBean = (BindUserList) data.getSerializable("categoryListBean");
			}
			// A missing bean, null items and zero items all count as failure, and in those cases
			// the old list contents stay untouched.
			if (categoryListBean == null || categoryListBean.getItems() == null|| categoryListBean.getItems().size() == 0) {
				owner.appFailedView.setVisibility(View.VISIBLE);
			} else {
				owner.appList.clear();
				owner.appList.addAll(categoryListBean.getItems());
				if (owner.appAdapter != null) {
					owner.appAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 1:
			owner.gameLoadView.onLoadFinished();
			Bundle data2 = msg.getData();
			if (data2.getSerializable("categoryListBean") != null) {
				categoryListBean = (BindUserList) data2.getSerializable("categoryListBean");
			}
			if (categoryListBean == null || categoryListBean.getItems() == null || categoryListBean.getItems().size() == 0) {
				owner.gameFailedView.setVisibility(View.VISIBLE);
			} else {
				owner.gameList.clear();
				owner.gameList.addAll(categoryListBean.getItems());
				if (owner.gameAdapter != null) {
					owner.gameAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
}
