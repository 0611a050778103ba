package com.renbera.amp_lirw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import contentserver.ContentServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against the content server stand-in with the test content, reached through the
 * JVM's proxy settings. Background tasks run inline and hand their results to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = new ContentServer(new File(getClass().getResource("/content").toURI()));
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts Main as the launcher does, or with the given extras, and returns what it opens next. */
	protected static Intent startMain(Intent intent) {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent).setup();
		idle();
		return shadowOf(main.get()).getNextStartedActivity();
	}

	protected static <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller;
	}
}
