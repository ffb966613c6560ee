/*
 * Bridges Lua game scripts to Android services: login, carrier billing, WeChat sharing, analytics
 * events, local notifications, and device and package info. Calls from Lua that touch SDK UI are
 * packed into Messages and sent to one Handler, dealHandler, which switches on msg.what; results
 * go back to Lua through doCallBack, which calls and then releases the Lua function id on the GL
 * thread. init must run first, because it fills the static activity, context and wxApi fields that
 * most other methods dereference. wxJsonStr is shared state: setWxJsonStr fills it, getWxJsonStr
 * reports it, and notifyEventReady dispatches it once and clears it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.zenmelin.logic.utils.LTGameAgent;
import com.evveto.snpsdk.utils.SDKManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.tmgp.supernano.txd1.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class acts as one process-wide bridge whose state is set by init.
 */
public class JniFunctions {
	
	private static final String TAG = "JniFunctions";
	
	// 上下文
	public static Activity activity = null;
	public static Context context = null;
	/**
	 * WeChat app id read from the manifest entry WXAPPID in init and used both to create wxApi and
	 * to register the app.
	 */
	private static String APPID = null;
	
	// 微信接口
	private static IWXAPI wxApi = null;
	
	/**
	 * A null value means no pending share payload; getWxJsonStr then reports flag false, and
	 * notifyEventReady skips dispatch.
	 */
	private static String wxJsonStr = null;
	
