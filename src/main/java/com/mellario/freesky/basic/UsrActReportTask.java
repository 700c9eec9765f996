/*
 * Runnable that calls isPaused on the user-action report for action 0 and ignores the result. Any
 * other action is passed to startReporting.
 */
package com.mellario.freesky.basic;

final class UsrActReportTask implements Runnable {
	final private int action;
	private BasicUsrActReport report;
	
	UsrActReportTask(BasicUsrActReport report, int action) {
		this.report = report;
		this.action = action;
	}
	
	@Override
	public final void run() {
		if (action == 0) {
			report.isPaused();	
		} else {
			report.startReporting(action);
		}
	}
}
