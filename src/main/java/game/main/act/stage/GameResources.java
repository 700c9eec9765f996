/*
 * A static store shared across the game. It holds sprite and scene name lists, the loaded sprite
 * cache, progress and skill arrays, and skill text. It also gives skill costs and scene lookup.
 * Callers look up a scene's index in sceneNames and use it on spriteCache, so the two lists must
 * line up index for index. clearSprites empties spriteCache but leaves sceneNames in place.
 */
package game.main.act.stage;

import android.graphics.Bitmap;

import java.util.ArrayList;

// 资源清单器
public final class GameResources{
	   public static boolean loaded;
	   public static final String[] spriteNames= {
			"lianjie","bullet_jq1","effect_hit","bullet_jq2","bullet_niba","effect_bomb_0","effect_yaoshui","button_fire","rocker","button_skill_0","button_skill_1",
			"button_skill_2","button_skill_3",			
			"button_gamemenu","button_return","button_continue","button_jinbi","button_game_mianfjb",
			"button_goumai","button_xiangshang","button_xiangxia",
			"button_zhuangbei","button_chushou","button_xiezai","button_zfanhui",
			"button_shengji","bullet_yuan","bullet_lon","bullet_long","choice_set","effect_baoji","trap_jinbi",
			"jingling","shouzhi"
	};
	   
	   /**
	    * Raw list of scene names; indexOfScene searches it and casts each entry to String.
	    */
	   public static ArrayList sceneNames = new ArrayList();
	   public static final ArrayList spriteCache = new ArrayList();
	   /**
	    * Progress of each level (18 story levels, then the two dungeon entries): below 0 locked, 0
	    * open, above 0 passed with that many stars.
	    */
	   public static int levelProgress[] = new int[GameView.LEVELS];
	   public static int skillPoints[] = new int[40];
	   public static int itemCounts[] = new int[20];
	   //初始化技能进化进度为-1,当进度为0和大于0的时候实际拥有该技能.
	   public static int skillLevels[] = { -1, -1, -1, -1 };
	   //各章节 名称
	   public static String stageNames[] = { "jinrijie001", "mulijie001", "suimingj001",
			"huoliejie0021", "tucengjie001",
			"tianlongjie001", "chunmoigongw002", "mohuangzhengb001" };
	   
	   /**
	    * Indexed like skillNames and skillLevels, slot 0 to 3.
	    */
	   public static  final String skillDescriptions[] = {
			"1级自动开启，天河天赋绝学，从剑中幻射出幻影攻击敌人!",
			"22级自动开启，用内力拟具成一把赤炎之剑，瞬杀敌人！",
			"28级自动开启,由内力在体内积累然后瞬间释放出形成烈火",
			"35级自动开启,天河自创，无数剑气从天而降，上天下地此招一出无人可挡",
	};
	   public static final String skillNames[] = { "剑灵出窍", "赤炎烈火",
		        "炎爆大地", "万剑归宗" };
	   /**
	    * Cost of the next level for a skill slot. A level of -1 gives the base price, e.g. slot
	    * 1 at level 2 costs 10000 + 3 * 10000 = 40000. Slots outside 0 to 3 return 0.
	    */
	   public static int getUpgradeCost(final int slot){
	        int cost = 0;
	        switch (slot) {
	            case 0: {
	                cost = 5000 + (GameResources.skillLevels[slot] + 1) * 5000;
	                break;
	            }
	            case 1: {
	                cost = 10000 + (GameResources.skillLevels[slot] + 1) * 10000;
	                break;
	            }
	            case 2: {
	                cost = 20000 + (GameResources.skillLevels[slot] + 1) * 20000;
	                break;
	            }
	            case 3: {
	                cost = 40000 + (GameResources.skillLevels[slot] + 1) * 40000;
	                break;
	            }
	        }
	        return cost;
	    }
	    
	   /**
	    * Fixed price per slot, from 10000 for slot 0 to 80000 for slot 3, and 0 for any other
	    * slot. Unlike getUpgradeCost, it does not depend on the skill's level.
	    */
	   public static int getBaseCost(final int slot) {
	        int cost = 0;
	        switch (slot) {
	            case 0: {
	                cost = 10000;
	                break;
	            }
	            case 1: {
	                cost = 30000;
	                break;
	            }
	            case 2: {
	                cost = 50000;
	                break;
	            }
	            case 3: {
	                cost = 80000;
	                break;
	            }
	        }
	        return cost;
	    }
	   /**
	    * Linear scan that returns the first matching index. When the name is absent it prints a
	    * message and returns -1. A caller that passes -1 straight to spriteCache.get gets an
	    * IndexOutOfBoundsException.
	    */
	   public static final int indexOfScene(final String s) {
	        for (int i = 0; i < GameResources.sceneNames.size(); i++) {
	            if (((String)GameResources.sceneNames.get(i)).equals(s)) {
	                return i;
	            }
	        }
	        System.out.println(String.valueOf(s) + "不存在当前场景");
	        return -1;
	    }	   
	    
	   // 释放所有资源
	   public static final void clearSprites() {
		   System.out.println("------------------------ClearSprite----------------------");
			for(int i=0; i<spriteCache.size(); i++){
				// Each cache entry is an ArrayList whose element 0 is a Bitmap array; empty
				// entries are skipped.
				ArrayList s= (ArrayList)spriteCache.get(i);
				if(s.size() > 0){
					Bitmap[] bitmaps= (Bitmap[])s.get(0);
					for(int j=0; j<bitmaps.length; j++){
						bitmaps[j].recycle();
						bitmaps[j]= null;							
						// The name array comes from the second-to-last slot when the entry has 6
						// or more elements, otherwise from the last.
						System.out.println("clear spirte bitmap " + ((String[]) s.get((s.size() >= 6) ? s.size() - 2 : s.size() - 1))[j] + "  " + i);
					}		
				}
			}
			// After this, spriteCache is empty, so indexes from indexOfScene no longer point at
			// cached sprites.
			spriteCache.clear();
	}
}
