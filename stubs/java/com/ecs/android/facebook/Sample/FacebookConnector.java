/*
 * Stand-in for the Facebook sample helpers that went with the old SDK, a sign-in service that
 * can't be had here: signs in when there is no saved session, then posts to the user's feed.
 */
package com.ecs.android.facebook.Sample;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookConnector {

	private final Facebook facebook;
	private final Activity activity;
	private final Context context;

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		this.facebook = new Facebook(appId);
		this.activity = activity;
		this.context = context;
		SessionStore.restore(facebook, context);
	}

	public void postMessageOnWall(String msg) {
		Bundle params = new Bundle();
		params.putString("message", msg);
		post(params);
	}

	public void postLinkOnWall(String msg, String url) {
		Bundle params = new Bundle();
		params.putString("message", msg);
		params.putString("link", url);
		post(params);
	}

	private void post(final Bundle params) {
		if (facebook.isSessionValid()) {
			send(params);
			return;
		}
		facebook.authorize(activity, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				SessionStore.save(facebook, context);
				send(params);
			}

			public void onFacebookError(FacebookError e) {
			}

			public void onError(DialogError e) {
			}

			public void onCancel() {
			}
		});
	}

	private void send(Bundle params) {
		try {
			facebook.request("me/feed", params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
