/*
 * Turns game events into JSON, encrypts them and uploads them, and keeps failed uploads in a local
 * table so they can be sent later as one batch. init must run first: it stores the context and app
 * identifiers, makes a fresh DES key, opens the KeyEventInfo DAO and starts a heartbeat that runs
 * every 600 seconds. Each event method builds a JSON object and passes it to realTimeData.
 * realTimeData wraps the event with the device and user fields from getBaseJson, DES-encrypts the
 * result and sends it with the RSA-encrypted key as the token. submitAllUnRealTimeData resends the
 * stored events in one request, and quitAnalytics calls it, stops the heartbeat and clears the
 * notification listeners.
 */
package com.zenmelin.logic.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenmelin.logic.db.GameDaoManagerFactory;
import com.zenmelin.logic.interactive.dao.KeyEventInfoDao;
import com.zenmelin.logic.interactive.vo.KeyEventInfo;
import com.zenmelin.logic.jpush.JpushManagerFactory;
import com.zenmelin.logic.jpushMsgNotify.UINofityFactory;
import com.zenmelin.logic.jpushMsgNotify.interfaces.IJpushMsgNotifyListener;
import com.zenmelin.logic.net.GameHttpUtil;
import com.zenmelin.logic.net.ISimpleJsonCallable;
import com.zenmelin.logic.phoneInfo.PhoneInfoFactory;
import com.zenmelin.service.encrypt.Base64Util;
import com.zenmelin.service.encrypt.DESUtil;
import com.zenmelin.service.encrypt.RSAEncrypt;
import com.zenmelin.service.log.Logger;
import com.zenmelin.service.utils.date.DateUtil;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used only through static members, so every caller shares one set of identifiers, one DES key,
 * one DAO and one heartbeat executor.
 */
public class LTGameAgent {

    public static final String TAG = "LTGameAgent";

    /**
     * Stored by init even when appId later turns out to be empty; initJPush reads it, so init must
     * be called first.
     */
    private static Context mContext;

    /**
     * These are copied into every payload by getBaseJson and stay null until init succeeds.
     * JSONObject.put with a null value removes the key, so a null field is simply left out of the
     * JSON.
     */
    private static String mAppId = null;
    private static String mChannel = null;
    private static String mVersion = null;

    // 用户相关信息
    private static String openid;
    /**
     * These fields, with openid, are filled by initUserInfo and read by getBaseJson on every
     * upload. Before that call they are null, so their keys are omitted.
     */
    private static String accountId;
    private static String accountName;
    private static String accountType;
    private static String roleid;
    private static String roleName;
    private static Integer age;
    private static String gender;
    private static String clientid;

    /**
     * Created by sendHeartBeat and replaced on each init; cancelHeartBeat can shut down only the
     * executor held here.
     */
    private static ScheduledExecutorService scheduleThread;

    /**
     * Assigned only in init. The failure branch of realTimeData, unRealTimeData and
     * submitAllUnRealTimeData all dereference it, so they need init to have succeeded first.
     */
    private static KeyEventInfoDao mKeyEventInfoDao;

    // 用于心跳包
    private static String mUserId;
    private static String mSerId;
    /**
     * initDesCode replaces this during init with an eight-digit key. That key encrypts every
     * payload and is sent, RSA-encrypted, as the token.
     */
    private static String mDesKey = "wsd";

    /**
     * Returns early and leaves the earlier state in place if the context is null or appId is
     * empty. On success, the key is generated before the heartbeat is scheduled, so no heartbeat
     * encrypts with the initial value.
     */
    public static void init(Context contextParam, String appId, String channelId, String version) {
        if (contextParam == null) {
            Logger.w(TAG, "contextParam is not init, you must init!!!!");
            return;
        }
        mContext = contextParam;
        if (TextUtils.isEmpty(appId)) {
            Logger.w(TAG, "appId is not init, you must init!!!!");
            return;
        }
        mAppId = appId;
        mChannel = channelId;
        mVersion = version;
        initDesCode();
        mKeyEventInfoDao = GameDaoManagerFactory.getLogicDaoManger().getDataHelper(KeyEventInfoDao.class, KeyEventInfo.class);
        // Call init only once. A repeated call schedules a second executor, and only the newest
        // one can be stopped by cancelHeartBeat.
        sendHeartBeat();
    }

