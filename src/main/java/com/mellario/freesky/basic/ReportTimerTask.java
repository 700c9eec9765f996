/*
 * Timer tick that queues one DataPointReporter on ReportScheduler's shared executor, so the Timer
 * thread does not run the report itself. It then logs how many have been queued.
 */
package com.mellario.freesky.basic;

import android.content.Context;

import java.util.TimerTask;

final class ReportTimerTask extends TimerTask {
	/** 上下文 */
	private final Context context;

	/** 所属调度器 */
	private ReportScheduler owner;
	
	/**
	 * @param owner 所属调度器
	 * @param context 上下文
	 */
	ReportTimerTask(ReportScheduler owner, Context context) {
		this.context = context;
	}

	/**
	 * 提交上报任务并记录上报次数。
	 */
	public final void run() {
		//将上报任务提交到线程池执行
		ReportScheduler.executor.submit(new DataPointReporter(context));
		// Post-increment, so the first tick logs 0.
		final int tempCount = ReportScheduler.reportCount++;
		FsSdkLog.i("Tester00","startReportDataPoint Count:: " + tempCount);
	}
}
