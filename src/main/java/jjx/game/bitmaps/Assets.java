/*
 * Holds shared bitmaps in static fields that load(Context) fills from the app's assets, together
 * with four fields of BitmapRecycler. load must run before any screen reads these fields, and each
 * call decodes every file again and replaces the old bitmaps. A file that fails to open or decode
 * leaves its field null, so readers need a null check.
 */
package jjx.game.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** The bitmaps the screens share, loaded once at start; menus load their own backgrounds. */
public final class Assets
{
	public static Bitmap stageImage0;
	public static Bitmap stageImage1;
	public static Bitmap stageImage2;
	public static Bitmap stageImage3;
	public static Bitmap stageImage4;
	public static Bitmap menuBitmap;
	public static Bitmap shopBackground;
	public static Bitmap hpBar;
	public static Bitmap mpBar;
	public static Bitmap expBar;
	public static Bitmap goldBarBackground;
	public static Bitmap digits;
	public static Bitmap secondaryDigits;
	public static Bitmap goldDigits;
	public static Bitmap labelDigits;
	public static Bitmap hudDigits;
	public static Bitmap cornerFrame;
	public static Bitmap cornerBar;
	public static Bitmap barBack;
	public static Bitmap barFill;
	public static Bitmap sliderBar;
	public static Bitmap sliderKnob;
	public static Bitmap selectionBorder;
	public static Bitmap dialogBitmap;

	/** An image from the assets, or null (with its trace) when it cannot be read. */
	public static Bitmap load(Context context, String name)
	{
		// try-with-resources closes the asset stream whether decoding succeeds or throws.
		try (InputStream in = context.getAssets().open(name))
		{
			// BitmapFactory returns null for data it cannot decode, without throwing.
			return BitmapFactory.decodeStream(in);
		}
		catch (Exception e)
		{
			// Any exception, such as a missing asset, is printed and turned into null, so one bad
			// file does not stop the rest of load(Context).
			e.printStackTrace();
			return null;
		}
	}

	public static void load(Context context)
	{
		stageImage0 = load(context, "pingji_0.png");
		stageImage1 = load(context, "pingji_1.png");
		stageImage2 = load(context, "pingji_2.png");
		stageImage3 = load(context, "pingji_3.png");
		stageImage4 = load(context, "pingji_4.png");
		hpBar = load(context, "bar_hp.png");
		mpBar = load(context, "bar_mp.png");
		expBar = load(context, "bar_exp.png");
		goldBarBackground = load(context, "gold_bar.png");
		digits = load(context, "num_0.png");
		secondaryDigits = load(context, "num_1.png");
		goldDigits = load(context, "num_2.png");
		// digits, labelDigits and hudDigits each decode the same file separately, so they are
		// three distinct bitmaps.
		labelDigits = load(context, "num_0.png");
		hudDigits = load(context, "num_0.png");
		cornerFrame = load(context, "boss_frame.png");
		cornerBar = load(context, "boss_bar.png");
		barBack = load(context, "enemy_bar_back.png");
		barFill = load(context, "enemy_bar.png");
		sliderBar = load(context, "slider_bar.png");
		sliderKnob = load(context, "slider_knob.png");
		selectionBorder = load(context, "select_border.png");
		dialogBitmap = load(context, "dialog.png");
		BitmapRecycler.bossTitleBitmap = load(context, "title_boss.png");
		BitmapRecycler.ghostTitleBitmap = load(context, "title_ghost.png");
		BitmapRecycler.selectionMark = load(context, "level_select_mark.png");
		BitmapRecycler.noticeBitmap = load(context, "notice.png");
	}
}
