// Stand-in for the sign-in service's login page (com.netease.weibo.WeiboLoginActivity): the
// sign-in service (its OAuth page and servers) cannot be had here.
package com.netease.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

/**
 * Asks for the account to sign in with (the view tagged "account") and, on the button tagged
 * "sign_in", answers the caller with RESULT_OK and the extras "token" (a new access token for
 * that account) and "weibo_type" (the account type it was asked for). Back cancels.
 * The token is the account's UTF-8 bytes in hex, a dot and 16 random hex digits; accountOf
 * reads the account back, as the service's servers would.
 */
public class WeiboLoginActivity extends Activity {
	private static final SecureRandom RANDOM = new SecureRandom();
	private EditText accountEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("Sign in");
		accountEdit = new EditText(this);
		accountEdit.setTag("account");
		accountEdit.setSingleLine(true);
		Button signIn = new Button(this);
		signIn.setTag("sign_in");
		signIn.setText("Sign in");
		signIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signIn(accountEdit.getText().toString().trim());
			}
		});
		layout.addView(title);
		layout.addView(accountEdit);
		layout.addView(signIn);
		setContentView(layout);
	}

	/** An empty account is not signed in; the page stays. */
	void signIn(String account) {
		if (TextUtils.isEmpty(account)) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("token", newToken(account));
		data.putExtra("weibo_type", getIntent().getIntExtra("weibo_type", 0));
		setResult(RESULT_OK, data);
		finish();
	}

	static String newToken(String account) {
		StringBuilder token = new StringBuilder();
		try {
			for (byte b : account.getBytes("UTF-8")) {
				token.append(String.format("%02x", b & 0xff));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		token.append('.');
		token.append(String.format("%016x", RANDOM.nextLong()));
		return token.toString();
	}

	/** The account a token was issued for, or null when it is not a token of this service. */
	public static String accountOf(String token) {
		if (token == null) {
			return null;
		}
		int dot = token.indexOf('.');
		if (dot <= 0 || dot % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[dot / 2];
		try {
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(token.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(bytes, "UTF-8");
		} catch (NumberFormatException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
