/*
 * Holds shared bitmaps in static fields. recycleBitmaps recycles and nulls them, along with
 * Assets.dialogBitmap.
 */
package jjx.game.bitmaps;

import android.graphics.Bitmap;

public final class BitmapRecycler
{
	public static Bitmap bossTitleBitmap;

	public static Bitmap ghostTitleBitmap;

	public static Bitmap selectionMark;

	public static Bitmap noticeBitmap;

	public static Bitmap levelSelectBackground;

	public static void recycleBitmaps()
	{
		// ghostTitleBitmap guards the whole group: when it is set, the others must be set too.
		// After one call the guard is null, so a second call does nothing.
		if (ghostTitleBitmap != null)
		{
			ghostTitleBitmap.recycle();
			ghostTitleBitmap = null;

			selectionMark.recycle();
			selectionMark = null;

			noticeBitmap.recycle();
			noticeBitmap = null;

			levelSelectBackground.recycle();
			levelSelectBackground = null;

			Assets.dialogBitmap.recycle();
			Assets.dialogBitmap = null;
		}
	}
}
