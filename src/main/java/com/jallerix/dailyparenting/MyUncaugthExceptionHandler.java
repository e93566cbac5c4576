/*
 * Installs one shared handler as the process-wide default for uncaught exceptions. It logs each
 * failure with the thread's name and the app's package name, then passes the exception to whatever
 * default handler was in place before init ran. init has to run before any exception reaches
 * uncaughtException, because that method reads the context that init stores.
 */
package com.jallerix.dailyparenting;

import android.content.Context;

import com.jallerix.dailyparenting.util.LogUtils;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 */
public class MyUncaugthExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = MyUncaugthExceptionHandler.class.getSimpleName();
	/**
	 * Created lazily by getInstance, which is synchronized so two threads cannot each build a
	 * separate instance.
	 */
	private static MyUncaugthExceptionHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static synchronized MyUncaugthExceptionHandler getInstance() {
		if (instance == null) {
			instance = new MyUncaugthExceptionHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// This check keeps a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.e(TAG, "uncaughtException in " + thread.getName() + " of " + context.getPackageName(), ex);
		// If no handler was installed before, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
