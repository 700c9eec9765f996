/*
 * Callback for DexJarLoader; the name given to load comes back unchanged, so one notify can tell
 * several loads apart.
 */
package com.mellario.freesky.dynamicload;

/** Told once a plugin class has been loaded (result 0, class and instance) or could not be (result -1, both null). */
public interface ClassLoadNotify {
	long LOAD_SUCCESS = 0;
	long LOAD_FAILURE = -1;

	void result(String name, long result, Class pluginClass, Object pluginInstance);
}
