/*
 * Contract for a payment UI. It rebinds to a new Activity, builds the pay frame view and the grid
 * item views, and shows or dismisses the init, universal and progress dialogs. releaseAll frees
 * whatever the implementation holds.
 */
package com.mellario.free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public interface PayUI {
	
	
	public void updateActivity(Activity activity);
	
	/**
	 * The caller supplies the pay-by-mobile click listener, the list adapter and the item-click
	 * listener that the frame view wires up.
	 */
	public View getPayFrameView(int width, int height, View.OnClickListener payByMobileOnClickListener, BaseAdapter listAdapter, AdapterView.OnItemClickListener mPayListViewOnItemClickListener) ;
	
	public View getGridItemView(Bitmap resImg, String resName) ;

	public void dismissPayInitDialog();
	
	public void showPayInitDialog(String payInitDialogInfo) ;
	
	/**
	 * The two button texts share btnOnClickListener, and a separate positive button text has its
	 * own listener.
	 */
	public void showUniversalDialog(String dialogText, String leftBtnText, String rightBtnText,
			View.OnClickListener btnOnClickListener, String payInitDialogPositiveBtnText,
			View.OnClickListener payInitDialogPositiveOnClickListener) ;

	
	public void dismissProgressDialog();
	
	public void showProgressDialog(String progressDialogText) ;

	
	public void releaseAll();

	void dismissUniversalDialog();
}
