/*
 * A single test that starts SdkStubServer and GameActivity, then captures one frame per second.
 * Each pass sleeps a real second, runs the main looper for one second, draws the current game view
 * into an ARGB_8888 bitmap of screenWidth by screenHeight and writes it as shot_NN.png.
 */
package game.main.act.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import sdkstub.SdkStubServer;

/**
 * The start example: runs the game on Robolectric (the host) with native graphics for some
 * seconds (looper time, and as much wall-clock time, which the game's timers read) and saves a
 * screenshot of the game view every second under target/screenshots/.
 * Run it with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartGame
{
	/**
	 * Read from the system property seconds, for example -Dseconds=30; it is 16 when that property
	 * is unset or not a number.
	 */
	public static final int SECONDS = Integer.getInteger("seconds", 16);

	@Test
	public void run() throws Exception
	{
		SdkStubServer.start();
		GameActivity activity = Robolectric.setupActivity(GameActivity.class);
		File folder = new File("target/screenshots");
		folder.mkdirs();
		for (int second = 1; second <= SECONDS; second++)
		{
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			GameView view = GameActivity.gameView;
			Bitmap shot = Bitmap.createBitmap(view.screenWidth, view.screenHeight, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(shot));
			// %02d keeps the names sorting in order up to 99 shots; try-with-resources closes each
			// file even if compress throws.
			try (FileOutputStream out = new FileOutputStream(new File(folder, String.format("shot_%02d.png", second))))
			{
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// Finishing at the end puts the activity through its teardown after the last shot.
		activity.finish();
	}
}
