package com.sybemex.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.sybemex.R;
import com.facebook.android.Facebook;

/**
 * Login / logout button of the Facebook screen; each change is reported through SessionEvents.
 */
public class LoginButton extends ImageButton implements View.OnClickListener {

	private Activity mActivity;
	private Facebook mFb;

	/**
	 * Made from the layout. init must run before the first click, since mFb is set only there.
	 */
	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the image for the session and signs in at once when no session is valid, since the
	 * screen waits behind its spinner for the like check that follows the sign-in.
	 */
	public void init(Activity activity, Facebook fb) {
		mActivity = activity;
		mFb = fb;
		setImageResource(fb.isSessionValid() ? R.drawable.logout_button : R.drawable.login_button);
		setOnClickListener(this);
		if (!fb.isSessionValid())
			login();
	}

	public void onClick(View v) {
		if (mFb.isSessionValid()) {
			// The begin event is sent before logout and the finish event after it. Listeners
			// therefore see the session still open at begin and closed at finish.
			SessionEvents.onLogoutBegin();
			mFb.logout(getContext());
			setImageResource(R.drawable.login_button);
			SessionEvents.onLogoutFinish();
		} else {
			login();
		}
	}

	private void login() {
		// The image switches, and listeners hear of the login, only when authorize completes.
		mFb.authorize(mActivity, Tools.permissions, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				setImageResource(R.drawable.logout_button);
				SessionEvents.onLoginSuccess();
			}
		});
	}
}
