/*
 * Robolectric tests that open the SDK web window through JniFunctions.showSNPWindow and then play
 * its page, file chooser and crop screen. setUp sets a telephony device id, resets SDKManager's
 * static instance, builds AppActivity, and keeps the window view that showSNPWindow adds along
 * with its WebView. Results of started activities are fed back with ShadowActivity.receiveResult.
 * What the page hears is caught through a ValueCallback or through the last JavaScript it
 * evaluated. chooseHead and upload hold the steps that the later tests repeat.
 */
package com.evveto.snpsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;

import com.evveto.Album.AlbumUtilsTest;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniFunctions;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The web window that JniFunctions.showSNPWindow opens, with its cookies, close and back, a
 * file upload and a head-image crop. The test plays the file chooser and the crop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SDKManagerTest {

	private static final String PAGE = "http://www.snplay.com";

	private AppActivity app;
	private View window;
	private WebView webView;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// This id is expected later as the userKey cookie.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000005");
		// a new process: no SDKManager left from an earlier test in this sandbox
		ReflectionHelpers.setStaticField(SDKManager.class, "instance", null);
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		int before = windows().size();
		JniFunctions.showSNPWindow();
		idle();
		assertEquals(before + 1, windows().size());
		// The new window is the view appended after those already present.
		window = windows().get(before);
		webView = (WebView) window.findViewById(ResourceUtil.getId(app, "winodw_webview"));
	}

	@Test
	public void theWindowLoadsThePageWithItsCookiesAndCloseAndBackHideIt() {
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		String cookies = CookieManager.getInstance().getCookie(PAGE);
		for (String cookie : new String[]{"AppKey=" + IConfig.APP_KEY, "AppSecret=" + IConfig.APP_SECRET, "channelId=tencent",
				"userKey=860000000000005", "phoneModel=1"}) {
			assertTrue(cookies, cookies.contains(cookie));
		}

		((Button) window.findViewById(ResourceUtil.getId(app, "winodw_colse_btn"))).performClick();
		// The close button removes the window view from the window manager.
		assertFalse(windows().contains(window));

		JniFunctions.showSNPWindow();
		idle();
		// Showing the window again re-adds the very same view, so the window and its WebView are
		// reused rather than rebuilt.
		assertTrue(windows().contains(window));
		// WebView keeps key events to itself here, so the back key goes to the view's key listener
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(webView, "getListenerInfo"), "mOnKeyListener");
		assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// A return of true means the back key was consumed, and afterwards the window is gone.
		assertFalse(windows().contains(window));
	}

	@Test
	public void aChosenFileReachesThePageAsACompressedImage() throws Exception {
		final Uri[] received = new Uri[1];
		((SDKManager.WebChromeClient) shadowOf(webView).getWebChromeClient()).openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				received[0] = value;
			}
		});
		ShadowActivity activity = shadowOf(app);
		// The next activity started for a result is the chooser; its result is fed back with the
		// chosen file's Uri.
		Intent chooser = activity.getNextStartedActivityForResult().intent;
		File chosen = png("chosen.png", 2000, 1000, Color.CYAN);
		activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));

		File upload = new File(received[0].getPath());
		assertTrue(upload.getName().endsWith(".jpg"));
		Bitmap image = BitmapFactory.decodeFile(upload.getPath());
		assertEquals(500, image.getWidth());
		// The size matches halving until the long side is at most 800: 2000 goes to 1000 and then
		// 500, which gives 500x250.
		assertEquals(250, image.getHeight());
	}

	@Test
	public void aCroppedHeadImageReachesThePage() throws Exception {
		File head = png("head.jpg", 300, 200, Color.RED);
		chooseHead(head, true);

		ShadowActivity activity = shadowOf(app);
		Intent crop = activity.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(head), crop.getData());
		// The crop screen answers with a 64x64 blue bitmap in its "data" extra.
		activity.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", AlbumUtilsTest.solid(64, 64, Color.BLUE)));
		idle();

		String script = ((ShadowWebView) Shadow.extract(webView)).getLastEvaluatedJavascript();
		String prefix = "setSdkUploadImg('data:image/png;base64,";
		assertTrue(script, script.startsWith(prefix) && script.endsWith("')"));
		// The payload is Base64 that has been URL-encoded, so it is URL-decoded before it is
		// Base64-decoded.
		byte[] png = Base64.decode(URLDecoder.decode(script.substring(prefix.length(), script.length() - 2), "utf-8"), Base64.DEFAULT);
		Bitmap page = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(64, page.getWidth());
		// The page receives the cropped bitmap, 64 wide and blue, not the chosen file, which was
		// 300x200 and red.
		assertEquals(Color.BLUE, page.getPixel(32, 32));
	}

	@Test
	public void aFileIsTakenByItsWholeExtensionInAnyCase() throws Exception {
		// An upper-case .PNG is accepted. A name ending in ".pn" delivers null to the page, which
		// differs from Uri.EMPTY, the value meaning no answer arrived.
		assertTrue(upload(png("SHOT.PNG", 200, 100, Color.CYAN)).getPath().endsWith(".jpg"));
		assertEquals(null, upload(png("shot.pn", 200, 100, Color.CYAN)));
	}

	@Test
	public void aHeadImageLeftUncroppedLeavesLaterUploadsAnswered() throws Exception {
		File head = png("head.jpg", 300, 200, Color.RED);
		// the user cancels the crop screen
		chooseHead(head, true);
		ShadowActivity activity = shadowOf(app);
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Each case ends with an ordinary upload whose answer must still arrive.
		assertTrue(upload(png("chosen.png", 200, 100, Color.CYAN)).getPath().endsWith(".jpg"));

		// no crop screen is installed
		chooseHead(head, false);
		assertTrue(upload(png("chosen.png", 200, 100, Color.CYAN)).getPath().endsWith(".jpg"));

		// the user picks a file that is no image
		chooseHead(png("head.txt", 300, 200, Color.RED), true);
		assertTrue(upload(png("chosen.png", 200, 100, Color.CYAN)).getPath().endsWith(".jpg"));
	}

	private void chooseHead(File head, boolean cropInstalled) {
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "upload://my.setting.headerImage/"));
		ShadowActivity activity = shadowOf(app);
		Intent chooser = activity.getNextStartedActivityForResult().intent;
		// checkActivities(true) makes starting an activity that no installed app resolves fail, so
		// passing !cropInstalled plays a device without a crop screen. It is turned off again once
		// the result is delivered.
		shadowOf(app.getApplication()).checkActivities(!cropInstalled);
		activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(head)));
		shadowOf(app.getApplication()).checkActivities(false);
	}

	/** Plays the file chooser for a page's file input; Uri.EMPTY when the page hears nothing. */
	private Uri upload(File chosen) {
		final Uri[] received = {Uri.EMPTY};
		((SDKManager.WebChromeClient) shadowOf(webView).getWebChromeClient()).openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				received[0] = value;
			}
		}, "image/*", "");
		ShadowActivity activity = shadowOf(app);
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		return received[0];
	}

	/**
	 * Writes a solid PNG with the given name into the activity's cache dir; the name alone sets
	 * the extension.
	 */
	private File png(String name, int width, int height, int color) throws Exception {
		return AlbumUtilsTest.png(new File(app.getCacheDir(), name), width, height, color);
	}

	private List<View> windows() {
		// Returns the views added to the activity's window manager, as its shadow records them.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getWindowManager())).getViews();
	}

	private static void idle() {
		// Runs the work queued on the main looper, so the window that showSNPWindow shows is in
		// place before the windows are counted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
