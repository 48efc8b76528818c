package com.netease.apper;

class SignUpPageLoadThread extends Thread {
	
	final PersonalCenterSignUpActivity activity;
	
	SignUpPageLoadThread(PersonalCenterSignUpActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// A WebView is only called on the UI thread; the form with its password goes over https.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.webView.loadUrl("https://signup.example/reg/reg_mob2.jsp?product=newsclient");
			}
		});
	}
	
}
