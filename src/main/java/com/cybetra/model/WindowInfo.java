/*
 * Holds screen metrics set by callers and derives width over height on refresh.
 */
package com.cybetra.model;

public class WindowInfo {
	public int width = 0;
	public int height = 0;
	public float density = 0;
	public float densityDpi = 0;
	public float aspectRatio= 0; 
	
	
	public WindowInfo() {
		
	}
	public void refresh() {
		// Float division: a width of 1080 and height of 1920 gives 0.5625, and a height of 0 gives
		// infinity or NaN.
		aspectRatio = (float) width / height;		
	}
}
