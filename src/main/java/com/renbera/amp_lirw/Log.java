package com.renbera.amp_lirw;

@SuppressWarnings("unused")
public class Log {
	// set this to false to suppress logs for release builds by prepending
	// "Log."
	// e.g. "e(TAG, MESSAGE)" becomes "Log.e(TAG, MESSAGE)"
	static final boolean LOG = false;

	/** Send a verbose log message. */
	public static void v(String tag, String message) {
		if (LOG) {
			android.util.Log.v(tag, message);
		}
	}

	public static void i(final String tag, String message) {
		if (LOG) {
			android.util.Log.i(tag, message);
		}

	}

	public static void e(Object obj, String msg) {
		if (LOG) {
			android.util.Log.e(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void e(String obj, String msg) {
		if (LOG) {
			android.util.Log.e(obj, msg);
		}
	}

	public static void d(String obj, String msg) {
		if (LOG) {
			android.util.Log.d(obj, msg);
		}
	}
	public static void d(Object obj, String msg) {
		if (LOG) {
			android.util.Log.d(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void w(String string, String msg, Throwable e) {
		if (LOG) {
			android.util.Log.w(string, msg, e);
		}
	}

	public static void w(String string, String msg) {
		if (LOG) {
			android.util.Log.w(string, msg);
		}
	}

	/**
	 * This is used for assertion statements which should never be not true,
	 * but shouldn't cause the apps storability (EpicFail Unavailable!)
	 */
	public static void wtf(String string, String msg) {
		if (LOG) {
			android.util.Log.e(string, msg);
		}
	}

	public static void e(String simpleName, String message, Exception e) {
		if (LOG) {
			android.util.Log.e(simpleName, message, e);
		}		
	}

}
