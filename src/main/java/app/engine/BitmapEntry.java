/*
 * Mutable name-and-bitmap pair with public fields and no behaviour.
 */
package app.engine;

import android.graphics.Bitmap;

/** A decoded map image kept by name while its level is loaded. */
public final class BitmapEntry
{
	public String name;
	public Bitmap bitmap;
}
