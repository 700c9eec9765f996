package jjx.game.bitmaps;

import android.graphics.Bitmap;

public final class BitmapRecycler
{
	public static Bitmap mainBitmap;

	public static Bitmap shadowBitmap;

	public static Bitmap overlayBitmap;

	public static Bitmap noticeBitmap;

	public static Bitmap titleBitmap;

	public static void recycleBitmaps()
	{
		if (shadowBitmap != null)
		{
			shadowBitmap.recycle();
			shadowBitmap = null;

			overlayBitmap.recycle();
			overlayBitmap = null;

			noticeBitmap.recycle();
			noticeBitmap = null;

			titleBitmap.recycle();
			titleBitmap = null;

			Assets.dialogBitmap.recycle();
			Assets.dialogBitmap = null;
		}
	}
}
