/*
 * Builds game levels from binary asset files read in a fixed field order with DataInputStream.
 * loadLevel clears the previous scene, UI layer, camera and caches, then reads the level size, a
 * list of sprite data names and a list of typed objects. Each sprite name's .spt data goes into
 * GameResources.spriteCache in step with sceneNames, so indexOfScene can find it later. Map layer
 * images are decoded once into the static bitmapCache, which is recycled at the start of each
 * load. The static loading flag is true for the length of loadLevel, and it is reset even when
 * reading fails.
 */
package jjx.game.level;

import app.engine.BitmapEntry;
import app.engine.Effect;
import app.engine.Layer;
import app.engine.ScaledSprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import jjx.game.battle.Button;
import jjx.game.battle.Choice;
import jjx.game.battle.Enemy;
import jjx.game.battle.Hero;
import jjx.game.battle.LevelButton;
import jjx.game.battle.Rocker;
import jjx.game.battle.Trap;
import game.main.act.stage.ExpBar;
import game.main.act.stage.GameResources;
import game.main.act.stage.GameView;
import game.main.act.stage.HpBar;
import game.main.act.stage.MpBar;

final public class LevelLoader
{
	public static boolean loading;
	/**
	 * Holds BitmapEntry objects matched by image name; entries whose decode failed stay in the
	 * list with a null bitmap.
	 */
	public static ArrayList bitmapCache = new ArrayList();
	
	/**
	 * Linear search by name that returns the first match, or null when the name was never cached.
	 */
	private static Bitmap findBitmap(String _name)
	{
		for(int i=0;i<LevelLoader.bitmapCache.size();i++)
		{
			BitmapEntry entry = (BitmapEntry)LevelLoader.bitmapCache.get(i);
			
			if(entry.name.equals(_name))
				return entry.bitmap;
		}
		
		return null;
	}
	
	/**
	 * Returns a list in this order: the Bitmap array, frames of 5 ints, animations of 4-int
	 * entries, rects of variable length, the image names and hit boxes of 6 ints. Any exception is
	 * swallowed, so the list holds only the sections read before the error.
	 */
	public static ArrayList loadSpriteData(Context context, String spriteName)
	{
		ArrayList animates = new ArrayList();
		
		try (DataInputStream dataInputStream = new DataInputStream(context.getResources().getAssets().open(spriteName + ".spt")))
		{
			
			String[] imageNames;
			
			//读取图片数据
			{
				int size = dataInputStream.readInt();
				imageNames = new String[ size ];
				for(int i = 0; i < imageNames.length;i++)
				{
					imageNames[i] = dataInputStream.readUTF();
				}
				
				Bitmap[] img = new Bitmap[imageNames.length];
				
				for(int i=0;i<img.length;i++)
				{
					// The images are opened through GameView.activity rather than the context
					// parameter, so that static field must be set before this is called.
					try (InputStream imageStream = GameView.activity.getResources().getAssets().open(imageNames[i]))
					{
						img[i] = BitmapFactory.decodeStream(imageStream);
					}
				}
				
				animates.add(img);
			}
			
			{
				//读取动画帧，每帧5个数值
				int[][] frames = new int[dataInputStream.readInt()][];
				// Each frame takes exactly five ints; a count of 2 consumes 10 ints.
				for(int i = 0;i < frames.length;i++)
				{
					frames[i] = new int[5];
					for(int j = 0;j < frames[i].length;j++)
					{
						frames[i][j] = dataInputStream.readInt();
						System.out.print(frames[i][j] + ",");
					}
				}
				animates.add(frames);
			}
			
			{
				//读取动画序列，每项4个数值
				int[][][] animations = new int[dataInputStream.readInt()][][];
				for(int i = 0;i < animations.length;i++)
				{
					animations[i] = new int[dataInputStream.readInt()][];
					for(int j = 0;j < animations[i].length;j++)
					{
						animations[i][j] = new int[4];
						for(int k = 0;k < animations[i][j].length;k++)
						{
							animations[i][j][k] = dataInputStream.readInt();
							System.out.print("," + animations[i][j][k]);
						}
					}
				}
				animates.add(animations);
			}
			
			{
				//读取矩形区域数据
				int[][] rects = new int[dataInputStream.readInt()][];
				for(int i = 0;i < rects.length;i++)
				{
					// Unlike frames and animation entries, every rect row has its own length
					// prefix.
					rects[i] = new int[dataInputStream.readInt()];
					for(int j = 0;j < rects[i].length;j++)
					{
						rects[i][j] = dataInputStream.readInt();
						System.out.print(rects[i][j] + ",");
					}
				}
				animates.add(rects);
			}
			
			// The image names are added after the rects, even though they were read first.
			animates.add(imageNames);
			
			int[][] hitBoxes = new int[dataInputStream.readInt()][];
			for(int i = 0;i < hitBoxes.length;i++)
			{
				hitBoxes[i] = new int[6];
				hitBoxes[i][0] = dataInputStream.readInt();
				hitBoxes[i][1] = dataInputStream.readInt();
				hitBoxes[i][2] = dataInputStream.readInt();
				hitBoxes[i][3] = dataInputStream.readInt();
				hitBoxes[i][4] = dataInputStream.readInt();
				hitBoxes[i][5] = dataInputStream.readInt();
			}
			animates.add(hitBoxes);
		}
		catch(Exception e)
		{}
		
		return animates;
	}
	
