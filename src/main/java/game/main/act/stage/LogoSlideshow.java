/*
 * Shows full-screen logo images read from the app's assets as logo0.jpg, logo1.jpg and so on, one
 * per six-second slot. When the next image cannot be opened, it moves the game to state -1.
 */
package game.main.act.stage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.InputStream;

import app.engine.BaseScreen;
import app.engine.GameUtil;

public final class LogoSlideshow extends BaseScreen
{
	Bitmap logoBitmap;
	
	public int previousIndex;
	
	public GameView gameView;
	
	public long startTime;
	
	/**
	 * Starts at -1, so the first update always sees a change and loads logo0.jpg.
	 */
	public int currentIndex = -1;
	
	public LogoSlideshow(GameView gameView)
	{
		this.gameView = gameView;
		this.startTime = System.currentTimeMillis();
	}
	

	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		if(logoBitmap != null)
			GameUtil.drawRegion(canvas, logoBitmap, 0, 0, 0, 0,
					logoBitmap.getWidth(), logoBitmap.getHeight(), paint);
	}

	@Override
	public final void update()
	{
		previousIndex = currentIndex;
		
		// A new logo image every six seconds
		currentIndex = (int)((System.currentTimeMillis() - startTime) / 1000 / 6);
		
		// For example, 13 seconds after startTime the index is 2, so logo2.jpg is loaded after the
		// previous bitmap is recycled to free its memory.
		if (currentIndex != previousIndex)
		{
			if (logoBitmap != null)
			{
				logoBitmap.recycle();
				logoBitmap = null;
			}
			
			try (InputStream logo = GameView.activity.getAssets().open("logo" + currentIndex + ".jpg"))
			{
				logoBitmap = BitmapFactory.decodeStream(logo);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				if (logoBitmap != null)
				{
					logoBitmap.recycle();
					logoBitmap = null;
				}
				
				this.startTime = System.currentTimeMillis();
				
				gameView.changeState(-1);
			}
		}
	}

}
