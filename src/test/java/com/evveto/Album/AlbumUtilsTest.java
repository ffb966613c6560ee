/*
 * Drives the static calls of AlbumUtils under Robolectric with two shadows. One is a camera whose
 * takePicture at once hands back the test's JPEG and which counts preview starts. The other is a
 * surface with an empty frame. The assertions check the CameraView children of the activity's
 * frame layout, the last camera id opened, the log, and the image in the last WeChat request.
 * setUp registers both cameras and the picture before it builds AppActivity; tearDown removes the
 * Lua event listener.
 */
package com.evveto.Album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The camera preview in the engine's layout, a picture taken, and the share image (photo or
 * background, QR code, overlays) handed to WeChat's timeline. The test plays the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AlbumUtilsTest.CameraTakingAPicture.class, AlbumUtilsTest.SurfaceWithAFrame.class})
public class AlbumUtilsTest {

	/** The device's camera: the picture taken is the JPEG that the test made. */
	@Implements(Camera.class)
	public static class CameraTakingAPicture extends ShadowCamera {
		static byte[] picture;
		/**
		 * Never reset between tests, so checks compare the count before and after a call.
		 */
		static int previewStarts;

		@RealObject
		private Camera camera;

		@Override
		@Implementation
		protected void startPreview() {
			super.startPreview();
			previewStarts++;
		}

