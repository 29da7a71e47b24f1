/*
 * Static registry that broadcasts session changes: LoginButton reports a successful login and the
 * start and end of a logout, and every registered listener is called in registration order on the
 * caller's thread. Listeners are only ever added, never removed, so each one stays registered for
 * the life of the process.
 */
package com.sybemex.facebook;

import java.util.LinkedList;

/**
 * Tells the registered listeners when a login succeeds and when a logout begins and ends.
 */
public class SessionEvents {

	/**
	 * Package-visible static lists shared by all callers; their iteration order is the order in
	 * which listeners were added.
	 */
	static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners)
			listener.onAuthSucceed();
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : mLogoutListeners)
			listener.onLogoutBegin();
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : mLogoutListeners)
			listener.onLogoutFinish();
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
