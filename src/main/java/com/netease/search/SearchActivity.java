/*
 * Search screen that shows paged hot words fetched in the background, offers live suggestions
 * while typing, and starts SearchResultListActivity with the chosen text. Background threads fetch
 * data and post messages to SearchHandler, which updates the views: message 1 fills the current
 * page of hot words and animates it, message 2 replaces the suggestion list. Listeners in the same
 * package read and write the package-private fields directly, so searchText, pageIndex,
 * currentPage and pageCount are shared state among them. initViews must run before bindListeners,
 * since the listeners are attached to views it looks up.
 */
package com.netease.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.apper.R;
import com.netease.util.HttpHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnTouchListener{

	private LinearLayout searchLayout;
	EditText searchEdit;
	ListView suggestList;
	private Button cancelButton;
	private ImageButton searchButton;
	/**
	 * Set by the listeners and by SearchHandler, then sent as the "searchtext" extra when the
	 * result screen starts.
	 */
	String searchText = "";
	ArrayList suggestions = null;
	ArrayList hotWords = null;
	ArrayAdapter suggestAdapter = null;

	TextView resultText1;
	TextView resultText2;
	TextView resultText3;
	TextView resultText4;
	TextView resultText5;
	TextView resultText6;
	TextView resultText7;
	TextView resultText8;
	TextView resultText9;
	TextView resultText10;

	/**
	 * Set by calcPageCount from the background thread in fetchHotWords; 0 until hot words arrive.
	 */
	int pageCount;
	/**
	 * currentPage is what flings move and pageIndex is what SearchHandler shows; setPage copies
	 * one into the other.
	 */
	int currentPage = 1;
	int pageIndex = 1;

	/**
	 * Created while the activity is constructed, so it handles messages on that thread, normally
	 * the main thread.
	 */
	Handler handler = new SearchHandler(this);

	CharSequence lastInput;
	private GestureDetector gestureDetector;
	private InputMethodManager inputMethod;
 
	/**
	 * Toggles the keyboard state and opens the result screen, passing searchText under the
	 * "searchtext" key that SearchResultListActivity reads from its extras.
	 */
	final void startSearchResult() {
		if (inputMethod != null) {
			inputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);  
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("searchtext", searchText);
		intent.putExtras(bundle);
		intent.setClass(SearchActivity.this, SearchResultListActivity.class);
		startActivity(intent);
	}

	/**
	 * Only records the page and posts message 1; the views change when SearchHandler handles it.
	 */
	void setPage(int i) {
		pageIndex = i;
		handler.sendEmptyMessage(1);
	}

	// Shows the i-th page (1-based) of ten entries from the list.
	void fillPage(ArrayList al, int i) {
		// A null or empty list leaves the ten texts unchanged. Slots past the end of the list are
		// blanked; e.g. 23 entries on page 3 fill slots 0 to 2 from indices 20 to 22 and clear the
		// other seven.
		if (al != null && al.size() != 0) {
			String as[] = new String[10];
			for (int k = 0; k < 10; k++) {
				as[k] = "";
			}

			int l = 0;
			for (int i1 = (i - 1) * 10; l < 10 && i1 < al.size(); i1++) {
				as[l] = (String) al.get(i1);
				l++;
			}
			resultText1.setText(as[0]);
			resultText2.setText(as[1]);
			resultText3.setText(as[2]);
			resultText4.setText(as[3]);
			resultText5.setText(as[4]);
			resultText6.setText(as[5]);
			resultText7.setText(as[6]);
			resultText8.setText(as[7]);
			resultText9.setText(as[8]);
			resultText10.setText(as[9]);
		}
	}

	private void initViews() {
		
		searchLayout = (LinearLayout) findViewById(R.id.search_layout_edittext_layout);
		searchEdit = (EditText) findViewById(R.id.edtx_search);
		suggestList = (ListView) findViewById(R.id.auto_listview);
		cancelButton = (Button) searchLayout.findViewById(R.id.btn_cancel_search);
		searchButton = (ImageButton) searchLayout.findViewById(R.id.btn_search);
		suggestions = new ArrayList();
		resultText1 = (TextView) findViewById(R.id.tv1);
		resultText2 = (TextView) findViewById(R.id.tv2);
		resultText3 = (TextView) findViewById(R.id.tv3);
		resultText4 = (TextView) findViewById(R.id.tv4);
		resultText5 = (TextView) findViewById(R.id.tv5);
		resultText6 = (TextView) findViewById(R.id.tv6);
		resultText7 = (TextView) findViewById(R.id.tv7);
		resultText8 = (TextView) findViewById(R.id.tv8);
		resultText9 = (TextView) findViewById(R.id.tv9);
		resultText10 = (TextView) findViewById(R.id.tv10);

		// PageFlingListener receives the events that onTouchEvent forwards.
		gestureDetector = new GestureDetector(this, new PageFlingListener(this));
		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		(new HotWordsThread(this)).start();
	}

	/**
	 * Rounds up to whole pages of ten: 20 entries give 2 pages, 23 give 3, and 0 give 0.
	 */
	private void calcPageCount(int i) {
		if (i % 10 == 0) {
			pageCount = i / 10;
		} else {
			pageCount = i / 10 + 1;
		}
	}

	/**
	 * Returns fresh animations on each call, one per text slot in order. Type 2 for every
	 * coordinate is Animation.RELATIVE_TO_PARENT, so each view slides over 800 ms from an offset
	 * measured in parent sizes to its laid-out place: slot 0 drops from one parent height above,
	 * slot 7 rises from below, and the others enter from the left (-1) or right (1), some also
	 * starting 0.4 above or below.
	 */
	final TranslateAnimation[] createAnimations() {
		TranslateAnimation animations[] = new TranslateAnimation[10];
		animations[0] = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1F, 2, 0.0F);
		animations[0].setDuration(800L);
		animations[0].setInterpolator(this, R.anim.decelerate_interpolator);
		animations[1] = new TranslateAnimation(2, -1F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
		animations[1].setDuration(800L);
		animations[1].setInterpolator(this, R.anim.decelerate_interpolator);
		animations[2] = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
		animations[2].setDuration(800L);
		animations[2].setInterpolator(this, R.anim.decelerate_interpolator);
		animations[3] = new TranslateAnimation(2, -1F, 2, 0.0F, 2, 0.4F, 2, 0.0F);
		animations[3].setDuration(800L);
		animations[3].setInterpolator(this, R.anim.decelerate_interpolator);
		animations[4] = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, 0.4F, 2, 0.0F);
		animations[4].setDuration(800L);
		animations[4].setInterpolator(this, R.anim.decelerate_interpolator);
		animations[5] = new TranslateAnimation(2, -1F, 2, 0.0F, 2, -0.4F, 2, 0.0F);
		animations[5].setDuration(800L);
		animations[5].setInterpolator(this, R.anim.decelerate_interpolator);
		animations[6] = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, -0.4F, 2, 0.0F);
		animations[6].setDuration(800L);
		animations[6].setInterpolator(this, R.anim.decelerate_interpolator);
		animations[7] = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 1.0F, 2, 0.0F);
		animations[7].setDuration(800L);
		animations[7].setInterpolator(this, R.anim.decelerate_interpolator);
		animations[8] = new TranslateAnimation(2, -1F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
		animations[8].setDuration(800L);
		animations[8].setInterpolator(this, R.anim.decelerate_interpolator);
		animations[9] = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
		animations[9].setDuration(800L);
		animations[9].setInterpolator(this, R.anim.decelerate_interpolator);
		return animations;
	}

	/**
	 * One instance serves all ten texts, since it reads the text of whichever view was clicked.
	 */
	private void bindListeners() {
		HotWordClickListener hwcl = new HotWordClickListener(this);
		resultText1.setOnClickListener(hwcl);
		resultText2.setOnClickListener(hwcl);
		resultText3.setOnClickListener(hwcl);
		resultText4.setOnClickListener(hwcl);
		resultText5.setOnClickListener(hwcl);
		resultText6.setOnClickListener(hwcl);
		resultText7.setOnClickListener(hwcl);
		resultText8.setOnClickListener(hwcl);
		resultText9.setOnClickListener(hwcl);
		resultText10.setOnClickListener(hwcl);

		searchEdit.addTextChangedListener(new SuggestTextWatcher(this));
		suggestList.setOnItemClickListener(new SearchItemClickListener(this));
		cancelButton.setOnClickListener(new ClearClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
	}

	/**
	 * Runs on HotWordsThread, not the main thread, because it does a blocking fetch. It expects a
	 * JSON array of strings; an empty or unparseable response gives an empty list. If one element
	 * can't be read, the previous element's value (or "" for the first) is added in its place, so
	 * the list length matches the array length. It also updates pageCount as a side effect.
	 */
	public ArrayList fetchHotWords(Context context) {
		ArrayList arraylist = new ArrayList();
		String s = "http://m.search.example/dev/android_cps_hot.json";
		String s1 = HttpHelper.fetchString(s, 30 * 1000, context);
		JSONArray jsonarray = null;
		if (s1 != null && !s1.equals("")) {
			try {
				jsonarray = new JSONArray(s1);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if (jsonarray != null) {
				int i = jsonarray.length();
				String s2 = "";
				int j = 0;
				while (j < i) {
					try {
						s2 = jsonarray.getString(j);
					} catch (Exception exception1) {
						exception1.printStackTrace();
					}
					arraylist.add(s2);
					j++;
				}
			}
		}
		calcPageCount(arraylist.size());
		return arraylist;
	}

	/**
	 * Called from SuggestThread. Uri.encode percent-encodes the input so it can sit in the URL
	 * path. The reply must be an object with a "list" array of objects; each entry's "n" value is
	 * taken, and a null or missing "n" gives "". As in fetchHotWords, an element that fails to
	 * read repeats the previous value.
	 */
	public ArrayList fetchSuggestions(Context context, String s) {
		ArrayList arraylist = new ArrayList();
		String s1 = Uri.encode(s);
		String s2 = "http://m.search.example/api/search/suggest/2/" + s1 + ".json";
		String s3 = HttpHelper.fetchString(s2, 30 * 1000, context);
		JSONObject jsonobject = null;
		if (s3 != null && !s3.equals("")) {
			try {
				jsonobject = new JSONObject(s3);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if (jsonobject != null && !jsonobject.isNull("list")) {
				JSONArray jsonarray = null;
				try {
					jsonarray = jsonobject.getJSONArray("list");
				} catch (JSONException jsonexception) {
					jsonexception.printStackTrace();
				}
				if (jsonarray != null) {
					int i = jsonarray.length();
					String s4 = "";
					int j = 0;
					while (j < i) {
						try {
							JSONObject jsonobject1 = jsonarray.getJSONObject(j);
							if (jsonobject1.isNull("n")) {
								s4 = "";
							} else {
								s4 = jsonobject1.getString("n");
							}
						} catch (Exception exception1) {
							exception1.printStackTrace();
						}
						arraylist.add(s4);
						j++;
					}
				}
			}
		}
		return arraylist;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.search_layout);
		initViews();
		bindListeners();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		return false;
	}

	/**
	 * Touches not consumed by child views reach here and drive page flings.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		return gestureDetector.onTouchEvent(motionevent);
	}


}
