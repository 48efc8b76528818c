package com.netease.apper;

class SignUpPageLoadThread extends Thread {
	
	final PersonalCenterSignUpActivity activity;
	
	SignUpPageLoadThread(PersonalCenterSignUpActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.webView.loadUrl("http://signup.example/reg/reg_mob2.jsp?product=newsclient");
	}
	
}
