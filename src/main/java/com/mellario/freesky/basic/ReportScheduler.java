/*
 * Drives periodic data reporting. start schedules a ReportTimerTask on a Timer, and each tick
 * hands a report job to a one-thread executor, so report jobs run one after another. stop cancels
 * the Timer.
 */
package com.mellario.freesky.basic;

import android.content.Context;

import com.mellario.fsutil.cmmn.CmmnNet;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReportScheduler {

	/** 实现单例模式，防止重复创建实例对象 */
	private static ReportScheduler instance = null;

	/** 固定大小的线程池，用于执行上报任务 */
	static ExecutorService executor = Executors.newFixedThreadPool(1);

	/** 已提交的上报次数 */
	static int reportCount = 0;

	/** 定时器 */
	private Timer timer = null;

	/** 私有构造函数 */
	private ReportScheduler() {
	}

	/** 获取单例对象 */
	public static ReportScheduler getInstance() {
		if (instance == null) {
			instance = new ReportScheduler();
		}
		return instance;
	}

	/**
	 * 当网络可用时，开始定时循环上报数据。
	 * 
	 * @param context
	 *            上下文
	 */
	public final void start(Context context) {
		/** 确定当前网络状态为开通时，开始执行定时器 */
		if (CmmnNet.isNetworkActive(context)) {
			timer = new Timer();
			ReportTimerTask reportTimerTask = new ReportTimerTask(this, context);
			// Only reached when the network is active at the moment start is called. The first
			// tick comes after 5 seconds, then one every 10 seconds.
			timer.schedule(reportTimerTask, 5000, 10000);
		}
	}

	/**
	 * 停止定时器
	 */
	public final void stop() {
		if (timer != null) {
			timer.cancel();
		}
	}
}
