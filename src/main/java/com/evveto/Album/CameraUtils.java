/*
 * Picks camera preview and picture sizes from a supported list, preferring 4:3 sizes whose short
 * side is closest to a target width.
 */
package com.evveto.Album;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class CameraUtils
{
	/**
	 * h is not read. The first pass keeps sizes whose short/long ratio is within 0.1 of 0.75. For
	 * w 1080, 1280x720 (0.5625) is dropped, and 1600x1200 beats 1024x768 because |1200−1080| = 120
	 * < 312. If no size passes, the second pass takes the size whose width is closest to w.
	 */
	private static Camera.Size getBestSize( List<Camera.Size> list, int w, int h )
	{
			
		if(list == null)  
		{
			return null;
		}
		
		final float rate = 3f/4;
		
		Camera.Size resultSize = null;
		
		double minRecord = Double.MAX_VALUE;
		for(Camera.Size size : list)
    	{
			int longSide = size.width > size.height ? size.width : size.height;
			int shortSide = size.width > size.height ? size.height : size.width;
			double _rate = (double)shortSide / longSide;
			if( Math.abs(_rate - rate) > 0.1 )
			{
				continue;
			}
			if( Math.abs( shortSide - w ) < minRecord )
			{
				minRecord = Math.abs( shortSide - w );
				resultSize = size;
			}
			 
    	}
		
		if(resultSize == null)
		{
			minRecord = Double.MAX_VALUE;
    		for(Camera.Size size : list)
        	{
    			if( Math.abs( size.width - w ) < minRecord )
    			{
    				minRecord = Math.abs( size.width - w );
    				resultSize = size;
    			}
        	}
		}
		
		return resultSize;
	}
	public static Camera.Size getPreviewSize( List<Camera.Size> list, int w, int h )
	{		
	    Camera.Size size = getBestSize(list, w, h);
		Log.i( "CAMERA", "预览尺寸:w = " + size.width + "h = " + size.height );
		return size;
	}
	public static Camera.Size getPictureSize( List<Camera.Size> list, int w, int h )
	{
 
		Camera.Size size = getBestSize(list, w, h);
		
		Log.i( "CAMERA", "图片尺寸:w = " + size.width + "h = " + size.height );	
		return size;
	}
	
	public boolean equalRate(Camera.Size s,float rate){
		float r = (float)s.width/s.height;
		return (Math.abs(r - rate) <= 0.2);
	};
	
}
