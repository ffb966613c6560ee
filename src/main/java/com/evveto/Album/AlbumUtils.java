/*
 * Bridges game-script calls to the camera and builds images for sharing. openCamera, closeCamera
 * and changeCamera post messages to a static Handler, which then calls CameraHelper on the
 * handler's thread, while takePhoto and retake call CameraHelper directly. When a capture
 * finishes, CameraView calls onTakePhotoEnd, which stores the JPEG bytes, camera ID and preview
 * size in static fields and fires an event to the game. share rebuilds the photo from those
 * fields, and shareResult starts from a background image read by path. Both go through _share,
 * which draws a QR code and numbered overlay images on a canvas and passes the result to
 * JniFunctions.shareBitmapToWechat.
 */
package com.evveto.Album;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.zxing.MultiFormatWriter;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.JniFunctions;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AlbumUtils
{
	private static final String TAG = "ALBUM";
	private final boolean DEBUG = false;
	private static AlbumUtils mInstance = null; //本类单例模式
	
	/**
	 * Holds the last capture from onTakePhotoEnd. getPhoto decodes it, so share must come after a
	 * capture.
	 */
	private static byte[] mPhotoData = null;
	private static int	mCameraID; //相机ID，方便旋转图片
	/**
	 * Width of the on-screen preview box the photo was shown in. getPhoto uses it to scale the
	 * photo, and it is set together with mPhotoData.
	 */
	private static Camera.Size	mSurfaceViewSize = null; //预览界面大小
	private static final int CODE_CAMERA_OPEN 	= 1;
	private static final int CODE_CAMERA_CLOSE 	= 2;
	private static final int CODE_CAMERA_CHANGE 	= 3;
	private static final int CODE_CAMERA_SHARE 	= 4;

	
	/*
	 * 拍照回调
	 */
	public interface TakePhotoCallback
	{	
		/*
		 * 拍照开始
		 */
		public void onTakePhotoBegin(); //Callback before TakePhoto();
		/*
		 * 拍照结束
		 */
		public void onTakePhotoEnd( Bitmap photo ); //Callback after TakePhoto()
	}

	
	/**
	 * Creates the shared instance on the first call. CameraView reaches onTakePhotoEnd and onBegin
	 * through it.
	 */
	public static AlbumUtils getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new AlbumUtils(); 
		}	
		return mInstance;
	}
	
	/**
	 * Built during class initialization, so it binds to the Looper of the thread that first loads
	 * this class. Every camera open, close or switch runs there, in the order the messages were
	 * posted.
	 */
	private static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{

			if (msg.what == CODE_CAMERA_OPEN)
			{
				CameraHelper.getInstance().init(Cocos2dxHelper.getActivity(), ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getFrameLayout());
			}
			else if (msg.what == CODE_CAMERA_CLOSE)
			{
				CameraHelper.getInstance().closeCamera();
			}
			else if (msg.what == CODE_CAMERA_SHARE)
			{


			}
			else if (msg.what == CODE_CAMERA_CHANGE)
			{
				CameraHelper.getInstance().changeCamera();
			}
			
		}
	};
	
	/**
	 * Decodes the stored JPEG, turns it upright and sizes it for the game window. The back camera
	 * rotates 90 degrees clockwise; the front camera rotates 270 degrees and is then mirrored.
	 * Rotation swaps the sides, so a 4032x3024 capture becomes 3024x4032.
	 */
	private static Bitmap getPhoto( float gamewidth, float gameheight  )
	{
		Bitmap photo = null;
		if( mPhotoData != null )
		{
			int degree = 0 ;
			
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCameraID, info);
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
			
			//解码照片原始数据并旋转，前置摄像头水平镜像
			photo = BitmapFactory.decodeByteArray( mPhotoData, 0, mPhotoData.length );
			Matrix matrix = new Matrix();
			matrix.setRotate(degree, photo.getWidth() / 2 , photo.getHeight() / 2);
			// The back camera keeps scale 1; the front camera flips horizontally to undo its
			// mirror.
			matrix.postScale( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 1 : -1, 1);
			// createBitmap sizes the output to the transformed bounds, so the negative x range
			// produced by the front-camera flip lands inside the new bitmap. The filter flag
			// smooths the resample.
			photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);					
		}		
		//根据surfaceView与游戏窗口大小 微调 相机图片尺寸
		DisplayMetrics dm = Cocos2dxHelper.getActivity().getResources().getDisplayMetrics();  
        int w_screen    = dm.widthPixels;//手机屏幕尺寸        
		// The final width is surface width × gamewidth / screen width. With surface 1080, photo
		// 3024, game 720 and screen 1080: 1080/3024 × 720/1080 ≈ 0.238, and 3024 × 0.238 ≈ 720. A
		// full-width preview therefore maps to the full game width.
		float scaleX = (float)mSurfaceViewSize.width / photo.getWidth() * (gamewidth / w_screen );//photo相对surfaceView的拉伸比例，再换算到游戏窗口
		// The same factor on both axes keeps the aspect ratio; gameheight is only logged.
		float scaleY = scaleX;
		
		Log.i(TAG, "scale:" + scaleX + " width:" + photo.getWidth() + " height:" + photo.getHeight() + " gamesize width:" + gamewidth + " height:" + gameheight); 
		return BitmapUtils.scale(photo, scaleX, scaleY);
	}
	
	/**
	 * Stores the capture for a later share call; the event fires after these fields are set.
	 */
	public void onTakePhotoEnd(int cameraID , byte[] data, Camera.Size surfacesize  )
	{
		mCameraID = cameraID;
		mPhotoData = data;
		mSurfaceViewSize = surfacesize;

		Cocos2dxHelper.dispatchEventEx("STARPHOTO_SUCCESS", "unuse");
	}
	
	public void onBegin()
	{
	}
	/**
	 * Shares a prepared background image instead of the camera photo. The JSON carries bgpath in
	 * place of gamesize.
	 */
	public static void shareResult(String arg) {
		_share( false, arg);
	}
	
	/**
	 * arg is a JSON object. It holds bgpath when isphoto is false, or gamesize {width, height}
	 * when true, plus qrinfo {size, content, optional point} and imagesinfo keyed "1", "2", and so
	 * on. Only JSONException is caught, and it ends the share after the stack trace is printed.
	 */
	private static void _share( boolean isphoto, String arg) {
		Log.i(TAG, arg);
		try {
			Bitmap bg;
			JSONObject jsonobj = new JSONObject(arg);
			//背景
			if( !isphoto ) //分享图片
			{
				String bgpath = jsonobj.getString("bgpath");
				bg = getBitmap(bgpath);
				if(bg == null) 
				{
					Log.e(TAG,"找不到图片：" + bgpath );	
					return;
				}
			}
			else //分享照片
			{
				JSONObject gamesize = jsonobj.getJSONObject("gamesize");
				float gamewidth = (float)gamesize.getDouble("width");
				float gameheight = (float)gamesize.getDouble("height");
				
				bg = getPhoto( gamewidth, gameheight );
			}
			Log.i(TAG, "width:" + bg.getWidth() + " height:" + bg.getHeight());	
			// The output matches the background size, so anything drawn past its edges is clipped.
			Bitmap newmap = Bitmap.createBitmap( bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888); 
			
			Canvas canvas = new Canvas(newmap);
			//画背景
			canvas.drawBitmap(bg, 0, 0, null) ;
			
			//qrcode
			JSONObject qrinfo = jsonobj.getJSONObject("qrinfo");
			int qrsize = qrinfo.getInt("size");
			String content = qrinfo.getString("content");
			Bitmap qrbitmap = MultiFormatWriter.encode(content, qrsize, 1);
			float x,y;
			if(qrinfo.has("point")) {
				JSONObject point = qrinfo.getJSONObject("point");
				x = (float)point.getDouble("x");
				y = (float)point.getDouble("y");
			}
			else {
				// Without a point, the QR code sits in the bottom-right corner. A 720x1280
				// background with a 200-pixel QR code gives (520, 1080).
				x = bg.getWidth() - qrbitmap.getWidth();
				y = bg.getHeight() - qrbitmap.getHeight();
			}
			canvas.drawBitmap(qrbitmap,x,y, null);
			
			JSONObject imagesinfo = jsonobj.getJSONObject("imagesinfo");
			int index = 1;
			// Overlays are read upward from key "1", and the loop stops at the first missing
			// number. With keys 1, 2 and 4, only 1 and 2 are drawn. Later images draw over earlier
			// ones.
			while(true) {
				String key = "" + index;
				if(!imagesinfo.has(key)) {
					Log.i(TAG, "cannt find key:" + key);
					break;
				}
				JSONObject imageitem = imagesinfo.getJSONObject(key);
				if(imageitem == null) break;	
				String path = imageitem.getString("path");
				JSONObject pt = imageitem.getJSONObject("point");
				Log.i(TAG, path );
				// A path that fails to load skips only that overlay; index still advances.
				Bitmap bitmap = getBitmap(path);
				if(bitmap != null) {
					//对图片进行处理 放缩，旋转
					if(imageitem.has("scale")||
					   imageitem.has("rotation")||
					   imageitem.has("size")) {
						// Transforms apply in order: scale, then size, then rotation about the
						// top-left corner. scale and size multiply: a 200-pixel-wide image with
						// scale x 2 and size width 100 ends at 200 × 2 × 0.5 = 200 pixels.
						Matrix matrix = new Matrix();
						if(imageitem.has("scale")) {
							JSONObject scale = imageitem.getJSONObject("scale");
							matrix.postScale((float)scale.getDouble("x"), (float)scale.getDouble("y")) ;
						}
						if(imageitem.has("size")) {
							JSONObject size  = imageitem.getJSONObject("size");
							Log.i(TAG,"x:" + (float)size.getDouble("width")/bitmap.getWidth() + " y:" + (float)size.getDouble("height")/bitmap.getHeight());
							matrix.postScale((float)size.getDouble("width")/bitmap.getWidth(), (float)size.getDouble("height")/bitmap.getHeight());
						}
						if(imageitem.has("rotation")) {
							float rotation = (float)imageitem.getDouble("rotation");
							Log.i(TAG,"rotation:" + rotation);
							matrix.postRotate(rotation,0f,0f);
						}
						
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
					
				
					// The point is the top-left of the transformed bitmap's bounding box, in
					// canvas pixels.
					canvas.drawBitmap(bitmap, (float)pt.getDouble("x"),(float)pt.getDouble("y"), null);
				}
				
				index++;
			}		
			shareToWechat(newmap, isphoto? 1 :2 ); 
		} catch (JSONException e) {
			e.printStackTrace();		
		}
	}

	/**
	 * Returns false when the path does not exist, or when building the File throws, as it does for
	 * a null path.
	 */
	public static boolean fileIsExists(String path){
		try{
			File f=new File(path);
			if(!f.exists()){
				return false;
			}			
		}catch (Exception e) {
			return false;
		}
		return true;
	}
	
	private static Bitmap getBitmap(String path) {
		 return Cocos2dxHelper.nativeReadBitmap(path);
	}
	
	private static void shareToWechat(Bitmap bitmap, int choose )
	{
		JniFunctions.shareBitmapToWechat( bitmap );
	}

    /**
     * Open, close and switch only post messages and the camera work happens later on the handler's
     * thread. A closeCamera sent right after openCamera still runs after it.
     */
    public static void openCamera()
    {
        Message msg = handler.obtainMessage();
        msg.what = CODE_CAMERA_OPEN;
        handler.sendMessage(msg);				
    }
    
    public static void closeCamera()
    {
      
        Message msg = handler.obtainMessage();
        msg.what = CODE_CAMERA_CLOSE;
        handler.sendMessage(msg);
    }

    public static void changeCamera()
    {
      
        Message msg = handler.obtainMessage();
        msg.what = CODE_CAMERA_CHANGE;
        handler.sendMessage(msg);
    }
    
    /**
     * Unlike the three calls above, takePhoto and retake run CameraHelper on the caller's thread.
     * They need openCamera to have already run so that a CameraView exists.
     */
    public static void takePhoto()
    {
    	
    	CameraHelper.getInstance().takePhoto();
    }
    
    /**
     * Needs a prior capture, because it works from the data stored by onTakePhotoEnd.
     */
    public static void share(String arg)
    {
    	_share( true, arg );
    }
    
    public static void retake()
    {
    	
    	CameraHelper.getInstance().retake();
    }

}
