/*
 * Stand-in for the old Facebook SDK, a sign-in service that can't be had here: a failure of the
 * sign-in dialog.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
