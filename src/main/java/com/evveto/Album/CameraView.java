/*
 * SurfaceView that opens one camera, shows its preview in a full-width 3:4 box centred in the
 * layout, and captures a JPEG. The constructor opens the camera, sets its parameters, adds itself
 * to the layout and starts the preview. surfaceCreated binds the preview to the surface and
 * surfaceChanged re-applies the parameters. surfaceDestroyed releases the camera, so the next
 * surfaceCreated opens it again. takePhoto triggers onShutter and onPictureTaken, which hands the
 * JPEG bytes to AlbumUtils; retake restarts the preview.
 */
package com.evveto.Album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.util.List;

public class CameraView extends SurfaceView  implements SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PictureCallback, Camera.ShutterCallback
{
	private final boolean DEBUG = true;
	private SurfaceHolder mHolder; 
	private Context mContext;	
	private FrameLayout mFrameLayout;
	
	private static String TAG = "CAMERA";
	private Camera mCamera = null;	
	private int mCameraId = 0;
	
	private ImageView mImageView = null; //照片预览背景
	/**
	 * Guards the layout add so that reopening the camera after surfaceDestroyed does not add this
	 * view twice.
	 */
	private boolean mHasAddToParent = false;
	
	private Point mScreenSize;
	
	private Camera.Size mPreviewSize; //选定的预览分辨率
	private Camera.Size mPictureSize; //选定的照片分辨率

	private final float RATIO = 0.75f; //相机拍出来照片长宽比默认为 3/4
	
	private boolean mPreviewing = true;
	
	
	@SuppressLint("NewApi")
	public CameraView(Context context, FrameLayout layout, int cameraId )
	{
		super(context);
		
		mContext = context;
		mCameraId = cameraId;
		mFrameLayout = layout;
		
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		
		mScreenSize = new Point();
		display.getSize(mScreenSize);   //获得屏幕实际大小

		mHolder = getHolder();
		mHolder.addCallback(this);
        
		createCamera();
	}
	
	/*
	 * 显示照片预览背景
	 */
	private void showPhoto(Bitmap bitmap)
	{
		// Created once and reused; later calls only swap the bitmap.
		if( mImageView == null )
		{
			mImageView = new ImageView( mContext );
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams( mScreenSize.x, (int)(mScreenSize.x / RATIO ));  //宽度铺满屏幕，按3：4计算高度，垂直居中
			lParams.setMargins(0, ( mScreenSize.y - lParams.height ) / 2 , 0, 0);
			mFrameLayout.addView(mImageView, lParams); 
		}

		mImageView.setImageBitmap( bitmap );
		mImageView.setVisibility( View.VISIBLE );
	}
	
