/*
 * Floats a WebView page over the host app through WindowManager, held by one lazily created
 * instance. A host Activity calls init first, which inflates the layout, configures the WebView,
 * sets cookies with the app key, secret, channel and device id, and loads the page. After that,
 * showWindow, onPause, onResume and onConfigurationChanged add or remove the view as the isShown,
 * isShowing and isback flags decide. Page file inputs and an avatar URL open pickers through the
 * Activity, whose results must be forwarded to onActivityResult. Images are compressed and handed
 * back to the page, or, for avatars, cropped and sent into page script as Base64.
 */
package com.evveto.snpsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 玩法管理类
 *
 */
public class SDKManager {

    /**
     * The single shared instance, created on the first getInstance call; the static lifecycle and
     * result hooks act on it.
     */
    private static SDKManager instance = null;

    //富文本请求码
    public static int FILECHOOSER_RESULTCODE = 1 << 8 | 0x01;
    /**
     * With FILECHOOSER_RESULTCODE above, this gives 1 << 8 | 0x01 = 257 for pickers and 1 << 8 |
     * 0x02 = 258 for cropping; onActivityResult branches on these two values.
     */
    public static int ZOOM_RESULTCODE = 1 << 8 | 0x02;

    //拍照图片路径
    public static String mCameraFilePath;

    private WindowManager mWindowManager;
    private View imgEntryView;
    private RelativeLayout mLayout;
    private Button mCloseBtn;
    private static int PHONE_TYPE_ANDROID = 1;
    private IBinder mToken;
    private String Url = "";
    private String AppKey;
    private String AppSecret;
    private String userKey;
    private String mChannelId;
    private WebView mWebview;

    private WebSettings webSettings;
    private Context mContext;
    /**
     * Marks the view as added to the window; it starts true, and onPause sets it true again so
     * that the next onResume can decide whether to re-add.
     */
    private Boolean isShown = true;
    /**
     * True once show has added the window and until the close button or back key clears it, so
     * onResume restores the window only when it was left open.
     */
    private boolean isShowing = false;
    /**
     * True between onPause and onResume, which keeps onConfigurationChanged from re-adding the
     * window while the host is paused.
     */
    private boolean isback = false;
    /**
     * 上传文件回调
     */
    private ValueCallback<Uri> mUploadMessage = null;
    // 头像路径
    public String mHeadFilePath;

    /**
     * Created on the thread that constructs the singleton, so the work that setImg posts runs on
     * that thread's looper.
     */
    private Handler mHandler = new Handler();

    /**
     * True while an avatar pick or crop is in progress, so onActivityResult crops the image
     * instead of handing a URI to the page callback; the cancel, bad-type, crop-failure and
     * crop-result paths clear it.
     */
    private boolean TYPE_HEAD = false;

    {   //初始化头像路径
        // Instance initializer, run when getInstance constructs the singleton: it starts as the
        // avatar temp directory under external storage, and onActivityResult later replaces it
        // with a picked image's path.
        mHeadFilePath = Environment.getExternalStorageDirectory().getPath() + "/snplay/temp/";
    }

    /**
     * Lazy singleton: the first call constructs the instance and later calls return the same one.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * 设置参数
     *
     * @param context
     * @param url
     * @param appId
     * @param appSecret
     * @param channelId
     */
    public static void init(Context context, String url, String appId, String appSecret, String channelId) {

        // Must run before showWindow and the other hooks, since mContext, mWindowManager and the
        // views stay null until setUrl and initViews fill them. The context must be an Activity,
        // because the pickers cast it to start activities for results.
        SDKManager.getInstance().setUrl(context, url, appId, appSecret, channelId);
    }

    private void setUrl(Context context, String url, String appId, String appSecret, String channelId) {
        mContext = context;

        AppKey = appId;

        Url = url;
        // An empty or null url falls back to a fixed site address, so the WebView and the cookies
        // always have a target.
        if (TextUtils.isEmpty(url))
            Url = "http://www.snplay.com";
        AppSecret = appSecret;
        mChannelId = channelId;
        // Each init call inflates a fresh layout and WebView and replaces the fields that held the
        // previous ones.
        initViews();
    }