    /**
     * Nothing is stored unless openid is non-empty. The roleid and clientid checks run after all
     * fields are assigned, so they only log a warning, and empty values are still sent in later
     * payloads.
     */
    public static void initUserInfo(String openidParam,
                                    String accountIdParam,
                                    String accountNameParam,
                                    String accountTypeParam,
                                    String roleidParam,
                                    String roleNameParam,
                                    Integer ageParam,
                                    String genderParam,
                                    String clientidParam) {
        if (TextUtils.isEmpty(openidParam)) {
            Logger.w(TAG, "openid is not init, you must init!!!!");
            return;
        }

        openid = openidParam;
        accountId = accountIdParam;
        accountName = accountNameParam;
        accountType = accountTypeParam;
        roleid = roleidParam;
        roleName = roleNameParam;
        age = ageParam;
        gender = genderParam;
        clientid = clientidParam;

        if (TextUtils.isEmpty(roleidParam)) {
            Logger.w(TAG, "roleid is not init, you must init!!!!");
            return;
        }


        if (TextUtils.isEmpty(clientidParam)) {
            Logger.w(TAG, "clientid is not init, you must init!!!!");
            return;
        }
    }

    /**
     * Builds the key from eight SecureRandom digits from 0 to 9, kept as characters so leading
     * zeros survive. For example, draws 0,4,7,1,9,2,5,3 give "04719253".
     */
    private static void initDesCode() {
        SecureRandom random = new SecureRandom();
        StringBuffer randomValidateCode = new StringBuffer();

        // 随机产生8位数字作为DES密钥
        for (int j = 0; j < 8; j++) {
            randomValidateCode.append(random.nextInt(10));
        }
        mDesKey = randomValidateCode.toString();
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getUserId() {
        return mUserId;
    }

    /**
     * Builds a register event and hands it to realTimeData. optTime is in whole seconds, so
     * 12345678 ms becomes 12345. netType and ip are read at call time, and null string arguments
     * are dropped from the JSON. A JSONException stops the event before anything is sent.
     */
    public static void register(int level, int vip_level, String sessionId, String extra) {
        JSONObject gameJson = new JSONObject();
        try {
            gameJson.put("optTime", System.currentTimeMillis() / 1000);
            gameJson.put("netType", PhoneInfoFactory.getPhoneInfoManager().getNetworkType());
            gameJson.put("optType", "regsiter");
            gameJson.put("level", level);
            gameJson.put("vip_level", vip_level);
            gameJson.put("ip", PhoneInfoFactory.getPhoneInfoManager().getNetIp());
            gameJson.put("sessionid", sessionId);
            gameJson.put("register_date", DateUtil.getSystemDateTimeYYMMDDString());
            gameJson.put("register_time", DateUtil.getSystemDateTimeHHMMSSString());
            gameJson.put("extra", extra);

            realTimeData(gameJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the register pattern with optType role_login and adds money and value. The map is
     * nested only when it has entries, so a null or empty map leaves no map key.
     */
    public static void roleLogin(int level, int vip_level, String sessionId, String money, String value, HashMap<String, String> map, String extra) {
        JSONObject gameJson = new JSONObject();
        try {
            gameJson.put("optTime", System.currentTimeMillis() / 1000);
            gameJson.put("netType", PhoneInfoFactory.getPhoneInfoManager().getNetworkType());
            gameJson.put("optType", "role_login");
            gameJson.put("level", level);
            gameJson.put("vip_level", vip_level);
            gameJson.put("ip", PhoneInfoFactory.getPhoneInfoManager().getNetIp());
            gameJson.put("sessionid", sessionId);
            gameJson.put("money", money);
            gameJson.put("value", value);

            if (map != null && !map.isEmpty()) {
                // JSONObject.wrap turns the HashMap into a JSONObject whose values are its
                // strings.
                gameJson.put("map", JSONObject.wrap(map));
            }
            gameJson.put("rolelogin_date", DateUtil.getSystemDateTimeYYMMDDString());
            gameJson.put("rolelogin_time", DateUtil.getSystemDateTimeHHMMSSString());
            gameJson.put("extra", extra);

            realTimeData(gameJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like roleLogin, plus online_time passed through as the caller's string. The dates are stored
     * under the rolelogout_ keys.
     */
    public static void roleLogout(int level,
                                  int vip_level,
                                  String sessionId,
                                  String money,
                                  String value,
                                  String online_time,
                                  HashMap<String, String> map,
                                  String extra) {
        JSONObject gameJson = new JSONObject();
        try {
            gameJson.put("optTime", System.currentTimeMillis() / 1000);
            gameJson.put("netType", PhoneInfoFactory.getPhoneInfoManager().getNetworkType());
            gameJson.put("optType", "role_logout");
            gameJson.put("level", level);
            gameJson.put("vip_level", vip_level);
            gameJson.put("ip", PhoneInfoFactory.getPhoneInfoManager().getNetIp());
            gameJson.put("sessionid", sessionId);
            gameJson.put("money", money);
            gameJson.put("value", value);
            gameJson.put("online_time", online_time);
            if (map != null && !map.isEmpty()) {
                gameJson.put("map", JSONObject.wrap(map));
            }
            gameJson.put("rolelogout_date", DateUtil.getSystemDateTimeYYMMDDString());
            gameJson.put("rolelogout_time", DateUtil.getSystemDateTimeHHMMSSString());
            gameJson.put("extra", extra);

            realTimeData(gameJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a payment with provider and transactionid. own_before, own_after and val are ints,
     * so they are always present, while null string fields are left out.
     */
    public static void payment(int level,
                               int vip_level,
                               String sessionId,
                               String provider,
                               String transactionid,
                               String amount,
                               String currency,
                               String status,
                               int own_before,
                               int own_after,
                               int val,
                               String id,
                               String family,
                               String extra) {
        JSONObject gameJson = new JSONObject();
        try {
            gameJson.put("optTime", System.currentTimeMillis() / 1000);
            gameJson.put("netType", PhoneInfoFactory.getPhoneInfoManager().getNetworkType());
            gameJson.put("optType", "payment");
            gameJson.put("level", level);
            gameJson.put("vip_level", vip_level);
            gameJson.put("ip", PhoneInfoFactory.getPhoneInfoManager().getNetIp());
            gameJson.put("sessionid", sessionId);
            gameJson.put("provider", provider);
            gameJson.put("transactionid", transactionid);
            gameJson.put("amount", amount);
            gameJson.put("currency", currency);
            gameJson.put("status", status);
            gameJson.put("own_before", own_before);
            gameJson.put("own_after", own_after);
            gameJson.put("val", val);
            gameJson.put("id", id);
            gameJson.put("family", family);
            gameJson.put("payment_date", DateUtil.getSystemDateTimeYYMMDDString());
            gameJson.put("payment_time", DateUtil.getSystemDateTimeHHMMSSString());
            gameJson.put("extra", extra);

            realTimeData(gameJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as payment, except that type and actionid replace provider and transactionid and
     * optType is consume.
     */
    public static void consume(int level,
                               int vip_level,
                               String sessionId,
                               String type,
                               String actionid,
                               String amount,
                               String currency,
                               String status,
                               int own_before,
                               int own_after,
                               int val,
                               String id,
                               String family,
                               String extra) {
        JSONObject gameJson = new JSONObject();
        try {
            gameJson.put("optTime", System.currentTimeMillis() / 1000);
            gameJson.put("netType", PhoneInfoFactory.getPhoneInfoManager().getNetworkType());
            gameJson.put("optType", "consume");
            gameJson.put("level", level);
            gameJson.put("vip_level", vip_level);
            gameJson.put("ip", PhoneInfoFactory.getPhoneInfoManager().getNetIp());
            gameJson.put("sessionid", sessionId);
            gameJson.put("type", type);
            gameJson.put("actionid", actionid);
            gameJson.put("amount", amount);
            gameJson.put("currency", currency);
            gameJson.put("status", status);
            gameJson.put("own_before", own_before);
            gameJson.put("own_after", own_after);
            gameJson.put("val", val);
            gameJson.put("id", id);
            gameJson.put("family", family);
            gameJson.put("consume_date", DateUtil.getSystemDateTimeYYMMDDString());
            gameJson.put("consume_time", DateUtil.getSystemDateTimeHHMMSSString());
            gameJson.put("extra", extra);

            realTimeData(gameJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries sendkey and social_account and only own_after for the balance. There is no map and
     * no own_before.
     */
    public static void social(int level,
                              int vip_level,
                              String sessionId,
                              String type,
                              String actionid,
                              String amount,
                              String currency,
                              String status,
                              String sendkey,
                              String social_account,
                              int own_after,
                              String extra) {
        JSONObject gameJson = new JSONObject();
        try {
            gameJson.put("optTime", System.currentTimeMillis() / 1000);
            gameJson.put("netType", PhoneInfoFactory.getPhoneInfoManager().getNetworkType());
            gameJson.put("optType", "social");
            gameJson.put("level", level);
            gameJson.put("vip_level", vip_level);
            gameJson.put("ip", PhoneInfoFactory.getPhoneInfoManager().getNetIp());
            gameJson.put("sessionid", sessionId);
            gameJson.put("type", type);
            gameJson.put("actionid", actionid);
            gameJson.put("amount", amount);
            gameJson.put("currency", currency);
            gameJson.put("status", status);
            gameJson.put("sendkey", sendkey);
            gameJson.put("social_account", social_account);
            gameJson.put("own_after", own_after);
            gameJson.put("social_date", DateUtil.getSystemDateTimeYYMMDDString());
            gameJson.put("social_time", DateUtil.getSystemDateTimeHHMMSSString());
            gameJson.put("extra", extra);

            realTimeData(gameJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The widest event. own_before is a String here while own_after is an int, and a non-empty map
     * is added after the date fields.
     */
    public static void action(int level,
                              int vip_level,
                              String sessionId,
                              String type,
                              String actionid,
                              String amount,
                              String currency,
                              String status,
                              String eventid,
                              String diamond_consume,
                              String diamond_get,
                              String own_before,
                              int own_after,
                              HashMap<String, String> map,
                              String extra) {
        JSONObject gameJson = new JSONObject();
        try {
            gameJson.put("optTime", System.currentTimeMillis() / 1000);
            gameJson.put("netType", PhoneInfoFactory.getPhoneInfoManager().getNetworkType());
            gameJson.put("optType", "action");
            gameJson.put("level", level);
            gameJson.put("vip_level", vip_level);
            gameJson.put("ip", PhoneInfoFactory.getPhoneInfoManager().getNetIp());
            gameJson.put("sessionid", sessionId);
            gameJson.put("actionid", actionid);
            gameJson.put("type", type);
            gameJson.put("amount", amount);
            gameJson.put("currency", currency);
            gameJson.put("status", status);
            gameJson.put("eventid", eventid);
            gameJson.put("diamond_consume", diamond_consume);
            gameJson.put("diamond_get", diamond_get);
            gameJson.put("own_before", own_before);
            gameJson.put("own_after", own_after);
            gameJson.put("act_date", DateUtil.getSystemDateTimeYYMMDDString());
            gameJson.put("act_time", DateUtil.getSystemDateTimeHHMMSSString());

            if (map != null && !map.isEmpty()) {
                gameJson.put("map", JSONObject.wrap(map));
            }
            gameJson.put("extra", extra);

            realTimeData(gameJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts JPush, then sets the alias through JpushManagerFactory, both with mContext. A null
     * listener is allowed and is simply not registered.
     */
    public static void initJPush(IJpushMsgNotifyListener listener) {
        // init jpush
        JPushInterface.init(mContext);
        // set Alias
        JpushManagerFactory.getInstance().setAlias(mContext);
        if (listener != null) {
            UINofityFactory.getInstance().addControlListener(listener);
        }
    }

    /**
     * Sends the device ID as pushToken, with no level or session fields. realTimeData still adds
     * the usual base block.
     */
    public static void push() {
        JSONObject gameJson = new JSONObject();
        try {
            gameJson.put("pushToken", PhoneInfoFactory.getPhoneInfoManager().getDeviceId());
            gameJson.put("optTime", System.currentTimeMillis() / 1000);
            gameJson.put("optType", "push");
            gameJson.put("netType", PhoneInfoFactory.getPhoneInfoManager().getNetworkType());
            gameJson.put("ip", PhoneInfoFactory.getPhoneInfoManager().getNetIp());

            realTimeData(gameJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*******
     * 实时上传，失败时存入数据库
     *
     */
    public static void realTimeData(final String data) {
        // The event becomes {base, ext:[event]} and is DES-encrypted with mDesKey. If encryption
        // throws, data is an empty string and the request is still made.
        String desData = getBase64DESString(getDataJsonString(data));
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("data", desData));
        // Read from the same mDesKey just after encryption, so data and token match unless init
        // regenerates the key in between.
        nameValuePairList.add(new BasicNameValuePair("token", getBase64RsaKey()));

        GameHttpUtil.callInterface(nameValuePairList, new ISimpleJsonCallable() {
            @Override
            public void onSucceed(String result) {
                Logger.i("send realdata success", result, false);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Logger.i("send realdata failed", "errorCode " + errorCode, false);
                // Stores the raw event JSON, not the wrapped or encrypted payload, as Base64 of
                // its UTF-8 bytes. The base block is therefore rebuilt when the event is resent.
                KeyEventInfo info = new KeyEventInfo();
                try {
                    info.setKeyEventDes(Base64Util.encode(data.getBytes("utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Each row gets a random UUID as its id, so identical events are kept as separate
                // rows.
                info.setKeyEventId(getUUID());
                mKeyEventInfoDao.insert(info);
            }
        });
    }

    /**
     * Queues an event for the next batch without trying to send it. data must be non-null
     * JSON-object text; otherwise getDataJsonString(List) skips it later.
     */
    public static void unRealTimeData(String data) {
        KeyEventInfo info = new KeyEventInfo();
        try {
            info.setKeyEventDes(Base64Util.encode(data.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        info.setKeyEventId(getUUID());
        mKeyEventInfoDao.insert(info);
    }

    /**
     * Uses a blank KeyEventInfo as the query argument and sends every returned row in one request.
     * A null or empty result only logs.
     */
    public static void submitAllUnRealTimeData() {
        final List<KeyEventInfo> keyinfoList = mKeyEventInfoDao.query(new KeyEventInfo(), KeyEventInfo.class);
        if (keyinfoList == null || keyinfoList.size() < 1) {
            Logger.i("no unreal data", "no unreal data", false);
            return;
        }


        // All queued events share one base block built now, so their user and device fields
        // reflect the current state, not the state when each event was recorded.
        String desData = getBase64DESString(getDataJsonString(keyinfoList));
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("data", desData));
        nameValuePairList.add(new BasicNameValuePair("token", getBase64RsaKey()));

        GameHttpUtil.callInterface(nameValuePairList, new ISimpleJsonCallable() {
            @Override
            public void onSucceed(String result) {
                Logger.i("send unrealdata success", result, false);
                // Deletes exactly the list that was sent, so rows stored after the query stay for
                // the next call.
                mKeyEventInfoDao.batchDelete(keyinfoList); // 添加数据成功，删除之前未发送的数据
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Nothing is deleted, so a later call resends these rows together with any newer
                // ones.
                Logger.i("send unrealdata failed", "errorCode " + errorCode, false);
            }
        });
    }

    // RSA加密DES密钥
    public static String getBase64RsaKey() {
        String s;
        try {
            // The key is eight ASCII digits, so getBytes yields the same eight bytes under any
            // default charset. Any failure gives an empty token instead of an exception.
            byte[] cipher = RSAEncrypt.encrypt(mDesKey.getBytes());
            s = Base64Util.encode(cipher);
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    private static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * If anything throws, the result is an empty string and the caller still sends it as the data
     * field.
     */
    static String getBase64DESString(String data) {   // 数据加密
        String s;
        try {
            s = DESUtil.encode(mDesKey, data);
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * ext holds the event as a JSON string inside the array, not as a nested object, so
     * {"optType":"push"} ends up as ext:["{\"optType\":\"push\"}"]. If ext is not a JSON object,
     * the exception fires before base is added and the result is {}.
     */
    private static String getDataJsonString(String ext) {       // ext 此处拼接的都是json字符串
        JSONArray extJson = new JSONArray();
        JSONObject dataJson = new JSONObject();
        try {
            extJson.put(new JSONObject(ext).toString());
            dataJson.put("base", getBaseJson());
            dataJson.put("ext", extJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

    /**
     * Each row is Base64-decoded as UTF-8 and added as a JSON string, in the order the DAO
     * returned the rows. A row that fails to parse is skipped and the rest still go out.
     */
    private static String getDataJsonString(List<KeyEventInfo> keyEventList) {      // ext 此处拼接的都是json字符串
        JSONArray extJson = new JSONArray();
        for (KeyEventInfo info : keyEventList) {
            String decodeString = "";
            try {
                decodeString = new String(Base64Util.decode(info.getKeyEventDes()), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                extJson.put(new JSONObject(decodeString).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("base", getBaseJson());
            dataJson.put("ext", extJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

    /**
     * Rebuilt for every request, so an initUserInfo call shows up in the next upload. time is in
     * epoch seconds, and null fields, such as age before initUserInfo, are omitted.
     */
    private static JSONObject getBaseJson() { // 每次上传都附带的基础数据
        JSONObject baseJson = new JSONObject();
        try {
            baseJson.put("time", System.currentTimeMillis() / 1000);
            baseJson.put("deviceID", PhoneInfoFactory.getPhoneInfoManager().getDeviceId());
            baseJson.put("deviceType", "android");
            baseJson.put("brand", PhoneInfoFactory.getPhoneInfoManager().getPhoneBrand());
            baseJson.put("model", PhoneInfoFactory.getPhoneInfoManager().getPhoneModel());
            baseJson.put("sysVersion", PhoneInfoFactory.getPhoneInfoManager().getOsVersion());
            baseJson.put("appId", mAppId);
            baseJson.put("channelId", mChannel);
            baseJson.put("version", mVersion);
            baseJson.put("openid", openid);
            baseJson.put("accountId", accountId);
            baseJson.put("accountName", accountName);
            baseJson.put("accountType", accountType);
            baseJson.put("roleid", roleid);
            baseJson.put("roleName", roleName);
            baseJson.put("age", age);
            baseJson.put("gender", gender);
            baseJson.put("clientid", clientid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseJson;
    }

    /*******
     * 发送心跳包时发送
     *
     * @return 上传数据
     */
    static String getHeartBeatJsonString() {
        // Unlike event payloads, the heartbeat entry goes into ext as a JSON object rather than a
        // string, and it carries sendTime instead of optTime.
        JSONObject sendJson = new JSONObject();
        JSONArray gameJsonArr = new JSONArray();
        try {
            JSONObject gameJson = new JSONObject();
            gameJson.put("channel", mChannel);
            gameJson.put("userId", mUserId);
            gameJson.put("serId", mSerId);
            gameJson.put("optType", "heart");
            gameJson.put("netType", PhoneInfoFactory.getPhoneInfoManager().getNetworkType());
            gameJson.put("sendTime", System.currentTimeMillis() / 1000);

            gameJsonArr.put(gameJson);

            sendJson.put("base", getBaseJson());
            sendJson.put("ext", gameJsonArr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendJson.toString();
    }

    /**
     * Builds a fresh payload on each run, so base and netType reflect the moment of sending.
     * Results are only printed, and a failed heartbeat is not stored. An unchecked exception
     * thrown here would stop all later runs, since scheduleAtFixedRate suppresses further
     * executions after one fails.
     */
    private static final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            List<NameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("data", getBase64DESString(getHeartBeatJsonString())));
            nameValuePair.add(new BasicNameValuePair("token", getBase64RsaKey()));

            // Heartbeats go to the api/heart path, while event uploads use the overload without a
            // path.
            GameHttpUtil.callInterface(nameValuePair, "api/heart", new ISimpleJsonCallable() {
                @Override
                public void onSucceed(String result) {
                    System.out.println("result = " + result);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    System.out.println("errorMsg " + errorMsg);
                }
            });

        }
    };

    private static void sendHeartBeat() {
        // With one thread, runs never overlap. The first run comes 5 seconds after init, then one
        // every 600 seconds, and a run that overruns delays the next one.
        scheduleThread = Executors.newScheduledThreadPool(1);
        scheduleThread.scheduleAtFixedRate(runnable, 5, 600, TimeUnit.SECONDS);
    }

    private static void cancelHeartBeat() {
        // Does nothing before init has created the executor. shutdown cancels later periodic runs
        // but lets a run already in progress finish.
        if (scheduleThread != null) {
            scheduleThread.shutdown();
        }
    }

    /**
     * The batch is submitted before the heartbeat stops and the listeners are cleared. Its outcome
     * arrives only through the callback, and if it fails the rows remain stored.
     */
    public static void quitAnalytics() {    // 上传未发送数据，且停止发送心跳包
        submitAllUnRealTimeData();
        cancelHeartBeat();
        UINofityFactory.getInstance().clear();
    }
}