	private void createCamera()
	{
		mCamera = Camera.open(mCameraId);
		// Parameters are set before startPreview, so the preview opens at the chosen size.
		updateCameraParameters();
	    
	    if( !mHasAddToParent )
		{
			mHasAddToParent = true;
				    
			// For a 1080x1920 screen, the height is 1080/0.75 = 1440 and the top margin is
			// (1920−1440)/2 = 240, which centres the box vertically.
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams( mScreenSize.x, (int)(mScreenSize.x / RATIO ));  //宽度铺满屏幕，按3：4计算高度，垂直居中
			lParams.setMargins(0, ( mScreenSize.y - lParams.height ) / 2 , 0, 0);
		    mFrameLayout.addView( this, lParams );
		}
	    
	    //开始获取摄像头数据，并显示到屏幕上
	    mCamera.startPreview(); 
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{		
		// mCamera is null only after surfaceDestroyed has released it. The first surface reuses
		// the camera the constructor opened.
		if( mCamera == null )
		{
			createCamera();
		}
        
		try 
		{
			// The holder can only be bound once the surface exists, which is why this happens here
			// and not in createCamera.
			mCamera.setPreviewDisplay(mHolder);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		Log.i( TAG, "surfaceCreated" );
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Log.i( TAG, "surfaceChanged" );		
		try 
		{
			// The preview size can only change while the preview is stopped, hence the order:
			// stop, update, rebind, restart.
			mCamera.stopPreview(); //停止原来的预览
			
			updateCameraParameters(); //根据旋转角度重新调整相机参数，如setPreviewSize

	        mCamera.setPreviewDisplay(mHolder);    //通过surfaceview显示预览内容
	        mCamera.startPreview(); //开始预览
		} 
		catch (IOException e) 
		{			
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.i( TAG, "surfaceDestroyed" );

		if( mCamera != null )
		{
			mCamera.stopPreview();
			mCamera.release();
			// Cleared so that surfaceCreated knows to reopen the camera.
			mCamera = null;
		}
		
	}
	
	public void takePhoto()
	{
		mPreviewing = false;
		
        // Passes no raw callback; this view receives the shutter and JPEG callbacks. The camera
        // stops the preview after capture, and retake restarts it.
        mCamera.takePicture(this, null, this );		
	}
	/**
	 * 初始化相机参数
	 */
	private void updateCameraParameters()
	{
		try
	
		{
			Camera.Parameters parameters = mCamera.getParameters();//获得相机参数
			
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			// The preview size is matched to the screen width, and the picture size is then
			// matched to the chosen preview width, so both follow the same 4:3-preferring rule.
			mPreviewSize = CameraUtils.getPreviewSize( previewSizes, mScreenSize.x, mScreenSize.y);
			
			List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
			mPictureSize = CameraUtils.getPictureSize( pictureSizes, mPreviewSize.width, mPreviewSize.height);
			
			/*调整照片质量*/ 
			parameters.setJpegQuality(100);		
			parameters.setPictureFormat(ImageFormat.JPEG);//设置生成的照片格式
			
			//设置相机预览
			setCameraDisplayOrientation( (Activity)mContext, mCameraId, mCamera );
			parameters.setPreviewSize( mPreviewSize.width,  mPreviewSize.height);
			
			parameters.setPictureSize( mPictureSize.width, mPictureSize.height );
		
			//对焦模式
			// 设置照片的对焦参数
			List<String> focusModes = parameters.getSupportedFocusModes();
			if( focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
			{
			    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}	
			
			mCamera.setParameters( parameters ); //设置相机的参数
		}
		catch(Exception e)
		{
			// Any failure, such as a size the camera rejects, is only printed. showSize then logs
			// the sizes the camera actually holds.
			e.printStackTrace();
		}		
		
		showSize();
	}

    private void showSize()
    {
		Camera.Size preview = mCamera.getParameters().getPreviewSize();
		Camera.Size picture = mCamera.getParameters().getPictureSize();
		int width = this.getHolder().getSurfaceFrame().width();
		int height = this.getHolder().getSurfaceFrame().height();
		Log.i(TAG, String.format("preview:%d,%d,picture:%d,%d,surface:%d,%d",preview.width,preview.height,picture.width,picture.height,width,height));

    }

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		if(success){
		    mCamera.setOneShotPreviewCallback(null); 
		}
	}
	
	/*
	 * 拍照完成，把照片数据交给AlbumUtils
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
        if(data != null)
        {
        	//修正照片旋转          
    		int degree = 0 ;
    			
    		Camera.CameraInfo info = new Camera.CameraInfo();
    		Camera.getCameraInfo(mCameraId, info);
    		//顺时针旋转的角度
    		switch (info.facing)
    		{	
    			case Camera.CameraInfo.CAMERA_FACING_BACK:
    				degree = 90;
    				break;
    			case Camera.CameraInfo.CAMERA_FACING_FRONT:
    				degree = 270;
    				break;	
    		}
    		Bitmap photo = BitmapFactory.decodeByteArray( data, 0, data.length );
    		Matrix matrix = new Matrix();
			matrix.setRotate(degree, photo.getWidth() / 2 , photo.getHeight() / 2);
			matrix.postScale( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 1 : -1, 1);
			Bitmap.createBitmap( photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        }

	    // Sends the JPEG bytes, which can be null, with a size built from the preview box: screen
	    // width by width/0.75. AlbumUtils.getPhoto uses this size to scale the photo; it is not
	    // the camera's preview resolution.
	    AlbumUtils.getInstance().onTakePhotoEnd( mCameraId, data, camera.new Size( mScreenSize.x, (int)(mScreenSize.x / RATIO )));
	}
	
	/**
	 * Back camera with sensor orientation 90 and display rotation 0: (90 − 0 + 360) % 360 = 90.
	 * Front camera with orientation 270 and rotation 0: (270 + 0) % 360 = 270, then (360 − 270) %
	 * 360 = 90 after the mirror is undone.
	 */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId,  android.hardware.Camera camera)
	{  
     android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();  
     Camera.getCameraInfo(cameraId, info);  
     int rotation = activity.getWindowManager().getDefaultDisplay().getRotation(); 
     int degrees = 0;  
     
     switch (rotation) 
     {  
         case Surface.ROTATION_0:
        	 degrees = 0;
        	 break;  
         case Surface.ROTATION_90: 
        	 degrees = 90;
        	 break;  
         case Surface.ROTATION_180: 
        	 degrees = 180; 
        	 break;  
         case Surface.ROTATION_270:
        	 degrees = 270; 
        	 break;  
     }
     
    int result;
    //compute the preview rotation
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
    {
    	result = (info.orientation + degrees) % 360;
    	result = (360 - result) % 360;  // compensate the mirror for front camera
    } 
    else 
    {  // back-facing
    	result = (info.orientation - degrees + 360) % 360;
    }

    camera.setDisplayOrientation(result);
      
	}

	public void retake()
	{  
		 mPreviewing = true;
         // Restarts the preview stopped by takePicture. The earlier capture stays stored in
         // AlbumUtils until the next one replaces it.
         mCamera.startPreview();    	
	}

	@Override
	public void onShutter()
	{
		AlbumUtils.getInstance().onBegin();		
		
	}
}
