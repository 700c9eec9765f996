/*
 * Sends the stored events in one signed POST and deletes them only after the request went through.
 * Any failure is logged, and the events stay in the store for a later run.
 */
package com.mellario.freesky.basic;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellario.fsutil.exception.ServerException;
import com.mellario.fsutil.http.HttpRequest;

/** 把最近的事件发往服务器，发送成功后删除这些事件 */
final class DataPointReporter implements Runnable {
	private static final String TAG = "FsSdkReport";
	private final Context context;

	DataPointReporter(Context context) {
		this.context = context;
	}

	public final void run() {
		EventDbHelper db = new EventDbHelper(context);
		HttpRequest request = null;
		try {
			JSONObject events = db.queryRecentEvents();
			// Null means there is nothing to send, so no request is made and the finally block has
			// nothing to close.
			if (events == null) {
				return;
			}
			byte[] data = events.toString().getBytes(StandardCharsets.UTF_8);
			request = new HttpRequest(BasicConst.getInstance().REPORT_URL);
			request.setPostData(data);
			// The header is the hash of these exact body bytes, so the body must not change after
			// this point.
			request.setHeader("mellario", FsSdkTools.signData(data));
			request.execute();
			// Reached only when execute threw nothing, so a status of 400 or above leaves the
			// events stored.
			db.deleteEventsByIds();
			FsSdkLog.i(TAG, "reported events: " + events.getInt("count"));
		} catch (JSONException e) {
			FsSdkLog.e(TAG, "report data error: " + e);
		} catch (ServerException e) {
			FsSdkLog.e(TAG, "server exception error code: " + e.getErrorCode());
		} catch (IOException e) {
			FsSdkLog.e(TAG, "report failed: " + e);
		} finally {
			if (request != null) {
				request.closeInputStream();
				request.disconnect();
			}
		}
	}
}
