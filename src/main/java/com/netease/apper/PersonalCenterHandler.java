/*
 * Applies each background reply of the personal center to its UI, chosen by msg.what: 0 restores
 * user info and fills the "had" tab, 1 refreshes the list named by arg1, 2 reports the combine
 * result, 3 appends another page to the list named by arg1, 4 completes a row delete, and 5 only
 * restores user info. The progress dialog is closed before any branch runs. Counts are kept as
 * strings in preferences3 under logged-in or "nologin" keys, and the branches pick the set that
 * matches the login state.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.util.AppKeys;

import java.util.HashMap;

	class PersonalCenterHandler extends Handler {
		
		final PersonalCenterActivity activity;
		
		PersonalCenterHandler(PersonalCenterActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Because this runs first, a reply of any kind ends the spinner, including an unknown
			// what code.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			
			HashMap<String, Object> map = null;
			
			Bundle bundle = msg.getData();
			switch (msg.what) {
			
			case 0: {
				activity.iHadList.finishLoading();
				// arg2 carries the page number that refreshTabTitle uses for the list.
				int page = msg.arg2;
				activity.restoreUserInfo(bundle);
				// List replies are read under "personalCenterListBean"; the combine reply in case
				// 2 uses a different key.
				map = (HashMap<String, Object>) bundle.getSerializable("personalCenterListBean");
				activity.refreshTabTitle(activity.iHadMap, map, "count", "list", R.string.personal_center_i_had_no_data_desc,
						activity.iHadItems, activity.iHadAdapter, "haveCount", "nologinhaveCount", activity.iHadMoreLayout,
						activity.iHadList, page);
				break;
			}
			case 2: {
				// The combine reply is read under its own key, spelled
				// "persionalCenterCombineAll", which the sender must match exactly.
				map = (HashMap<String, Object>) bundle.getSerializable("persionalCenterCombineAll");
				String state;
				if (null != map) {
					state = map.get("state") == null ? "" : map.get("state").toString();
					// Only a state of "0" counts as success. A missing state becomes "" and, like
					// a null map, shows the failure toast.
					if (state.equals("0")) {
						Toast.makeText(activity, R.string.combin_suceeded, Toast.LENGTH_SHORT).show();
						// After a successful combine, the anonymous counts of all three tabs are
						// reset to "0", each with its own commit.
						activity.preferences3.edit().putString("nologinhaveCount", "0").commit();
						activity.preferences3.edit().putString("nologinwantCount", "0").commit();
						activity.preferences3.edit().putString("nologincommentCount", "0").commit();
					} else {
						Toast.makeText(activity, R.string.combin_failed, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, R.string.combin_failed, Toast.LENGTH_SHORT).show();
				}
				
				// The current tab is reloaded after either outcome.
				activity.reloadTab(activity.tabHost.getCurrentTab());
				break;
			}
			case 1: {
				int page = msg.arg2;
				map = (HashMap<String, Object>) bundle.getSerializable("personalCenterListBean");
				// arg1 selects the list: 0 for "had", 1 for "want", 2 for "comment"; any other
				// value updates nothing.
				switch (msg.arg1) {
				case 0:
					activity.iHadList.finishLoading();
					activity.refreshTabTitle(activity.iHadMap, map, "count", "list",
							R.string.personal_center_i_had_no_data_desc, activity.iHadItems,
							activity.iHadAdapter, "haveCount", "nologinhaveCount",
							activity.iHadMoreLayout, activity.iHadList, page);
					break;
				case 1:
					activity.iWantList.finishLoading();
					activity.refreshTabTitle(activity.iWantMap, map, "count", "list",
							R.string.personal_center_i_want_no_data_desc, activity.iWantItems,
							activity.iWantAdapter, "wantCount", "nologinwantCount",
							activity.iWantMoreLayout, activity.iWantList, page);
					break;
				case 2:
					activity.iCommentList.finishLoading();
					activity.refreshTabTitle(activity.iCommentMap, map, "count", "list",
							R.string.personal_center_i_comment_no_data_desc,
							activity.iCommentItems, activity.iCommentAdapter, "commentCount",
							 "nologincommentCount",
							activity.iCommentMoreLayout, activity.iCommentList, page);
					break;
				}
				break;
			}
			case 5:
				activity.restoreUserInfo(bundle);
				break;
			case 3: {
				map = (HashMap<String, Object>) bundle.getSerializable("personalCenterListBean");
				int wantNum = 0;
				int haveNum = 0;
				int commentNum = 0;
				// An empty cookie selects the "nologin" have and want counts, and the comment
				// count is fixed at "0".
				if (!activity.preferences3.getString("cookie", "").equals(""))
				{
					activity.haveCount = activity.preferences3.getString("haveCount", "0");
					activity.wantCount = activity.preferences3.getString("wantCount","0");
					activity.commentCount = activity.preferences3.getString("commentCount", "0");
				} else {
					activity.haveCount = activity.preferences3.getString("nologinhaveCount",	"0");
					activity.wantCount = activity.preferences3.getString("nologinwantCount","0");
					activity.commentCount = "0";
				}
				// The parses run in the order want, have, comment, and an exception stops at the
				// one that fails. For example, a wantCount of "x" leaves all three numbers at 0,
				// while a bad commentCount keeps the parsed want and have numbers.
				try {
					wantNum = Integer.parseInt(activity.wantCount);
					haveNum = Integer.parseInt(activity.haveCount);
					commentNum = Integer.parseInt(activity.commentCount);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					commentNum = 0;
				}
				// arg1 is the list the page was asked for, even when another tab is current by
				// now. appendPage returns that tab's new page number.
				switch (msg.arg1) {
				case 0:
					// The spinner is hidden and the button text is reset before the page is merged
					// into whichever list arg1 names.
					activity.iHadMoreProgress.setVisibility(View.GONE);
					activity.iHadMoreButton.setText(activity.getResources().getString(R.string.more_button));
					activity.iHadPage = activity.appendPage(activity.iHadMap, map, "list", activity.iHadItems, activity.iHadAdapter, activity.iHadPage,
							activity.iHadMoreLayout, haveNum);
					break;
				case 1:
					activity.iWantMoreProgress.setVisibility(View.GONE);
					activity.iWantMoreButton.setText(activity.getResources().getString(R.string.more_button));
					activity.iWantPage = activity.appendPage(activity.iWantMap, map, "list", activity.iWantItems, activity.iWantAdapter,
							activity.iWantPage, activity.iWantMoreLayout, wantNum);
					break;
				case 2:
					activity.iCommentMoreProgress.setVisibility(View.GONE);
					activity.iCommentMoreButton.setText(activity.getResources().getString(R.string.more_button));
					activity.iCommentPage = activity.appendPage(activity.iCommentMap, map, "list", activity.iCommentItems, activity.iCommentAdapter,
							activity.iCommentPage, activity.iCommentMoreLayout, commentNum);
					break;
				}
				
				break;
			}
			
			case 4: {
				// A null or empty msg.obj selects the "nologin" count keys below; any other value
				// selects the logged-in ones.
				String hashCode = null == msg.obj ? "" : msg.obj.toString();
				
				// The current list sizes serve only as defaults, used when the preference holds no
				// count yet.
				int deleteFailedIHadCount = activity.iHadItems.size();
				int deleteFailedIWantCount = activity.iWantItems.size();
				
				if (!hashCode.equals(""))
				{
					activity.haveCount = activity.preferences3.getString("haveCount",
							deleteFailedIHadCount + "");
					activity.wantCount = activity.preferences3.getString("wantCount",
							deleteFailedIWantCount + "");
				}else {
					activity.haveCount = activity.preferences3.getString("nologinhaveCount",
							deleteFailedIHadCount + "");
					activity.wantCount = activity.preferences3.getString("nologinwantCount",
							deleteFailedIWantCount + "");
				}
				// want is parsed first, so if wantCount doesn't parse, both counts keep their
				// list-size values. If only haveCount fails, want keeps its parsed number.
				try {
					deleteFailedIWantCount = Integer.parseInt(activity.wantCount);
					deleteFailedIHadCount = Integer.parseInt(activity.haveCount);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// arg1 is the delete state, where 0 means success, and arg2 is the row's position
				// in its list.
				int state = msg.arg1;
				int position = msg.arg2;
				
				// The prefix of the button tag tells which list the row belongs to: "delete_want_"
				// or "delete_have_".
				String deleteButtonTag = null == bundle.get("button_tag") ? "" : msg.getData().get("button_tag").toString();
				// The tab whose title is rewritten comes from the bundle's "currentTab" value, not
				// from the tab host.
				int localCurrentTab = bundle.getInt("currentTab");
				
				View view= null;
				HashMap<String, Object> deleteFailedItem = null;
				if (deleteButtonTag.startsWith("delete_want_")) {
					view = activity.iWantAdapter.getView(position, null, activity.iWantListView);
					deleteFailedItem = (HashMap<String, Object>) activity.iWantListView.getItemAtPosition(position);
				} else if (deleteButtonTag.startsWith("delete_have_")) {
					view = activity.iHadAdapter.getView(position, null, activity.iHadListView);
					deleteFailedItem = (HashMap<String, Object>) activity.iHadListView.getItemAtPosition(position);
				}
				
				if (state == 0) {
					View layout = activity.tabWidget.getChildAt(localCurrentTab);
					TextView txView = (TextView) layout.findViewById(R.id.tabwidget_tx);
					StringBuilder sb = new StringBuilder(txView.getText());

					// The title's "(n)" suffix is cut off and rebuilt with the lowered count; for
					// example, "Want(5)" becomes "Want" and then "Want(4)".
					int index = sb.indexOf("(");
					if (index != -1) {
						sb.delete(index, sb.length());
					}
					if (deleteButtonTag.startsWith("delete_want_"))
					{
						deleteFailedIWantCount = deleteFailedIWantCount -1;
						sb.append("(" + deleteFailedIWantCount + ")");
						// The row is removed by its position, and notifyDataSetChanged redraws the
						// list without it.
						activity.iWantItems.remove(position);
						activity.iWantAdapter.notifyDataSetChanged();
					} else if (deleteButtonTag.startsWith("delete_have_"))
					{
						deleteFailedIHadCount = deleteFailedIHadCount -1;
						sb.append("(" + deleteFailedIHadCount + ")");
						activity.iHadItems.remove(position);
						activity.iHadAdapter.notifyDataSetChanged();
					}
					
					txView.setText(sb.toString());
					// Both counts are written back, though only one changed, under the same key
					// set chosen above.
					activity.haveCount = String.valueOf(deleteFailedIHadCount);
					activity.wantCount = String.valueOf(deleteFailedIWantCount);
					if (!hashCode.equals(""))
					{
						activity.preferences3.edit().putString("wantCount", activity.wantCount).commit();
						activity.preferences3.edit().putString("haveCount", activity.haveCount).commit();
					} else {
						activity.preferences3.edit().putString("nologinwantCount", activity.wantCount).commit();
						activity.preferences3.edit().putString("nologinhaveCount", activity.haveCount).commit();
					}
				} else {
					// On failure the row's loading layout is hidden and its buttons shown again.
					// The item map's loading and button flags are set to match before the adapter
					// redraws.
					view.findViewById(R.id.personal_center_list_item_loading_layout).setVisibility(View.GONE);
					view.findViewById(R.id.personal_center_list_item_button_layout).setVisibility(View.VISIBLE);
					deleteFailedItem.put(AppKeys.KEY_DELETE_LOADING, "0");
					deleteFailedItem.put(AppKeys.KEY_DELETE_BUTTON, "1");
					Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
					
					if (deleteButtonTag.startsWith("delete_want_"))
						activity.iWantAdapter.notifyDataSetChanged();
					else if (deleteButtonTag.startsWith("delete_have_"))
						activity.iHadAdapter.notifyDataSetChanged();
				}
				break;
			}
			default:
				break;
			}
			
			if (map != null)
				map.clear();
		}
	};
