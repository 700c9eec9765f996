/*
 * Full-screen activity that hosts the game view and keeps the screen on with a wake lock. It
 * forwards pause, resume and configuration changes to the view, to the payment object and to
 * analytics. A purchase runs in a fixed order. createPayment builds the order, the payment SDK
 * then calls jarLoadResult to start it, and payResult applies the reward chosen by
 * gameView.payType. Ad rewards arrive through onAward, which turns the ad network's running point
 * total into gold. The back key walks the game's screens and states before offering an exit
 * dialog.
 */
package game.main.act.stage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.engine.GameUtil;
import com.mellario.free.FreePayment;
import com.mellario.free.FreePayment.PayOrder;
import com.mellario.free.FreePayment.payEventNotify;
import com.mellario.freesky.FreeSkySdk;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class GameActivity extends Activity implements com.sydedor.AdPublisher.AwardListener,
		payEventNotify
{

	public static GameView gameView;
	
	public PowerManager.WakeLock wakeLock;

	private FreePayment payment;

	final Handler handler = new Handler();

	/**
	 * Runs the ps command and reads its output until the first line that mentions this app's
	 * package name. If no line matches it returns, and an IOException is only printed.
	 */
	public static void findProcess(Context context)
	{
		String packageName = context.getPackageName();
		try
		{
			Process process = Runtime.getRuntime().exec("ps");
			BufferedReader buf = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line = null;
			while ((line = buf.readLine()) != null)
			{
				if (line.contains(packageName))
					break;
			}
			buf.close();
			if (line == null)
				return;
			StringTokenizer st = new StringTokenizer(line);
			int count = 0;
			while (st.hasMoreTokens())
			{
				count++;

				if (count == 2)
				{
					break;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Static, and assigned in onCreate from the ad builder.
	 */
	public static com.sydedor.AdPublisher.AdsManager adManager;

	/** Before the process exits: the game is saved and the activity closed. */
	public static void cleanUp(Activity activity)
	{
		if (gameView != null)
			gameView.rules.saveGame();
		activity.finish();
	}

	/**
	 * Only prepares the order and the payment object, with this activity as its notify target. It
	 * must be called before jarLoadResult reports flag 0, since that call starts the payment built
	 * here.
	 */
	public final void createPayment(int price, String title, String description)
	{
		PayOrder po = new PayOrder();
		po.orderCode = "0";
		po.payAmount = price;
		po.title = title;
		po.description = description;
		po.notify = this;
		po.notifyUrl = "http://www.studio.example/";
		payment = new FreePayment(this, po);
	}

	/**
	 * The last total saved under the "jifen" preference key is the baseline, the difference is
	 * granted as gold, and the new total becomes the baseline. For example, a saved 120 and a
	 * totalPoints of 200 grant 80 gold and store 200 in both the preferences and the rules save.
	 */
	@Override
	public final void onAward(String key, float amount, float totalPoints,
			String extra)
	{
		System.out
				.println("arg1==a" + key + "," + amount + "," + totalPoints + "," + extra);

		if (gameView.rules != null)
		{
			gameView.rules.points = GameView.activity.getSharedPreferences("jifen", Context.MODE_PRIVATE).getInt(
					"jifen", 0);
			
			System.out.println(gameView.rules.points + ":" + gameView.rules.points);

			GameUtil.showMessage("增加" + (totalPoints - gameView.rules.points) + "金币");
			// EquipScreen.gold is accessed through the class, so it is static and is the same
			// total that payResult raises through gameView.equipScreen.
			EquipScreen.gold += (totalPoints - gameView.rules.points);
			gameView.rules.points = (int) totalPoints;
			SharedPreferences.Editor edit = GameView.activity.getSharedPreferences("jifen", Context.MODE_PRIVATE).edit();

			edit.putInt("jifen", gameView.rules.points);
			edit.commit();
			gameView.rules.saveGame();
		}
	}

	/**
	 * Only flag 0 starts the prepared payment; any other flag leaves it unstarted.
	 */
	@Override
	public void jarLoadResult(int flag)
	{
		if (flag == 0)
		{
			payment.startPayment();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (gameView != null)
		{
			gameView.onConfigChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Kept in a static field so that the static cleanUp can save through it.
		gameView = new GameView(this);

		setContentView(gameView);
		
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
		
		// Held while the game is shown: onPause releases it and onResume takes it again.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();

		FreeSkySdk.getInstance().init(this);
		
		FreeSkySdk.getInstance().doActiveReoprt();
		
		FreeSkySdk.getInstance().doCheckUpdate();

		MobclickAgent.onError(this);
		
        // The ad manager registers this activity as its award listener, which is how onAward gets
        // called.
        com.sydedor.AdPublisher.AdsManagerBuilder adBuilder = new com.sydedor.AdPublisher.AdsManagerBuilder();
        adBuilder.setAppId("YOUR_APP_ID");
        adBuilder.setAppSecret("YOUR_APP_SECRET");
        adBuilder.setContext(this);
        adBuilder.setAwardListener(this);
        adManager = com.sydedor.AdPublisher.AdsManager.start(adBuilder);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// With reference counting off, one release drops the lock however many acquire calls came
		// before.
		if(wakeLock !=null)
			wakeLock.release();
		
		if (payment != null)
			payment.onDestroy();
	}

	/**
	 * Only the back key is handled here; every other key goes to the superclass. Returning false
	 * ends handling after a state change or a closed panel, and true is returned only after the
	 * confirm dialog is shown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// State 2 ignores the back key.
			if (gameView.state == 2)
			{
				return false;
			}
			else if (gameView.state == 5 || gameView.state == 6
					|| gameView.state == 7 || gameView.state == -2
					|| gameView.state == 4)
			{
				gameView.changeState(-1);
				return false;
			}
			else
			{
				String message = "是否退出?";

				// State 3 first closes an open buy dialog, and only when none is open does it
				// leave to state -1.
				if (gameView.state == 3)
				{
					if (gameView.buyDialog.isShown())
					{
						gameView.buyDialog.setShown(false);
					}
					else
					{
						gameView.changeState(-1);
					}

					return false;
				}
				else if (gameView.state == 1)
				{
					if (gameView.achievements != null
							&& gameView.achievements.isVisible())
					{
						return false;
					}

					if (gameView.buyDialog.isShown())
					{
						gameView.buyDialog.setShown(false);
						gameView.noticePanel.setVisible(false);
						return false;
					}

					if (!gameView.mainMenu.isVisible())
					{
						if (gameView.achievements != null
								&& gameView.achievements.isVisible())
						{
							return false;
						}
							
						gameView.mainMenu.setVisible(true);
						gameView.noticePanel.setVisible(true);
						return false;
					}
					else if (gameView.shopScreen.isVisible()
							|| gameView.equipScreen.isActive()
							|| gameView.settingsScreen.isVisible())
					{
						if (gameView.shopScreen.isVisible())
						{
							gameView.shopScreen.setVisible(false);
							return false;
						}

						if (gameView.equipScreen.isActive())
						{
							gameView.equipScreen.setActive(false);
							return false;
						}

						if (gameView.settingsScreen.isVisible())
						{
							gameView.settingsScreen.setVisible(false);
							return false;
						}

						message = "是否返回世界地图?";
					}
					else
					{
						gameView.mainMenu.setVisible(false);
						gameView.noticePanel.setVisible(false);
						return false;
					}
				}
				else if (gameView.state == -1)
				{
					// State -1 asks whether to exit the game; any state not handled above keeps
					// the plain exit question.
					message = "是否退出游戏";
				}

				// The confirm and cancel buttons go to ExitDialogListener and CancelExitListener,
				// which both receive this activity.
				new AlertDialog.Builder(GameView.activity).setTitle("提示")
						.setMessage(message)
						.setPositiveButton("确定", new ExitDialogListener(this))
						.setNegativeButton("取消", new CancelExitListener(this))
						.create().show();

				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The pause reaches the game view, then the payment object, which stays null until
		// createPayment has run, and then analytics.
		if (gameView != null)
			gameView.onPause();

		wakeLock.release();

		if (payment != null)
		{
			payment.onPause();
		}

		MobclickAgent.onPause(this);

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (gameView != null)
			gameView.onResume();

		wakeLock.acquire();

		if (payment != null)
		{
			payment.onResume();
		}

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Result codes, going by the toasts: -1 failed, -2 cancelled by the user, -3 still pending
	 * (the trade code is shown), 0 paid. Only 0 changes game data.
	 */
	@Override
	public void payResult(int payResult, PayOrder po)
	{
		String msg = "";
		switch (payResult)
		{
		case -1:
			Toast.makeText(this, "支付失败。", Toast.LENGTH_SHORT).show();
			break;
		case -3:
			msg = "等待支付结果。订单号为" + po.tradeCode;
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			break;
		case -2:
			Toast.makeText(this, "用户取消支付。", Toast.LENGTH_SHORT).show();
			break;
		case 0:
			// 发金币
			msg = "";

			// Type 0 unlocks the game: it clears locked, moves to state 1, sets achievement 29 and
			// applies the purchase to the rules. Types 1, 2 and 3 add 200000, 600000 and 1000000
			// gold and save. Any other type grants nothing, and the toast shows just the trade
			// code.
			switch (gameView.payType)
			{

			case 0:
				gameView.locked = false;
				gameView.changeState(1);
				gameView.achievements.unlocked[29] = true;
				gameView.rules.applyPurchase();
				msg = "支付成功游戏已开通!!";
				break;
			case 1:
				gameView.equipScreen.gold += 200000;
				gameView.rules.saveGame();
				msg = "支付成功获得200000金币";
				break;
			case 2:
				msg = "支付成功获得600000金币";
				gameView.equipScreen.gold += 600000;
				gameView.rules.saveGame();
				break;
			case 3:
				msg = "支付成功获得1000000金币";
				gameView.equipScreen.gold += 1000000;
				gameView.rules.saveGame();
				break;
			default:
				break;
			}

			Toast.makeText(this, msg + "订单号为！" + po.tradeCode,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
