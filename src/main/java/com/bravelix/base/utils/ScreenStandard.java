/*
 * Scales sizes laid out for a 480 by 800 pixel design to the current display. Each getter re-reads
 * the display metrics, the ratio is actual pixels over 480 or 800, and getRealWidth and
 * getRealHeight multiply a design size by that ratio.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenStandard {
	
	private int width=0;
	private int height=0;
	private Context activity = null;
	
	public ScreenStandard(Context activity)
	{
	    // Keeps the application context, so this object does not hold the caller's Activity.
	    this.activity=activity.getApplicationContext();
	}
	public int getWidth()
	{
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metric);
		//屏幕宽（像素）
		width= metric.widthPixels;
		return width;
	}
	public int getHeight()
	{
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metric);
		//屏幕高（像素）
		height= metric.heightPixels;
		return height;
	}
	public double getDensitysWidth()
	{
		// Example: a display 1080 pixels wide gives 2.25, so getRealWidth(100) returns 225.0.
		return getWidth()/480.0;
	}
	public double getDensitysHeight()
	{
		return getHeight()/800.0;
	}
	
	public double getRealWidth(int width)
	{
		return getDensitysWidth()*width;
	}
	
	public double getRealHeight(int height)
	{
		return getDensitysHeight()*height;
	}

}