    private void initViews() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Resources are looked up by name at runtime, so the host app must ship a layout with this
        // name and the two ids below; getIdentifier returns 0 when the name is absent.
        int layoutid = mContext.getResources().getIdentifier("snplay_window_layout", "layout", mContext.getPackageName());
        int webviewid = ResourceUtil.getId(mContext, "winodw_webview");
        int closebtnid = ResourceUtil.getId(mContext, "winodw_colse_btn");
        imgEntryView = inflater.inflate(layoutid, null);
        mCloseBtn = (Button) imgEntryView.findViewById(closebtnid);

        mWebview = (WebView) imgEntryView.findViewById(webviewid);
        // Exposes JSObject to page script as the global object demo, so the page can call
        // demo.setSdkUploadImg().
        mWebview.addJavascriptInterface(new JSObject(), "demo");
        mWebview.requestFocusFromTouch();

        // Order matters: settings come first, then userKey from the device id, then the cookies
        // that include userKey, so the first load of Url already carries them.
        config();
        setAPPIMEI();
        synCookies();
        mWebview.loadUrl(Url);
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.setWebViewClient(new MyWebClient());

        // Returning false for every action leaves touch handling to the WebView itself.
        mWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        // Closing also clears isShowing, so onResume will not bring the window back until
        // showWindow is called again.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeWindow();
                isShowing = false;
            }
        });


        // Back is consumed on both key down and key up, and the second hidePopupWindow call does
        // nothing because the first already cleared isShown. Unlike closeWindow, this does not
        // reload the page, so it keeps its state.
        mWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        hidePopupWindow();
                        isShown = false;
                        isShowing = false;
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * userKey comes from FileUtils.getDeviceId and is sent as a cookie by synCookies.
     */
    private void setAPPIMEI() {
        // User Info
        userKey = FileUtils.getDeviceId(mContext);

    }

    /**
     * Creates a default intents which opens up a picker (or chooser in Android parlance) which allows you
     * to select choose what app to open a file with.
     *
     * @return default intents to chooser
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*"); // 任意文件，包括图片、video等等

        // The camera intent goes in as an extra initial choice, while the GET_CONTENT intent for
        // any file type becomes the chooser's main target.
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Builds an ACTION_CHOOSER intent with a fixed title that lists the given intents ahead of its
     * target.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "\u6587\u4ef6\u9009\u62e9");
        return chooser;
    }


    /**
     * Creates a camera intent that allows to take a picture and return with its URI.
     *
     * @return new {@link Intent} with picture URI as output
     */
    private static Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        long time = System.currentTimeMillis();
        // The target path is also recorded in the static mCameraFilePath; mkdirs creates the temp
        // directory when it is missing.
        mCameraFilePath = Environment.getExternalStorageDirectory().getPath() + "/snplay/temp";
        File to = new File(mCameraFilePath);
        to.mkdirs();
        // Naming the file by the current milliseconds gives each capture its own file, such as
        // <millis>.jpg inside that directory.
        mCameraFilePath = mCameraFilePath + File.separator + time + ".jpg";
        // EXTRA_OUTPUT makes the camera app write the full image to this file URI.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    /**
     * 同步Cookie
     */
    public void synCookies() {
        // removeSessionCookie drops cookies without an expiry before the five name=value cookies
        // are set for Url; phoneModel is always 1 from PHONE_TYPE_ANDROID, and sync then flushes
        // the cookies for the WebView.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        cookieManager.setCookie(Url, "AppKey=" + AppKey);
        cookieManager.setCookie(Url, "AppSecret=" + AppSecret);
        cookieManager.setCookie(Url, "channelId=" + mChannelId);
        cookieManager.setCookie(Url, "userKey=" + userKey);
        cookieManager.setCookie(Url, "phoneModel=" + PHONE_TYPE_ANDROID);

        CookieSyncManager.getInstance().sync();
    }

    private void config() {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // JavaScript must be on for the demo bridge and for setImg's calls to setSdkUploadImg.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAllowFileAccess(true);
        // 设置出现缩放工具
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // This replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so pages load under the
        // default cache policy.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setVerticalScrollBarEnabled(false);

    }

    /**
     * Static entry point for the host; show decides from the flags whether the view is actually
     * added.
     */
    public static void showWindow() {
        SDKManager.getInstance().show();
    }

    private void show() {
        // The offline toast is only a warning: show goes on and may still add the window.
        if (!URIUtil.checkNet(mContext)) {
            Toast.makeText(mContext, "\u7f51\u7edc\u4e0d\u7a33\u5b9a", Toast.LENGTH_LONG).show();
        }
        // With isShown true but isShowing false (a fresh instance, or onResume when the window was
        // never opened or was closed), the call only clears isShown and adds nothing. For example,
        // init followed by onResume leaves no window, and a later showWindow then takes the else
        // branch and opens it.
        if (isShown && !isShowing) {
            isShown = false;
            return;
        } else {
            isShowing = true;
            isShown = true;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
            params.format = PixelFormat.TRANSLUCENT;
            // The window spans the full display width and the display height minus 82 pixels, so a
            // 1080 x 1920 display gives a centered 1080 x 1838 window.
            params.width = mWindowManager.getDefaultDisplay().getWidth();
            params.height = (mWindowManager.getDefaultDisplay().getHeight()) - 82;
            params.gravity = Gravity.CENTER;

            // Any exception from addView is swallowed, so adding a view that is already attached
            // leaves the window as it is.
            try {
                mWindowManager.addView(imgEntryView, params);
            } catch (Exception e) {
            }
        }


    }

    /**
     * 用户关闭
     */
    public void hidePopupWindow() {

        // The isShown guard makes a second call do nothing; the page stays loaded for the next
        // show.
        if (isShown && null != mWebview) {
            mWindowManager.removeView(imgEntryView);
            isShown = false;
        }

    }

    public void closeWindow() {

        if (isShown && null != mWebview) {
            // Reloads the start Url before removing the view, so the next show begins at the first
            // page rather than where the user left off.
            mWebview.loadUrl(Url);
            mWindowManager.removeView(imgEntryView);
            isShown = false;
        }
    }

    /**
     * Keeps navigation inside this WebView and turns special avatar URLs into image pickers.
     */
    public class MyWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {

            // This exact URL starts the avatar flow: TYPE_HEAD makes onActivityResult crop the
            // pick and send it into page script rather than to a file callback, and returning true
            // stops the WebView from loading the URL.
            if (url.equals("upload://my.setting.headerImage/")) {
                TYPE_HEAD = true;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }
            // Any other URL is loaded in the same WebView, and returning true marks the navigation
            // as handled here.
            view.loadUrl(url);

            return true;
        }


        @Override
        public void onLoadResource(WebView view, String url) {

            // String.equals is case-sensitive, so only this exact spelling matches. This path does
            // not set TYPE_HEAD, so its result takes the non-avatar branch of onActivityResult.
            if (url.equals("upLoad://headerImage/")) {

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Each call is wrapped on its own, so a failure in stopLoading still lets clearView
            // and the step back run; goBack only runs when the WebView has history.
            try {
                mWebview.stopLoading();
            } catch (Exception e) {
            }
            try {
                mWebview.clearView();
            } catch (Exception e) {
            }
            if (mWebview.canGoBack()) mWebview.goBack();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

            return super.shouldOverrideKeyEvent(view, event);
        }

    }

    /**
     * Routes page file inputs to a system picker and stores the page's callback in mUploadMessage,
     * which onReceiveValue later completes from onActivityResult.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * These are not overrides of the public API: older platform WebViews call methods with
         * these signatures by name when a file input is used, so the names and parameter lists
         * must stay as they are.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            try {
                // A pending callback is completed with null first, so the page is not left waiting
                // on an earlier input.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                /**阻止连接多次点击事件*/
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "\u6587\u4ef6\u9009\u62e9"), SDKManager.FILECHOOSER_RESULTCODE);
            } catch (Exception e) {

            }
        }

        /**
         * Same flow as the overload above, but it accepts any MIME type and has no try block.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*"); // 任意文件，包括图片、video等等
            /**阻止连接多次点击事件*/
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "\u6587\u4ef6\u6d4f\u89c8"), SDKManager.FILECHOOSER_RESULTCODE);

        }

        /**
         * Acts only on a non-null callback; unlike the overloads above, it neither completes a
         * pending callback nor applies the double-tap guard.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (uploadMsg != null) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "File Chooser"), SDKManager.FILECHOOSER_RESULTCODE);
            }
        }
    }


    /**
     * Hook for the host Activity's onResume: it tries to show the window, subject to show's flags,
     * and clears isback.
     */
    public static void onResume() {
        Log.i("SNP", "onResume");
        SDKManager.getInstance();
        SDKManager.showWindow();
        SDKManager.getInstance().isback = false;
    }

    /**
     * Removes the view, then sets isShown true, so the next onResume re-adds the window when
     * isShowing says it was open and otherwise only clears isShown again.
     */
    public static void onPause() {
        Log.i("SNP", "onPause");
        SDKManager.getInstance().hidePopupWindow();
        SDKManager.getInstance().isShown = true;
        SDKManager.getInstance().isback = true;
    }

    /**
     * Bridge object registered as demo; its annotated methods can be called from page script.
     */
    private class JSObject {

        public JSObject() {

        }

        @JavascriptInterface
        public void setSdkUploadImg() {  // must annotation
            // Lets the page mark the next picker result as an avatar, so onActivityResult crops
            // it.
            TYPE_HEAD = true;
            Toast.makeText(mContext, "js", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Completes the pending page callback with uri, which may be null, and then clears it, so a
     * stored callback receives at most one value here.
     */
    public static void onReceiveValue(Uri uri) {
        // 头像上传流程不设置回调，此时没有可通知的对象
        if (SDKManager.getInstance().mUploadMessage != null) {
            SDKManager.getInstance().mUploadMessage.onReceiveValue(uri);
        }
        SDKManager.getInstance().mUploadMessage = null;
    }
    /**
     * Points the singleton at the new context; when the window is open and the host is not paused,
     * it removes and re-adds the view so show recomputes the size from the display.
     */
    public static void onConfigurationChanged(Context context) {
        try {
            //解决横竖屏切留类重写
            SDKManager.getInstance().mContext = context;
            if (!SDKManager.getInstance().isback && getInstance().isShown && getInstance().isShowing) {
                SDKManager.onPause();
                SDKManager.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void uploadHead() {

    }

    /**
     * The host must forward its onActivityResult here: a 257 result goes to the page callback or,
     * for avatars, to cropping, and a 258 result carries the crop.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // The data URI is used only for RESULT_OK with an intent; otherwise result starts as
            // null.
            Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
            if (resultCode == Activity.RESULT_OK) {
                if (SDKManager.getInstance().TYPE_HEAD) {//头像上传
                    String imageFilePath = URIUtil.getPath(SDKManager.getInstance().mContext, result);
                    // The extension is the text after the last dot, matched whole and
                    // case-insensitively: a.PNG gives PNG and passes, a.webp fails, and a path
                    // with no dot is tested in full.
                    String fix = imageFilePath.substring(imageFilePath.lastIndexOf(".") + 1);
                    if (fix.matches("(?i)jpg|jpeg|bmp|png|gif")) {
                        File file = new File(SDKManager.getInstance().mHeadFilePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // From here on, mHeadFilePath holds the picked file rather than the temp
                        // directory, until the next avatar pick.
                        SDKManager.getInstance().mHeadFilePath = imageFilePath;
                        // Cropping returns under 258, and TYPE_HEAD stays set until setImageToView
                        // handles that result.
                        SDKManager.getInstance().startPhotoZoom(SDKManager.pathToUri(imageFilePath));

                    } else {
                        Toast.makeText(SDKManager.getInstance().mContext, "\u8bf7\u9009\u62e9\u5408\u9002\u7684\u56fe\u7247", Toast.LENGTH_LONG).show();
                        SDKManager.getInstance().TYPE_HEAD = false;
                        onReceiveValue(null);
                    }

                } else {
                    // RESULT_OK with no intent takes the capture path: ImageUtils.compressImage is
                    // applied to mHeadFilePath, and if the file it names exists, that URI is
                    // broadcast for media scanning and sent; otherwise null is sent.
                    if (result == null && intent == null) {  //拍照
                        File file = new File(SDKManager.getInstance().mHeadFilePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File ff = new File(ImageUtils.compressImage(SDKManager.getInstance().mHeadFilePath));
                        if (ff.exists()) {
                            result = Uri.fromFile(ff);
                            SDKManager.getInstance().mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                        }
                        onReceiveValue(result);
                    } else {
                        File file = new File(SDKManager.getInstance().mHeadFilePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String imageFilePath = URIUtil.getPath(SDKManager.getInstance().mContext, result);
                        String fix = imageFilePath.substring(imageFilePath.lastIndexOf(".") + 1);
                        if (fix.matches("(?i)jpg|jpeg|bmp|png|gif")) {
                            String imgPath = ImageUtils.compressImage(imageFilePath);
                            File ff = new File(imgPath);
                            if (ff != null && ff.exists()) {
                                // The compressed copy replaces the picked URI only when that file
                                // exists; otherwise the original content URI is sent.
                                result = Uri.fromFile(ff);
                            }
                            onReceiveValue(result);
                        } else {
                            Toast.makeText(SDKManager.getInstance().mContext, "\u8bf7\u9009\u62e9\u5408\u9002\u7684\u56fe\u7247", Toast.LENGTH_LONG).show();
                            onReceiveValue(null);
                        }
                    }

                }
            } else {
                // A cancelled avatar pick has no page callback, so only the flag is cleared; any
                // other cancel completes the callback with null so the page is not left waiting.
                if (SDKManager.getInstance().TYPE_HEAD) {
                    SDKManager.getInstance().TYPE_HEAD = false;
                } else {
                    onReceiveValue(null);
                }
            }
        } else if (requestCode == ZOOM_RESULTCODE) {
            // Crop results go to setImageToView, including cancelled ones that come back with a
            // null intent.
            SDKManager.getInstance().setImageToView(intent);
        }
    }

    public static Uri pathToUri(String path) {
        Uri uri = Uri.fromFile(new File(path));
        if (uri == null) {
            uri = null;
        }
        return uri;
    }


    /**
     * Asks a crop activity for a 1:1, 320 x 320 image returned inline: return-data puts the bitmap
     * in the result extras under data, which setImageToView reads.
     */
    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        // When no activity can start the crop, the avatar flow ends here: the flag is cleared and
        // any pending callback gets null.
        try {
            ((Activity) mContext).startActivityForResult(intent, ZOOM_RESULTCODE);
        } catch (Exception e) {
            e.printStackTrace();
            TYPE_HEAD = false;
            onReceiveValue(null);
        }
    }

    @JavascriptInterface
    private void setImageToView(Intent data) {
        // A null intent means the crop was cancelled or returned nothing; in an avatar flow the
        // flag is cleared and any pending callback gets null.
        if (data == null) {
            //链接方式
            if (SDKManager.getInstance().TYPE_HEAD) {
                SDKManager.getInstance().TYPE_HEAD = false;
                onReceiveValue(null);
            } else {

            }
        } else {
            Bundle extras = data.getExtras();
            if (extras != null) {
                data.getData();
                // This is the cropped bitmap from return-data; setImg sends it into page script.
                Bitmap photo = extras.getParcelable("data");
                setImg(photo);
                SDKManager.getInstance().TYPE_HEAD = false;
            } else {
                SDKManager.getInstance().TYPE_HEAD = false;
                onReceiveValue(null);
            }
        }
    }

    /**
     * Draws the bitmap over a white ARGB_8888 canvas first, so transparent areas come out white in
     * the JPEG, which has no alpha; it then writes at quality 10 out of 100.
     */
    public void saveBitmapToJPG(Bitmap bitmap, String path) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(mContext.getResources().getColor(android.R.color.white));
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream;
        try {
            stream = new FileOutputStream(path);
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    private void setImg(final Bitmap photo) {
        // Posted to mHandler so that the WebView calls run on the looper thread that created the
        // singleton.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String bitmap_str = Base64.Bitmap2StrByBase64(photo);
                String bit = null;

                try {
                    // The Base64 text is URL-encoded, which turns + into %2B, / into %2F and =
                    // into %3D, and is then wrapped in single quotes to form a script string
                    // literal, so it reaches script in encoded form.
                    bit = "'data:image/png;base64," + URLEncoder.encode(bitmap_str, "utf-8") + "'";//Java 的URLEncoder默认是把空格编码成（+）
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // evaluateJavascript exists from API 19 (KITKAT) and reports the script's return
                // value; older versions run the same call through a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    mWebview.evaluateJavascript("setSdkUploadImg(" + bit + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                            Log.i("web", "onReceiveValue value=" + value);
                        }
                    });

                } else {
                    mWebview.loadUrl("javascript:setSdkUploadImg(" + bit + ")");
                }

            }
        });
    }
}
