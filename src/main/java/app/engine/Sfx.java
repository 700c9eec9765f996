/*
 * Loads a fixed list of short sound assets into a SoundPool once, then plays them by index while
 * sound is enabled. The public constants are indices into the file list, so the two must keep the
 * same order.
 */
package app.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

/** The game's sounds, one short asset each (assets/sfx/), silent while the settings turn sound off. */
public final class Sfx
{
	public static final int CLICK = 0;
	public static final int HIT = 1;
	public static final int DEATH = 2;
	public static final int HEAL = 3;
	public static final int SKILL = 4;
	public static final int ALERT = 5;
	public static final int ATTACK1 = 6;
	public static final int ATTACK2 = 7;
	public static final int ATTACK3 = 8;

	private static final String[] files = { "click", "hit", "death", "heal", "skill", "alert",
			"attack1", "attack2", "attack3" };

	public boolean enabled = true;
	/**
	 * At most 4 sounds play at the same time.
	 */
	private final SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final int[] soundIds = new int[files.length];

	public Sfx(Context context)
	{
		for (int i = 0; i < files.length; i++)
		{
			try
			{
				AssetFileDescriptor file = context.getAssets().openFd("sfx/" + files[i] + ".wav");
				soundIds[i] = pool.load(file, 1);
				file.close();
			}
			catch (Exception e)
			{
				// A missing or unreadable file only leaves its id at 0, which play treats as no
				// sound.
				e.printStackTrace();
			}
		}
	}

	public void play(int id)
	{
		if (enabled && soundIds[id] != 0)
			pool.play(soundIds[id], 1.0F, 1.0F, 0, 0, 1.0F);
	}
}