	//释放缓冲区的图片
	private static void releaseBitmaps()
	{
		try
		{
			// Each bitmap is recycled and nulled before the list is cleared, so a layer that still
			// holds one of these Bitmap objects is holding a recycled image.
			for(int i = 0;i < bitmapCache.size();i++)
			{
				BitmapEntry ret = (BitmapEntry)bitmapCache.get(i);
				
				if(ret != null && ret.bitmap != null)
				{
					ret.bitmap.recycle();
					ret.bitmap = null;
				}
			}

			//清空图片缓冲区
			System.gc();
			bitmapCache.clear();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//载入的精灵图片放到缓冲区中
	private static void cacheBitmap(String _name, GameView gameView)
	{
		// A name already in the cache is never decoded again, even if its earlier decode gave
		// null.
		boolean isFind = false;
		
		for(int i=0;i<bitmapCache.size();i++)
		{
			//find
			BitmapEntry entry = (BitmapEntry)bitmapCache.get(i);
			
			if(entry.name.equals(_name))
			{
				isFind = true;
				break;
			}
		}
		
		//not find
		if(!isFind)
		{
			Bitmap bitmap = null;
			
			try
			{
				bitmap = BitmapFactory.decodeStream(gameView.getContext().getAssets().open(_name));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				try
				{
					// Retries with the extension swapped, so "bg.png" becomes "bg.jpg"; a name
					// with no dot makes substring throw, which is caught and leaves the bitmap
					// null.
					bitmap = BitmapFactory.decodeStream(gameView.getContext().getAssets().open(_name.substring(0, _name.indexOf("."))+".jpg"));
				}
				catch(Exception e2)
				{
					e2.printStackTrace();
				}
			}
			
			BitmapEntry entry = new BitmapEntry();
			
			entry.bitmap = bitmap;
			entry.name = _name;
			// Added even when both decodes failed, so findBitmap then returns null for this name.
			bitmapCache.add(entry);
		}
	}
	
	//加载场景
	public static void loadLevel(GameView gameView, String levelName)
	{
		loading = true;
		
		try (DataInputStream dataInputStream = new DataInputStream(gameView.getResources().getAssets().open(levelName)))
		{
			
			//读取场景宽高
			int widthInTiles = dataInputStream.readInt();
			int heightInTiles = dataInputStream.readInt();
			
			//清空旧的资源
			GameResources.clearSprites();
			releaseBitmaps();

			// Camera offsets are also set again below regardless of whether a scene exists, so
			// this block only adds the scene reset and unlock.
			if(gameView.scene != null)
			{
				gameView.scene.clear();
				gameView.scene.setSize(widthInTiles, heightInTiles);
				
				gameView.camera.setOffsetX(GameView.originX);
				gameView.camera.setOffsetY(GameView.originY);
				gameView.camera.setOffset(new PointF(0, 0));
				
				gameView.scene.setLocked(false);
			}
			
			gameView.reset();
			gameView.uiLayer.clear();
			gameView.camera.clear();
			gameView.camera.attach(gameView.scene);
			gameView.camera.attach(gameView.uiLayer);
			
			gameView.camera.setOffsetX(GameView.originX);
			gameView.camera.setOffsetY(GameView.originY);
			gameView.camera.setOffset(new PointF(0, 0));
			
			gameView.enemies.clear();
			gameView.effects.clear();
			
			gameView.scrollX = 0.0F;
			gameView.scrollY = 0.0F;
			
			GameResources.sceneNames.clear();
			
			System.gc();
			
			int cacheSize = dataInputStream.readInt();
			
			for(int i = 0; i < cacheSize; i++)
			{
				String spriteName = dataInputStream.readUTF();
				GameResources.sceneNames.add(spriteName);
				
				// sceneNames and spriteCache are appended together here, so
				// indexOfScene(spriteName) addresses the matching sprite data.
				GameResources.spriteCache.add(loadSpriteData (gameView.getContext(), spriteName));
			}
			
			gameView.reset();
			
			//读取对象数量
			int objectCount = dataInputStream.readInt();
			
			for(int i = 0; i < objectCount; i++)
			{
				// Each object record begins with a type string; a type that is neither "MapLayer"
				// nor "Sprite" consumes no further fields, so the next read takes that record's
				// data as the next type.
				String objectType = dataInputStream.readUTF();
				
				if(objectType.equals("MapLayer"))
				{
					//地图图层
					String imageName = dataInputStream.readUTF();
					String tag = dataInputStream.readUTF();
					int x = dataInputStream.readInt();
					int y = dataInputStream.readInt();
					float xScroll = dataInputStream.readFloat();
					int zOrder = dataInputStream.readInt();
					
					cacheBitmap(imageName, gameView);
					
					Bitmap bitmap = findBitmap(imageName);
					
					// Branches are matched by exact image name first; only an image with none of
					// these names is then matched by its tag.
					if(imageName.equals("tou.png"))
					{
						
					}
					else if(imageName.equals("ui.png"))
					{
						ScaledSprite uilayer = new ScaledSprite(gameView, imageName, bitmap);
						uilayer.setZOrder(zOrder);
						uilayer.setPosition(x, y, xScroll);
						uilayer.setTag(tag);
						
						gameView.uiLayer.addChild(uilayer);
					}
					else if(imageName.equals("ui_hp.png"))
					{
						HpBar uiHpbar = new HpBar(gameView, imageName, bitmap);
						uiHpbar.setZOrder(zOrder);
						uiHpbar.setPosition(x, y, xScroll);
						uiHpbar.setTag(tag);
						
						gameView.uiLayer.addChild(uiHpbar);
					}
					else if(imageName.equals("ui_mp.png"))
					{
						MpBar uiMpbar = new MpBar(gameView, imageName, bitmap);
						uiMpbar.setZOrder(zOrder);
						uiMpbar.setPosition(x, y, xScroll);
						uiMpbar.setTag(tag);
						
						gameView.uiLayer.addChild(uiMpbar);
					}
					else if(imageName.equals("ui_exp.png"))
					{
						ExpBar uiExpbar = new ExpBar(gameView, imageName, bitmap);
						uiExpbar.setZOrder(zOrder);
						uiExpbar.setPosition(x, y, xScroll);
						uiExpbar.setTag(tag);
						
						gameView.uiLayer.addChild(uiExpbar);
					}
					else if(tag.equals("curr_layer"))
					{
						Effect layer = new Effect(gameView, imageName, bitmap);
						layer.setZOrder(zOrder);
						layer.setPosition(x, y, xScroll);
						layer.setTag(tag);
						
						gameView.scene.addChild(layer);
					}
					else
					{
						Layer layer = new Layer(gameView, imageName, bitmap);
						layer.setZOrder(zOrder);
						layer.setPosition(x, y, xScroll);
						layer.setTag(tag);
						
						gameView.scene.addChild(layer);
					}
				}
				else if(objectType.equals("Sprite"))
				{
					//精灵
					String tag = dataInputStream.readUTF();
					int id = dataInputStream.readInt();
					String dataName = dataInputStream.readUTF();
					int zOrder = dataInputStream.readInt();
					int x = dataInputStream.readInt();
					int y = dataInputStream.readInt();
					int w = dataInputStream.readInt();
					int h = dataInputStream.readInt();
					
					int orientation = dataInputStream.readInt();
					int visible = dataInputStream.readInt();
					
					int frame = dataInputStream.readInt();
					
					// Order decides the outcome: a name containing both "effect" and "role" is
					// skipped, and one containing "role" and "enemy" becomes the hero.
					if(dataName.equals("playplus"))
					{
						
					}
					else if(dataName.contains("effect") || dataName.contains("bullet"))
					{
						
					}
					else if(dataName.contains("role"))
					{
						//主角
						gameView.hero = new Hero(dataName, (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(dataName)), gameView);
						gameView.hero.setPosition(x, y);
						gameView.hero.setZOrder(zOrder);
						// A visible value of 0 means shown; any other value hides the sprite.
						gameView.hero.setVisible(visible == 0 ? true : false);
						// The stored width is divided by four, so w = 400 gives a hero width of
						// 100.
						gameView.hero.setSize(w/4, h);
						
						gameView.scene.addChild(gameView.hero);
						
						//复制一个主角
						gameView.heroCopy = new Hero(dataName, (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(dataName)), gameView);
						gameView.heroCopy.setPosition(x, y);
						gameView.heroCopy.setZOrder(zOrder);
						gameView.heroCopy.setVisible(visible == 0 ? true : false);
						gameView.heroCopy.setSize(w/4, h);
					}
					else if(dataName.contains("bs") || dataName.contains("enemy"))
					{
						//敌人
						Enemy enemy = new Enemy(dataName, (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(dataName)), gameView);
						enemy.setPosition(x, y);
						enemy.setZOrder(zOrder);
						enemy.setSize(w, h);
						enemy.setAnimation(frame);
						enemy.setVisible(visible == 0 ? true : false);
						
						gameView.scene.addChild(enemy);
						gameView.enemies.add(enemy);
					}
					else if(dataName.contains("trap"))
					{
						//机关
						Trap trap = new Trap(dataName, (ArrayList)GameResources.spriteCache.get(GameResources.indexOfScene(dataName)), gameView);
						// The position is moved up by half the height, so y = 300 with h = 60
						// places the trap at 270.
						trap.setPosition(x, y-h/2);
						trap.setZOrder(zOrder);
						trap.setSize(w, h);
						trap.setAnimation(frame);
						trap.setVisible(visible == 0 ? true : false);
						
						gameView.scene.addChild(trap);
						if(dataName.equals("trap_men"))
						{
							trap.setVisible(false);
						}
					}
					else if(dataName.contains("button_"))
					{
						//按钮
						Button button = new Button(dataName, (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(dataName)), gameView);
						button.setSize(w, h);
						button.setPosition(x, y-h/2);
						button.setAnimation(frame);
						button.setVisible(visible == 0 ? true : false);
						
						gameView.scene.addChild(button);
						
						if(dataName.equals("button_gamestart") || dataName.equals("button_gameabout") ||
								dataName.equals("button_gamehelp") || dataName.equals("button_gamecontinue"))
						{
							// These four menu buttons always get a fixed 98 by 37 size, whatever
							// the file says.
							button.setSize(98, 37);
						}
						
						if(dataName.equals("button_fire"))
						{
							// Anchored to the bottom-right corner with a 20-pixel margin; with
							// screenWidth 800 and w 80, x becomes 740.
							button.setPosition(gameView.screenWidth - w/2 - 20.0F, 
									gameView.screenHeight - h/2 - 20.0F);
						}
					}
					else if(dataName.equals("rocker"))
					{
						//摇杆
						Rocker rocker = new Rocker(dataName, (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(dataName)), gameView);
						rocker.setSize(w, h);
						// The file's x and y are ignored, and the rocker is pinned to the
						// bottom-left corner with a 15-pixel margin.
						rocker.setPosition(w/2 + 15, gameView.screenHeight - h/2 - 15.0F);
						rocker.reset();
						rocker.setAnimation(frame);
						rocker.setVisible(visible == 0 ? true : false);
						
						gameView.scene.addChild(rocker);
					}
					else if(dataName.contains("choice_"))
					{
						//菜单选项
						Choice choice = new Choice(dataName, (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(dataName)), gameView);
						choice.setSize(w, h);
						choice.setPosition(x, y-h/2);
						choice.setAnimation(frame);
						choice.setVisible(visible == 0 ? true : false);
						
						gameView.scene.addChild(choice);
					}
					else if(dataName.equals("map_level_button"))
					{
						//关卡选择按钮
						 LevelButton button = new LevelButton(dataName, (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(dataName)), gameView);
						 // The id is the 1-based level number, and it is matched below against
						 // levelProgress[id - 1].
						 button.setLevel(id);
						 button.setSize(w, h);
						 button.setPosition(x - 2 + 2, y-h/2 + 3);
						 button.setAnimation(frame);
						 button.setVisible(visible == 0 ? true : false);
						 
						 gameView.uiLayer.addChild(button);
						 
						 // rules.init runs once for every level button in the file.
						 gameView.rules.init();
						 
						 // Only index id - 1 is examined: a negative progress value locks and
						 // hides the button, 0 makes it playable, and a positive value marks it
						 // cleared; an id outside the array leaves the button as the file set it.
						 for(int ii = 0; ii < GameResources.levelProgress.length; ii += 1)
						 {
							 if(id - 1 == ii)
							 {
								 if(GameResources.levelProgress[ii] < 0)
								 {
									 //关卡锁
									 button.setState(0);
									 button.setVisible(false);
								 }
								 
								 if(GameResources.levelProgress[ii] == 0)
								 {
									 //可战斗
									 button.setState(1);
									 button.setVisible(true);
								 }
								 
								 if(GameResources.levelProgress[ii] > 0)
								 {
									 //通过
									 button.setState(2);
									 button.setVisible(true);
								 }
							 }
						 }
					}
					else if(dataName.contains("over"))
					{
						//游戏失败
					}
					else
					{
						// Any name not matched above becomes a plain Sprite placed at (x, y),
						// without the half-height shift used for traps and buttons.
						Sprite sprite = new Sprite(dataName, (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(dataName)), gameView);
						sprite.setPosition(x, y);
						sprite.setSize(w, h);
						sprite.setAnimation(frame);
						sprite.setVisible(visible == 0 ? true : false);
						
						gameView.scene.addChild(sprite);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Runs after the catch, so loading is cleared even when the file is missing or truncated.
		loading = false;
	}
	
	/**
	 * Appends to the same paired lists as loadLevel; because loadLevel clears sceneNames, sprites
	 * preloaded before a level load lose their names there.
	 */
	public static void preloadSprites (GameView gameView, String[] names)
	{
		for (int i = 0; i < names.length; i++) 
		{
			GameResources.sceneNames.add (names[i]);
			GameResources.spriteCache.add (loadSpriteData (gameView.getContext(), names[i]));
		}
	}
}
