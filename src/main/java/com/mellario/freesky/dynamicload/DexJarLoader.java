/*
 * Resolves and instantiates a class by name through the context's class loader, then reports the
 * outcome through the notify on the chosen thread. sync is true by default, so without
 * setLoadingStrategy the callback runs inside load.
 */
package com.mellario.freesky.dynamicload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Loads a plugin class by name and hands the class and a new instance of it to a ClassLoadNotify.
 * On this host the plugin classes are on the class path, so they come through the context's class loader.
 */
public class DexJarLoader {
	private final Context context;
	private boolean sync = true;
	private boolean mainThread;

	public DexJarLoader(Context context) {
		this.context = context;
	}

	/**
	 * sync: the notify is told before load returns. Otherwise it is told later, on the main thread
	 * (mainThread) or on a thread of its own.
	 */
	public void setLoadingStrategy(boolean sync, boolean mainThread) {
		this.sync = sync;
		this.mainThread = mainThread;
	}

	public void load(final String name, String className, final ClassLoadNotify notify) {
		Class loaded = null;
		Object instance = null;
		try {
			// Passing true initializes the class, so its static initializers run here.
			loaded = Class.forName(className, true, context.getClassLoader());
			// Needs a no-argument constructor that can be reached; otherwise the catch reports a
			// failure.
			instance = loaded.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Log.e("DexJarLoader", "cannot load " + className, e);
			// Clearing loaded makes the load count as a failure even when only instantiation
			// failed; instance is still null then.
			loaded = null;
		}
		// Copied into finals so the anonymous Runnable can capture them.
		final Class pluginClass = loaded;
		final Object pluginInstance = instance;
		Runnable report = new Runnable() {
			public void run() {
				notify.result(name, pluginClass == null ? ClassLoadNotify.LOAD_FAILURE
						: ClassLoadNotify.LOAD_SUCCESS, pluginClass, pluginInstance);
			}
		};
		// mainThread is read only when sync is false.
		if (sync)
			report.run();
		else if (mainThread)
			new Handler(Looper.getMainLooper()).post(report);
		else
			new Thread(report).start();
	}
}