	public static boolean initPayFlag = false;
	/**
	 * Callback id of the latest login request, overwritten by each call to login; it stays -1
	 * until the first login message is handled.
	 */
	public static int loginFid = -1;
	
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of whichever
	 * thread first initializes this class, and every SDK call below runs on that thread.
	 */
	private static Handler dealHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 login, 1 carrier billing, 3 channel menu from pay_channel or
			// moreGame, 1000 SDK window; other codes fall through with no action.
			switch (msg.what) {
			case 0:
				Bundle b = msg.getData();
				int fid = b.getInt("fid");
				loginFid = fid;
				String js = b.getString("json");
				// The json string here is a plain platform tag rather than JSON: exactly "qq"
				// picks QQ login, and any other value picks Weixin.
				if (js.equals("qq")) {
					WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
				} else {
					WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
				}
				break;
				
			case 1:
				Bundle b1 = msg.getData();
				final int fid1 = b1.getInt("fid");
				String js1 = b1.getString("json");
				try {
					JSONObject json = new JSONObject(js1);
					final String billingIndex = json.optString("billingIndex");
					
					// The network type selects the billing path: 1 GameInterface, 2 Utils, 3
					// EgamePay, 0 an immediate failure. Each result reaches Lua as
					// {"flag":bool,"id":code} through doCallBack with fid1.
					int type = getMobileNetworkType();
					Log.i(TAG, "##### network type is "+type);
					if (type == 0) {
						JSONObject mjson = new JSONObject();
						try {
							mjson.put("flag", false);
							mjson.put("id", billingIndex);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						doCallBack(fid1, mjson.toString());
						
					} else if (type == 1) { // 移动的情况
						// Result code 1 is success, and 2 and 3 are failure; any other code sends
						// no callback to Lua.
						GameInterface.doBilling(activity, true, true, billingIndex, null, new GameInterface.IPayCallback(){

							@Override
							public void onResult(int resultCode, String index,
									Object arg2) {
								Log.e(TAG, "code: "+resultCode+" index: "+index);
								switch(resultCode){
									// The id returned to Lua is the index reported by the SDK, not
									// the billingIndex that was requested.
									case 1:
									{
										JSONObject sjson = new JSONObject();
										try {
											sjson.put("flag", true);
											sjson.put("id", index);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										doCallBack(fid1, sjson.toString());
									}
									break;
									
									case 2: 
									{
										JSONObject fjson = new JSONObject();
										try {
											fjson.put("flag", false);
											fjson.put("id", index);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										doCallBack(fid1, fjson.toString());
									}
									break;
									
									case 3:
									{
										JSONObject fjson = new JSONObject();
										try {
											fjson.put("flag", false);
											fjson.put("id", index);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										doCallBack(fid1, fjson.toString());
									}
									break;
									
									default:
									break;
								}
							}
							
						});
					} else if (type == 2) { // 联通的情况
						Utils.getInstances().pay(context, billingIndex, new Utils.UnipayPayResultListener() {
							@Override
							public void PayResult(String paycode, int flag, int step, String error) {
								Log.i(TAG, "##### "+paycode+" - "+flag+" - "+step+" - "+error);
								// Only flag 1 counts as success; step and error are logged but do
								// not affect the result.
								boolean _flag = false;
								switch(flag) {
									case 1:
										_flag = true;
										break;
									default:
										break;
								}
								
								JSONObject json = new JSONObject();
								try {
									json.put("flag", _flag);
									json.put("id", paycode);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								doCallBack(fid1, json.toString());
							}
						});
					} else if (type == 3) { // 电信的情况
						// EgamePay takes the purchase code under the key toolsAlias, and each
						// listener reads the same key back from its params to fill id.
						HashMap<String, String> payParams = new HashMap<String, String>();
						payParams.put("toolsAlias", billingIndex);
						Log.i(TAG, "######## dianxin "+billingIndex);
						// Exactly one of paySuccess, payFailed or payCancel builds the reply; only
						// paySuccess sets flag true.
						EgamePay.pay(activity, payParams, new EgamePayListener() {
							
							@Override
							public void paySuccess(Map<String, String> params) {
								Log.e(TAG, "####### success "+params.get("toolsAlias"));
								JSONObject json = new JSONObject();
								try {
									json.put("flag", true);
									json.put("id", params.get("toolsAlias"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								doCallBack(fid1, json.toString());
							}
							
							@Override
							public void payFailed(Map<String, String> params, int errorInt) {
								Log.e(TAG, "####### fail "+params.get("toolsAlias")+" code: "+errorInt);
								
								JSONObject json_ = new JSONObject();
								try {
									json_.put("flag", false);
									json_.put("id", params.get("toolsAlias"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								doCallBack(fid1, json_.toString());
							}
							
							@Override
							public void payCancel(Map<String, String> params) {
								Log.e(TAG, "####### cancel "+params.get("toolsAlias"));
								
								JSONObject json_ = new JSONObject();
								try {
									json_.put("flag", false);
									json_.put("id", params.get("toolsAlias"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								doCallBack(fid1, json_.toString());
							}
						});
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3: // 界面菜单
				Bundle b3 = msg.getData();
				b3.getInt("fid");
				String js2 = b3.getString("json");
				try {
					// moreGame sends no json
					if (js2 != null) {
						new JSONObject(js2).optString("id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 1000: // show snp sdk window
				// Shows the SDK window on the Handler's thread, reached through showSNPWindow.
				SDKManager.showWindow();
				break;
			}
		}
	};
	
	/**
	 * Must run before any other method here, because it sets activity, context and wxApi. The
	 * listener passed to initPayContext ignores results; actual Unipay results arrive through the
	 * listener given to each pay call.
	 */
	public static void init(Activity act) {
		activity = act;
		context = act;
		APPID= Tools.getAndroidManifestInfoById(context, "WXAPPID");
		wxApi = WXAPIFactory.createWXAPI(activity, APPID, true);
		wxApi.registerApp(APPID);
		
		// Init联通支付
		Utils.getInstances().initPayContext(activity, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String paycode, int flag, int step, String error) {
				
			}
		});
		
		// Init移动支付
		GameInterface.initializeApp(activity);
		
		// Init电信充值
		EgamePay.init(activity);
	}
	
	/**
	 * Returns 1 when the WeChat app is installed and 0 otherwise; wxApi must already exist, so
	 * init has to run first.
	 */
	public static int isInstallWX() {
		int ret = 0;
		if (wxApi.isWXAppInstalled()) {
			ret = 1;
		}
		return ret;
	}

	public static String elapsedRealtime(){
		// Whole seconds since boot: the division comes before the cast, so a long uptime still
		// fits. For example, 5,000,000 ms gives "5000".
		return "" + (int)(SystemClock.elapsedRealtime() / 1000);
	}
	
	// funId为Lua回调函数的id
	public static void login(String json, int funId) {
		// Queues message 0. The funId is stored in loginFid when the message is handled and is not
		// called back from here.
		Message msg = new Message();
		msg.what = 0;
		Bundle bundle = new Bundle();
		bundle.putInt("fid", funId);
		bundle.putString("json", json);
		msg.setData(bundle);
		dealHandler.sendMessage(msg);
	}
	
	// funId为Lua回调函数的id
	public static void pay(String json, int funId) {
		// Queues message 1. The json must be an object carrying billingIndex, and funId is the Lua
		// function that receives the payment result.
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("fid", funId);
		bundle.putString("json", json);
		msg.setData(bundle);
		dealHandler.sendMessage(msg);
	}
	
	// 渠道包支付
	public static void pay_channel(String json, int funId) {
		// Uses code 3, the same code as moreGame, so both requests reach the same Handler branch.
		Message msg = new Message();
		msg.what = 3;
		Bundle bundle = new Bundle();
		bundle.putInt("fid", funId);
		bundle.putString("json", json);
		msg.setData(bundle);
		dealHandler.sendMessage(msg);
	}
	
	public static void exit(int funId) {
		// exit and exit_channel build the same message: code 2 with the callback id in the bundle.
		Message msg = new Message();
		msg.what = 2;
		Bundle bundle = new Bundle();
		bundle.putInt("fid", funId);
		msg.setData(bundle);
		dealHandler.sendMessage(msg);
	}
	
	public static void exit_channel(int funId) {
		Message msg = new Message();
		msg.what = 2;
		Bundle bundle = new Bundle();
		bundle.putInt("fid", funId);
		msg.setData(bundle);
		dealHandler.sendMessage(msg);
	}
	
	// 渠道游戏菜单
	public static void moreGame() {
		Message msg = new Message();
		msg.what = 3;
		dealHandler.sendMessage(msg);
	}
	
	/**
	 * The Lua call is posted to the GL thread, where the Lua state runs. Releasing the function
	 * right after calling it means each funId serves exactly one callback.
	 */
	public static void doCallBack(final int funId, final String info) {

		AppActivity.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funId, info);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(funId);
			}
		});
	}
	
	/**
	 * 微信分享 
	 * @param msg json格式字符串
	 */
	public static void shareMessageToWX(String msg) {
		// msgType 1 shares text, 2 the bundled wx_logo image, and 3 a webpage; any other type
		// sends nothing. A missing scene reads as 0 through optInt. The transaction is a prefix
		// plus the current milliseconds, for example "webpage" followed by the time in
		// milliseconds.
		try {
			BaseReq req = null;
			JSONObject json = new JSONObject(msg);
			int type = json.optInt("msgType");
			switch (type) {
			case 1: // 文字
				String text = json.optString("text");
				req = getTextReq(text, "text"+System.currentTimeMillis(), json.optInt("scene"));
				break;
			case 2: // 图片
				req = getImageReq("image"+System.currentTimeMillis(), json.optInt("scene"));
				break;
			case 3: // 网页
				String url = json.optString("url");
				String title = json.optString("title");
				String desc = json.optString("desc");
				req = getWebPageReq(url, title, desc, "webpage"+System.currentTimeMillis(), json.optInt("scene"));
				break;
			default:
				break;
			}
			if (req != null) {
				wxApi.sendReq(req);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * The text goes both into the text object and into the message description.
	 */
	private static BaseReq getTextReq(String text, String transaction, int scene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.transaction = transaction;
		req.scene = scene;
		
		return req;
	}
	
	private static BaseReq getImageReq(String transaction, int scene) {
		// The image is always the packaged wx_logo drawable, decoded fresh on each call.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.wx_logo);
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = transaction;
		req.message = msg;
		req.scene = scene;
		
		return req;
	}
	
	private static BaseReq getWebPageReq(String url, String title, String desc, String transaction, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// The thumbnail is compressed to PNG bytes and then recycled by bmpToByteArray; the log
		// prints its size in KB using integer division, so 3000 bytes prints 2.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.wx_logo);
		msg.thumbData = bmpToByteArray(thumb, true);
		Log.e(TAG, "###### "+msg.thumbData.length/1024);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = transaction;
		req.message = msg;
		req.scene = scene;
		
		Log.e(TAG, url+" | "+title+" | "+desc+" | "+transaction+" | "+scene);
		
		return req;
	}
	
	/**
	 * Compresses to PNG, where the quality argument of 100 has no effect because PNG is lossless.
	 * With needRecycle true the bitmap is recycled after compression, so the caller must not use
	 * it again.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getDeviceId() {
		// Falls back to the wlan0 MAC address when the telephony device id is null or empty.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (deviceId == null || deviceId.length() <= 0) {
			deviceId = getMacAddress();
		}
		return deviceId;
	}
	
	/**
	 * Returns the trimmed first line of the wlan0 address file. It returns null if the command
	 * prints nothing, and "" if exec throws before anything is read.
	 */
	private static String getMacAddress() {
		String mac = "";
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// mac starts as "", so the first pass always reads one line; if that read returns
			// null, the next pass sees null and breaks, so at most one line is read.
			do {
				if (mac == null) {
					break;
				}
				mac = input.readLine();
			} while (mac == null);

			if (mac!=null) {
				mac = mac.trim();
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return mac;
	}
	
	public static void setWxJsonStr(String json) {
		wxJsonStr = json;
	}
	
	/**
	 * Builds {"flag":false} or {"flag":true,"data":"..."}. The payload is stored as a string value
	 * rather than a nested object, and the field is not cleared here.
	 */
	public static String getWxJsonStr() {
		JSONObject json = new JSONObject();
		try {
			if (wxJsonStr == null) {
				json.put("flag", false);
			} else {
				json.put("flag", true);
				json.put("data", wxJsonStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	// 友盟统计
	// 开启一个关卡 id关卡id
	public static void um_startLevel(int id) {
		// Level ids are sent to UMGameAgent as decimal strings; um_failLevel and um_finishLevel
		// follow the same pattern.
		UMGameAgent.startLevel(String.valueOf(id));
		Log.d("JniFunctions", "start level "+id);
	}
	
	// 关卡失败
	public static void um_failLevel(int id) {
		UMGameAgent.failLevel(String.valueOf(id));
		Log.d("JniFunctions", "fail level "+id);
	}
	
	// 关卡完成
	public static void um_finishLevel(int id) {
		UMGameAgent.finishLevel(String.valueOf(id));
		Log.d("JniFunctions", "finish level "+id);
	}
	
	public static void um_count(String id, String info) {
		// Each key is mapped to itself, so the event carries id and info as both keys and values;
		// if id equals info, the map holds one entry. The event value is fixed at 1.
		Map<String,String> map = new HashMap<String,String>();
		map.put(id, id);
		map.put(info, info);
        MobclickAgent.onEventValue(context, id, map, 1);
	}
	
	public static void um_use_prop(String id, String levelId, String pid) {
		// The event id is sent both as the event name and as the op attribute, together with the
		// level and prop id.
		Map<String,String> map = new HashMap<String,String>();
		map.put("op", id);
		map.put("level", levelId);
		map.put("prop_id", pid);
        MobclickAgent.onEventValue(context, id, map, 1);
	}
	
	public static void um_time(String id, int time, String info) {
		// Same map as um_count, but the event value is the given time instead of 1.
		Map<String,String> map = new HashMap<String,String>();
		map.put(id, id);
		map.put(info, info);
        MobclickAgent.onEventValue(context, id, map, time);
	}
	
	public static void um_buy(int id, int num, int price) {
		// Passes the item id as a string, along with the count and price.
		UMGameAgent.buy(String.valueOf(id), num, price);
		Log.d("JniFunctions", "um_buy price:"+price+", id:"+id);
	}
	
	/** LTGameAgent统计相关接口 **/
	// 用户信息提交初始化
	public static void zqlt_initUserInfo(String json) {
		Log.i(TAG, "#### zqlt_initUserInfo: "+json);
		try {
			// Missing numeric keys such as ageParam fall back to 0 through optInt; invalid JSON is
			// printed and nothing is sent.
			JSONObject jsonObj = new JSONObject(json);
			String openidParam = jsonObj.optString("openidParam");
			String accountIdParam = jsonObj.optString("accountIdParam");
			String accountNameParam = jsonObj.optString("accountNameParam");
			String accountTypeParam = jsonObj.optString("accountTypeParam");
			String roleidParam = jsonObj.optString("roleidParam");
			String roleNameParam = jsonObj.optString("roleNameParam");
			int ageParam = jsonObj.optInt("ageParam");
			String genderParam = jsonObj.optString("genderParam");
			String clientidParam = jsonObj.optString("clientidParam");
			LTGameAgent.initUserInfo(openidParam, accountIdParam, accountNameParam, accountTypeParam, roleidParam, roleNameParam, ageParam, genderParam, clientidParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 注册账户
	public static void zqlt_registerAccount(String json) {
		Log.i(TAG, "#### zqlt_registerAccount: "+json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			// Maps the level, vip_level, sessionId and extra fields straight onto
			// LTGameAgent.register.
			int level = jsonObj.optInt("level");
			int vip_level = jsonObj.optInt("vip_level");
			String sessionId = jsonObj.optString("sessionId");
			String extra = jsonObj.optString("extra");
			LTGameAgent.register(level, vip_level, sessionId, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 角色登录
	public static void zqlt_roleLogin(String json) {
		Log.i(TAG, "#### zqlt_roleLogin: "+json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			int level = jsonObj.optInt("level");
			int vip_level = jsonObj.optInt("vip_level");
			String sessionId = jsonObj.optString("sessionId");
			String money = jsonObj.optString("money");
			String value = jsonObj.optString("value");
			
			// map stays null when the key is absent or JSON null. Otherwise every value is
			// converted to a string, so {"gold":5} becomes "5". A non-object map makes
			// getJSONObject throw, and then nothing is sent.
			HashMap<String,String> map = null;
			if (!jsonObj.isNull("map")) {
				JSONObject obj = jsonObj.getJSONObject("map");
				map = new HashMap<String,String>();
				Iterator<String> it = obj.keys();
				while (it.hasNext()) {
					String k = it.next();
					String v = String.valueOf(obj.get(k));
					map.put(k, v);
				}
			}
			
			String extra = jsonObj.optString("extra");
			LTGameAgent.roleLogin(level, vip_level, sessionId, money, value, map, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 角色登出
	public static void zqlt_roleLogout(String json) {
		Log.i(TAG, "#### zqlt_roleLogout: "+json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			int level = jsonObj.optInt("level");
			int vip_level = jsonObj.optInt("vip_level");
			String sessionId = jsonObj.optString("sessionId");
			String money = jsonObj.optString("money");
			String value = jsonObj.optString("value");
			
			// online_time is forwarded as a string, between value and map in the roleLogout
			// argument list.
			String online_time = jsonObj.optString("online_time");
			HashMap<String,String> map = null;
			if (!jsonObj.isNull("map")) {
				JSONObject obj = jsonObj.getJSONObject("map");
				map = new HashMap<String,String>();
				Iterator<String> it = obj.keys();
				while (it.hasNext()) {
					String k = it.next();
					String v = String.valueOf(obj.get(k));
					map.put(k, v);
				}
			}
			
			String extra = jsonObj.optString("extra");
			LTGameAgent.roleLogout(level, vip_level, sessionId, money, value, online_time, map, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 支付
	public static void zqlt_payment(String json) {
		Log.i(TAG, "#### zqlt_payment: "+json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			int level = jsonObj.optInt("level");
			int vip_level = jsonObj.optInt("vip_level");
			String sessionId = jsonObj.optString("sessionId");
			String amount = jsonObj.optString("amount");
			String currency = jsonObj.optString("currency");
			String status = jsonObj.optString("status");
			
			int own_before = jsonObj.optInt("own_before");
			int own_after = jsonObj.optInt("own_after");
			int val = jsonObj.optInt("val");
			String id = jsonObj.optString("id");
			String family = jsonObj.optString("family");
			String extra = jsonObj.optString("extra");
			
			// provider and transactionid are read last but passed third and fourth, right after
			// sessionId, in the payment call.
			String provider = jsonObj.optString("provider");
			String transactionid = jsonObj.optString("transactionid");
			
			LTGameAgent.payment(level, vip_level, sessionId, provider, transactionid, amount, currency, status, 
					own_before, own_after, val, id, family, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 游戏虚拟币的消费 
	public static void zqlt_consume(String json) {
		Log.i(TAG, "#### zqlt_consume: "+json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			// Carries the same balance fields as zqlt_payment, plus type and actionid to describe
			// the consumption.
			int level = jsonObj.optInt("level");
			int vip_level = jsonObj.optInt("vip_level");
			String sessionId = jsonObj.optString("sessionId");
			String type = jsonObj.optString("type");
			String actionid = jsonObj.optString("actionid");
			String amount = jsonObj.optString("amount");
			String currency = jsonObj.optString("currency");
			String status = jsonObj.optString("status");
			
			int own_before = jsonObj.optInt("own_before");
			int own_after = jsonObj.optInt("own_after");
			int val = jsonObj.optInt("val");
			String id= jsonObj.optString("id");
			String family = jsonObj.optString("family");
			String extra = jsonObj.optString("extra");
			
			LTGameAgent.consume(level, vip_level, sessionId, type, actionid, amount, currency, status, 
					own_before, own_after, val, id, family, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 社交场景事件
	public static void zqlt_social(String json) {
		Log.i(TAG, "#### zqlt_social: "+json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			int level = jsonObj.optInt("level");
			int vip_level = jsonObj.optInt("vip_level");
			String sessionId = jsonObj.optString("sessionId");
			String type = jsonObj.optString("type");
			String actionid = jsonObj.optString("actionid");
			String amount = jsonObj.optString("amount");
			String currency = jsonObj.optString("currency");
			String status = jsonObj.optString("status");
			
			// Only the balance after the event is sent, and it is passed after sendkey and
			// social_account in the social call.
			int own_after = jsonObj.optInt("own_after");
			String extra = jsonObj.optString("extra");
			String sendkey = jsonObj.optString("sendkey");
			String social_account = jsonObj.optString("social_account");
			
			LTGameAgent.social(level, vip_level, sessionId, type, actionid, amount, currency, status, 
					sendkey, social_account, own_after, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 游戏自定义事件提交
	// level 等级 vip_level vip等级  sessionId 登入session  type 自定义事件大类  actionid 详细事件  amount 数量  currency 货币  status 状态
	
		// eventid 事件id  diamond_consume 消费的钻石数量  diamond_get 获得的钻石数量 own_before 消费前的余额  own_after 消费后的余额（默认0）
		// map 关键事件id和值
		// extra 附加参数
	public static void zqlt_action(String json) {
		Log.i(TAG, "#### zqlt_action: "+json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			int level = jsonObj.optInt("level");
			int vip_level = jsonObj.optInt("vip_level");
			String sessionId = jsonObj.optString("sessionId");
			String type =  jsonObj.optString("type");
			String actionid =  jsonObj.optString("actionid");
			String amount =  jsonObj.optString("amount");
			String currency =  jsonObj.optString("currency");
			String status =  jsonObj.optString("status");
			
			String eventid = jsonObj.optString("eventid");
			String diamond_consume = jsonObj.optString("diamond_consume");
			String diamond_get = jsonObj.optString("diamond_get");
			// own_before is read as a string here, unlike zqlt_payment and zqlt_consume, which
			// read it as an int.
			String own_before = jsonObj.optString("own_before");
			int own_after = jsonObj.optInt("own_after");
			
			HashMap<String,String> map = null;
			if (!jsonObj.isNull("map")) {
				JSONObject obj = jsonObj.getJSONObject("map");
				map = new HashMap<String,String>();
				Iterator<String> it = obj.keys();
				while (it.hasNext()) {
					String k = it.next();
					String v = String.valueOf(obj.get(k));
					map.put(k, v);
				}
			}
			
			String extra = jsonObj.optString("extra");
			LTGameAgent.action(level, vip_level, sessionId, type, actionid, amount, currency, status, eventid, diamond_consume, diamond_get, 
					own_before, own_after, map, extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static int getMobileNetworkType() {
		// Defaults to 1 whenever the subscriber id is null, empty or has an unlisted prefix; only
		// the listed prefixes yield 2 or 3.
		int type = 1;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String imsi = tm.getSubscriberId();
		if (imsi != null && !imsi.equals("")) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				type = 1;
			} else if(imsi.startsWith("46001")) {
				type = 2;
			} else if(imsi.startsWith("46003")) {
				type = 3;
			}
		}
		
		return type;
	}
	
	public static void notifyEventReady() {
		// Dispatches the pending payload as FRIENDS_SHARE_EVENT and then clears it, so each
		// payload is delivered at most once.
		if (wxJsonStr != null) {
			Cocos2dxHelper.dispatchEventEx("FRIENDS_SHARE_EVENT",wxJsonStr);
			wxJsonStr = null;
		}
	}
	
	// 设置本地通知 json格式字符串
	public static void setGameLocalNotification(String str) {
		try {
			// The input maps notification ids to objects with time "HH:MM:SS", intervalDays and
			// message, for example
			// {"daily_3":{"time":"20:30:00","intervalDays":1,"message":"..."}}. Only JSONException
			// is caught; a time with fewer than three parts or non-numeric parts throws out of
			// this method.
			JSONObject json = new JSONObject(str);
			Iterator<String> it = json.keys();
			while(it.hasNext()) {
				String key = it.next();
				// getString turns a nested object into its JSON text, which is then parsed again,
				// so the value may be either an object or a JSON string.
				String value = json.getString(key);
				JSONObject obj = new JSONObject(value);
				String[] time_arr = obj.optString("time").split(":");
				int intervalDay = obj.optInt("intervalDays");
				int hour = Integer.parseInt(time_arr[0]);
				int min = Integer.parseInt(time_arr[1]);
				int sec = Integer.parseInt(time_arr[2]);
				setAlarm(key,obj.optString("message"), hour, min, sec, intervalDay);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Schedules one broadcast to AlarmServer carrying the id and message.
	 */
	private static void setAlarm(String id, String msg, int hour, int min, int sec, int intervalDay) {
		Log.i(TAG, "#### hour:"+hour+" min:"+min+" sec:"+sec+" intervalDay:"+intervalDay);
		
		Intent intent = new Intent(context, AlarmServer.class);
		intent.setAction("push.alarm");
		intent.putExtra("id", id);
		intent.putExtra("msg", msg);

		// 请求码取id中"_"之后的数字部分
		String s;
		// The request code is the text after the first "_": "daily_3" gives 3, and an id without
		// "_" must itself be numeric. Ids with the same code replace each other because of
		// FLAG_CANCEL_CURRENT.
		if (id.contains("_")) {
			int pos = id.indexOf("_");
			s = id.substring(pos+1, id.length());
		} else {
			s = id;
		}
		PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(s), intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, sec);
		calendar.set(Calendar.MILLISECOND, 0);
		
		// Worked example at 21:00 with time 20:30: intervalDays 0 has already passed, so the alarm
		// moves to tomorrow; intervalDays 2 gives 20:30 two days later. With time 22:00 and
		// intervalDays 0 it fires today, and with intervalDays 1 today is skipped.
		if (calendar.getTimeInMillis()<System.currentTimeMillis() && intervalDay <= 0) {
			calendar.add(Calendar.DATE, 1);
		} else {
			calendar.add(Calendar.DATE, intervalDay);
		}
		
		// A one-shot alarm that wakes the device; it does not repeat, so a later call must
		// schedule it again.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}


	// 添加桌面图标
	public static void addShortcut() {
		// Sends the launcher install-shortcut broadcast, with the app name, the duplicate flag set
		// to false, and an icon, targeting SplashActivity.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的标题  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		// 不允许重复创建  
		shortcut.putExtra("duplicate", false);
		// 指定启动页为快捷方式启动的对象  
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);  
		shortcutIntent.setClass(context.getApplicationContext(), SplashActivity.class);

		// The reset flag replaces any flags set earlier; the launcher category is added
		// afterwards.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		// 添加categroy属性  
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  

		// 快捷方式的图标  
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);  

		// 发出广播去创建快捷方式  
		activity.sendBroadcast(shortcut);
	}
	
	/**
	 * Returns versionName, or "" if the package lookup fails.
	 */
	public static String getGameVersion() {
		String version = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Scans every installed package for this app's own name and returns its first signature as a
	 * character string, or "" if none matches.
	 */
	public static String getSignatures() {
		String signInfo = "";
		List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		PackageInfo packageInfo;
		while(iter.hasNext()) {
			packageInfo = iter.next();
			String packageName = packageInfo.packageName;
			if (packageName.equals(context.getPackageName())){
				signInfo = packageInfo.signatures[0].toCharsString();
			}
		}
		return signInfo;
	}
	
	// 显示SNP SDK窗口
	public static void showSNPWindow() {
		// Routes through the Handler so that SDKManager.showWindow runs on the Handler's thread
		// rather than the caller's.
		Message msg = new Message();
		msg.what = 1000;
		dealHandler.sendMessage(msg);
	}
	
	/**
	 * Does nothing unless WeChat is installed. It sends the full bitmap plus a 100×100 PNG
	 * thumbnail to the timeline scene and logs whether sendReq was accepted. Unlike the other UI
	 * calls, it runs on the caller's thread.
	 */
	public static void shareBitmapToWechat(Bitmap bitmap) {
		if (wxApi.isWXAppInstalled()) {
			WXImageObject imgObj = new WXImageObject(bitmap);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			msg.thumbData = baos.toByteArray();

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "image"+System.currentTimeMillis();
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			boolean result = wxApi.sendReq(req);
			Log.i(TAG, "share to wechat result:"+result);
		}
	}
}