		@Override
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Calls the shutter callback, then the JPEG callback, at once on the calling thread.
			// The raw callback is never called, and the shutter callback must be non-null.
			shutter.onShutter();
			jpeg.onPictureTaken(picture, camera);
		}
	}

	/** The device's surface: its frame is empty until the surface is laid out, as on a phone. */
	@Implements(SurfaceView.class)
	public static class SurfaceWithAFrame extends ShadowSurfaceView {
		/**
		 * Each shadowed view has one holder, and its frame is a 0x0 Rect on every call.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Rect getSurfaceFrame() {
				return new Rect();
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	private AppActivity app;

	@Before
	public void setUp() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Ids 0 and 1 are the back and front cameras, so switching from id n lands on 1 - n, as
		// the first test checks.
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		CameraTakingAPicture.picture = jpeg(Color.RED);

		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		// Cleared, so that a null value afterwards means this test shared nothing.
		WXAPIFactory.lastReq = null;
	}

	@After
	public void tearDown() {
		// Removes the listener that the share test sets, so photo events in later tests do not
		// start a share.
		Cocos2dxHelper.setLuaEventListenerForTest(null);
	}

	@Test
	public void thePreviewOpensSwitchesRetakesAndCloses() {
		AlbumUtils.openCamera();
		idle();
		assertEquals(1, cameraViews().size());
		// Remembers which id opened first, so the test does not depend on which camera openCamera
		// prefers.
		int first = ShadowCamera.getLastOpenedCameraId();

		AlbumUtils.changeCamera();
		idle();
		// With ids 0 and 1, 1 - first is the other camera: if first is 0 this gives 1, and a
		// second switch returns to 0.
		assertEquals(1 - first, ShadowCamera.getLastOpenedCameraId());
		assertEquals(1, cameraViews().size());
		AlbumUtils.changeCamera();
		idle();
		assertEquals(first, ShadowCamera.getLastOpenedCameraId());

		AlbumUtils.takePhoto();
		// The shadow's takePicture calls back at once, so the success line is logged without an
		// idle call.
		assertTrue(logged("dispatchEventEx STARPHOTO_SUCCESS"));
		int starts = CameraTakingAPicture.previewStarts;
		AlbumUtils.retake();
		assertEquals(starts + 1, CameraTakingAPicture.previewStarts);

		AlbumUtils.closeCamera();
		idle();
		assertEquals(0, cameraViews().size());
	}

	@Test
	public void aShareAnsweringThePhotoEventComposesPhotoQrAndOverlays() throws Exception {
		final int width = app.getResources().getDisplayMetrics().widthPixels;
		// Overlay 1 is a 40x40 blue image at (0,0), scaled by 0.5 to 20x20. Overlay 2 is a 10x10
		// green image at (0,200), sized to 30x30 and turned 90 degrees. The QR code is 60 pixels
		// wide at (100,100).
		final String json = "{\"gamesize\":{\"width\":" + width + ",\"height\":800},"
				+ "\"qrinfo\":{\"size\":60,\"content\":\"http://game.example/invite/7\",\"point\":{\"x\":100,\"y\":100}},"
				+ "\"imagesinfo\":{\"1\":{\"path\":\"" + image("blue.png", 40, Color.BLUE) + "\",\"point\":{\"x\":0,\"y\":0},\"scale\":{\"x\":0.5,\"y\":0.5}},"
				+ "\"2\":{\"path\":\"" + image("green.png", 10, Color.GREEN) + "\",\"point\":{\"x\":0,\"y\":200},\"size\":{\"width\":30,\"height\":30},\"rotation\":90}}}";
		Cocos2dxHelper.setLuaEventListenerForTest(new Cocos2dxHelper.LuaEventListener() {
			@Override
			public void onEvent(String event, String data) {
				if (event.equals("STARPHOTO_SUCCESS")) {
					AlbumUtils.share(json);
				}
			}
		});
		AlbumUtils.openCamera();
		idle();
		// a photo other than any taken before, so that a share of an earlier photo shows
		CameraTakingAPicture.picture = jpeg(Color.MAGENTA);
		AlbumUtils.takePhoto();

		Bitmap shared = sharedImage();
		// the rotated 480x640 photo, scaled to the game's width
		assertEquals(width, shared.getWidth());
		// The delta of 1 allows for rounding. For width 320, 320 * 640 / 480 is 426 in integer
		// arithmetic, while the true value is 426.67.
		assertEquals(width * 640 / 480, shared.getHeight(), 1);
		assertMagenta(shared.getPixel(width - 5, shared.getHeight() - 5));
		// (10,10) lies inside overlay 1, which spans 0 to 19 after scaling 40 by 0.5; (25,25) lies
		// just outside it, so the photo shows there.
		assertEquals(Color.BLUE, shared.getPixel(10, 10));
		assertMagenta(shared.getPixel(25, 25));
		// (15,215) lies inside overlay 2's 30x30 box from (0,200) to (29,229); a solid colour
		// looks the same after the 90-degree turn.
		assertEquals(Color.GREEN, shared.getPixel(15, 215));
		assertEquals(Color.WHITE, shared.getPixel(101, 101));
		// 60 * 2 / 25 is 4 in integer arithmetic, so this checks (105,105) and expects black
		// there, while (101,101) is expected white.
		assertEquals(Color.BLACK, shared.getPixel(100 + 60 * 2 / 25 + 1, 100 + 60 * 2 / 25 + 1));
	}

	@Test
	public void shareResultUsesTheBackgroundAndSharesNothingWithoutIt() throws Exception {
		String json = "{\"bgpath\":\"%s\",\"qrinfo\":{\"size\":50,\"content\":\"http://game.example/r\"},"
				+ "\"imagesinfo\":{\"1\":{\"path\":\"" + image("over.png", 20, Color.BLUE) + "\",\"point\":{\"x\":3,\"y\":4}},"
				+ "\"3\":{\"path\":\"" + image("skipped.png", 20, Color.GREEN) + "\",\"point\":{\"x\":50,\"y\":50}}}}";
		// This background path has no file behind it, and the share must send no request.
		AlbumUtils.shareResult(String.format(json, new File(app.getCacheDir(), "missing.png").getPath()));
		assertNull(WXAPIFactory.lastReq);

		AlbumUtils.shareResult(String.format(json, image("bg.png", 200, Color.YELLOW)));
		Bitmap shared = sharedImage();
		assertEquals(200, shared.getWidth());
		assertEquals(Color.YELLOW, shared.getPixel(100, 10));
		// Overlay 1 is 20x20 at (3,4) and covers x 3 to 22 and y 4 to 23, so (10,10) is blue.
		assertEquals(Color.BLUE, shared.getPixel(10, 10));
		// Overlay 3 would cover (60,60), but the test expects yellow there, so entry "3" is not
		// drawn.
		assertEquals(Color.YELLOW, shared.getPixel(60, 60));
		// without a point the QR code sits in the bottom-right corner
		assertEquals(Color.WHITE, shared.getPixel(199, 199));
		// A 50-pixel code in a 200-pixel image starts at 200 - 50 = 150, so (149,149) is still
		// background.
		assertEquals(Color.YELLOW, shared.getPixel(149, 149));
	}

	@Test
	public void theFallbackPicksTheSizeWhoseWidthIsNearest() {
		Camera camera = Camera.open(0);
		// The target is 320 wide. Widths 480, 300 and 360 are 160, 20 and 40 away from it, so 300
		// wins.
		assertEquals(300, CameraUtils.getPreviewSize(Arrays.asList(camera.new Size(480, 640), camera.new Size(300, 400),
				camera.new Size(360, 480)), 320, 480).width);
		// Odd heights do not change the choice: widths 1000, 310 and 335 differ from 320 by 680,
		// 10 and 15, so 310 wins even with a height of 1000.
		assertEquals(310, CameraUtils.getPreviewSize(Arrays.asList(camera.new Size(1000, 10), camera.new Size(310, 1000),
				camera.new Size(335, 5)), 320, 480).width);
		camera.release();
	}

	// Expects the last request to target the timeline and to carry a non-empty thumbnail, and
	// returns its full image decoded from the image bytes.
	private Bitmap sharedImage() {
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(req.message.thumbData.length > 0);
		byte[] png = ((WXImageObject) req.message.mediaObject).imageData;
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	private List<CameraView> cameraViews() {
		FrameLayout layout = app.getFrameLayout();
		List<CameraView> views = new ArrayList<CameraView>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof CameraView) {
				views.add((CameraView) layout.getChildAt(i));
			}
		}
		return views;
	}

	private String image(String name, int size, int color) throws Exception {
		return png(new File(app.getCacheDir(), name), size, size, color).getPath();
	}

	/** A solid PNG of that size and colour, written to file. */
	public static File png(File file, int width, int height, int color) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		solid(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static byte[] jpeg(int color) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		solid(640, 480, color).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		return jpeg.toByteArray();
	}

	public static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	// The thresholds are loose because JPEG compression shifts exact colours; the failure message
	// is the pixel in hex.
	private static void assertMagenta(int pixel) {
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) > 200);
	}

	private static boolean logged(String text) {
		return org.cocos2dx.lua.AppStartTest.logged("Cocos2dxHelper", text);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
