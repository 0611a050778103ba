/*
 * Stand-in for the Facebook sample helpers that went with the old SDK, a sign-in service that
 * can't be had here: tells the registered listeners of sign-ins until they are removed.
 */
package com.ecs.android.facebook.Sample;

import java.util.ArrayList;

public final class SessionEvents {

	private static final ArrayList<AuthListener> AUTH_LISTENERS = new ArrayList<AuthListener>();
	private static final ArrayList<LogoutListener> LOGOUT_LISTENERS = new ArrayList<LogoutListener>();

	private SessionEvents() {
	}

	public static void addAuthListener(AuthListener listener) {
		AUTH_LISTENERS.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		LOGOUT_LISTENERS.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		AUTH_LISTENERS.remove(listener);
	}

	public static void removeLogoutListener(LogoutListener listener) {
		LOGOUT_LISTENERS.remove(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : new ArrayList<AuthListener>(AUTH_LISTENERS)) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : new ArrayList<AuthListener>(AUTH_LISTENERS)) {
			listener.onAuthFail(error);
		}
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
