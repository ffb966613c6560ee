/*
 * Holds the one active CameraView and the layout it lives in. init must run first, since it stores
 * the context and layout that openCamera, closeCamera and changeCamera use. takePhoto and retake
 * forward to the current view.
 */
package com.evveto.Album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

public class CameraHelper{

	private Context mContext;
	private FrameLayout mLayout; //相机预览背景    
	
	private CameraView mCameraView;
	
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	
    private static CameraHelper mInstance = null; //本类单例模式
    
    public static CameraHelper getInstance()
    {
    	if (mInstance == null)
    	{
    		mInstance = new CameraHelper(); 
    	}	

    	return mInstance;
    }
    
    @SuppressLint("NewApi")
	public void init(Context cxt,  FrameLayout layout )
    {
    	mContext = cxt;
    	mLayout = layout;	
    	openCamera();    	
    }
    
    public static boolean isCanOpenCamera()
    {
    	return true;    	
    }
    
	public void openCamera()
	{
		mCameraView = new CameraView( mContext, mLayout, mCameraId );		
	}
	
	public void closeCamera()
	{
		mLayout.removeView(mCameraView);
	}
	
	public void changeCamera()
	{
		// Flips between camera IDs 0 and 1. The old view is removed before a new one opens the
		// other camera, so only one preview sits in the layout.
		mCameraId = mCameraId == 0 ? 1 : 0; //在前后摄像头中切换	
		
		closeCamera();
		openCamera();		
	}
	
	public void takePhoto()
	{		
		mCameraView.takePhoto();
	}
    
	public void retake()
	{		
		mCameraView.retake();
	}

}
