/*
 * Process-wide store for SDK state: three key-value maps (app config, channel config, device
 * info), plus the parsed server results for init, login and the real-name check, and the current
 * role. The apply* methods fill config from asset JSON, including a signed section whose payload
 * is decrypted with an embedded public key and merged into the same map. The parse* methods turn
 * server JSON into result objects. The static getters read those back, with fixed defaults when a
 * key or object is absent. Login state is derived, not stored: isLoggedIn() checks for a non-empty
 * trumpet token inside the last login result.
 */
package com.quatavan.android.core;

import com.brplug.brgame.BRNative;
import com.brplug.encrypt.BRRSA;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.data.AdultCheckResult;
import com.quatavan.android.data.TrumpetInfo;
import com.quatavan.android.data.YWInitResult;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.platform.QuataVanPlatform;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWJson;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkData {
    /**
     * Sentinel written to deviceOAID while a lookup runs; SdkCore.fetchOaid keeps polling while it
     * is present.
     */
    public static final String OAID_LOADING = "loading";
    /**
     * Stored when the OAID provider returns an empty id, so a finished lookup never leaves
     * deviceOAID empty.
     */
    public static final String OAID_NONE = "unknown";
    /**
     * Same string as the literal key used by setInstallId, so getInstallId reads what setInstallId
     * wrote.
     */
    public static final String installId = "installId";

    private static SdkData instance = new SdkData();
    /**
     * Device and runtime values written by the setters below and read through the static getters.
     */
    private YWHashMap deviceInfo = new YWHashMap();
    private YWHashMap channelConfig = new YWHashMap();
    /**
     * Receives the sign config, its decrypted Sign payload, the app config, the setter values
     * (AppId, AppKey, splashShown) and the ddd debug flag.
     */
    private YWHashMap config = new YWHashMap();

    /**
     * Stays null until parseInitResult succeeds; SdkCore.login polls on it.
     */
    private YWInitResult initResult;
    /**
     * Replaced on each login parse and set to null by clearLoginResult.
     */
    private YWLoginResult loginResult;
    private AdultCheckResult realNameResult;
    private QuataVanRole role;


    public static SdkData getInstance() {
        return instance;
    }

    /**
     * Seeds the ddd flag from BRNative before any config is loaded, so isDebug() already answers
     * during the apply* calls.
     */
    private SdkData() {
        // 标记debug模式
        config.put("ddd", BRNative.ddd());
    }

    // 解析签名配置的参数
    public void applySignConfig(String content) {
        // Merges the plain JSON first, then reads its Sign string. The string is decrypted with
        // the embedded public key, and the resulting JSON is merged into config as well. On any
        // failure the error is logged, and whatever was merged before it stays in config.
        try {
            if (isDebug()) {
                YWLogger.d("%s", content);
            }

            YWJson.toBRMap(content, config);

            String sign = getConfig("Sign", "");

            // 写死的公钥
            BRRSA brrsa = new BRRSA("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXVfYj8uxD08XhVbHOCMRW2FmY21PdAokpnWB1HNCDn4TBu7N/eNvV6MRgGAZyhFAq3okPy4FMVLCP7YX8bt/kU1kkQT2su0+m6wTivkMD6WIpij8nJjLuhk2HHeMptzfwdFecfGNnDYSzCUqUCzkB/ghBfqZQl5o31ttlwIYlyQIDAQAB");

            YWJson.toBRMap(brrsa.decryptByPublic(sign), config);
            if (isDebug()) {
                YWLogger.d("%s", config);
            }
        } catch (Throwable t) {
            t.printStackTrace();

            YWLogger.e(t, "Sign config failed", content);
        }
    }

    // 应用配置的参数
    public void applyConfig(String content) {
        // Errors are logged rather than thrown, so init goes on even when the asset is missing or
        // malformed.
        try {
            if (isDebug()) {
                YWLogger.d("%s", content);
            }

            YWJson.toBRMap(content, config);
        } catch (Throwable t) {
            YWLogger.e(t, "Configuration failed", content);
        }
    }

    public void applyChannelConfig(String content) {
        // Fills channelConfig, which getChannelPlatformClass reads. A failure is only a warning;
        // without a brChannel key, the base platform class is used.
        try {
            if (isDebug()) {
                YWLogger.d("%s", content);
            }

            YWJson.toBRMap(content, channelConfig);
        } catch (Throwable t) {
            YWLogger.w(t, "Configuration failed", content);
        }
    }

    // 应用平台分配的AppId
    public void setAppId(String appId) {
        config.put("AppId", appId);
    }

    // 应用平台分配的AppKey
    public void setAppKey(String appKey) {
        config.put("AppKey", appKey);
    }

    // 渠道的Code
    public void setChannelCode(String code) {
        deviceInfo.put("channelCode", code);
    }

    // 设备的OAID
    public void setDeviceOaid(String oaid) {
        deviceInfo.put("deviceOAID", oaid);
    }

    // 标记是否有显示过启动页面
    public void setSplashShown(boolean splashShown) {
        config.put("splashShown", splashShown);
    }

    // 渠道标记
    public void setSdkPlatform(String sdkPlatform) {
        deviceInfo.put("sdkPlatform", sdkPlatform);
    }

    // 支付编码
    public void setPaymentCode(String code) {
        deviceInfo.put("paymentCode", code);
    }

    // 全局唯一标识
    public void setInstallId(String installId) {
        deviceInfo.put("installId", installId);
    }

    // 设备的MAC地址
    public void setMacAddress(String address) {
        deviceInfo.put("macAddress", address);
    }

    // 设备的AndroidId
    public void setAndroidId(String id) {
        deviceInfo.put("androidId", id);
    }

    // 设备的IMEI
    public void setAndroidImei(String id) {
        deviceInfo.put("androidIMEI", id);
    }

    // 设备的字体比例
    public void setSysFontScale(float scale) {
        deviceInfo.put("sysFontScale", scale);
    }

    // 解析初始化的结果
    public void parseInitResult(JSONObject object) {
        // optString gives an empty string for absent keys, so missing fields become "" rather than
        // null. upGame is always attached; its fields keep their defaults when the upGame object
        // is absent. initResult is assigned only after every field is read, so a failed parse
        // keeps the previous value, which is null on the first run.
        try {
            YWLogger.d("%s", object);
            YWInitResult result = new YWInitResult();

            result.gameId = object.optString("gameId");
            result.channelId = object.optString("channelId");
            result.loginMode = object.optString("loginMode");
            result.sdkTitle = object.optString("sdkTitle");
            result.fcmUrl = object.optString("fcmUrl");
            result.ysUrl = object.optString("ysUrl");
            result.xyUrl = object.optString("xyUrl");
            result.getPwdUrl = object.optString("getPwdUrl");
            result.authBox = object.optString("authBox");

            YWInitResult.UpGame upGame = new YWInitResult.UpGame();
            JSONObject upGameJson = object.optJSONObject("upGame");
            if (upGameJson != null) {
                upGame.isUp = upGameJson.optString("isUp");
                upGame.dUrl = upGameJson.optString("dUrl");
            }

            result.upGame = upGame;
            initResult = result;

            YWLogger.d("InitResult: %s", result);
        } catch (Throwable t) {
            YWLogger.e(t, "Initialization parsing failed");
        }
    }

    // 解析登录的结果
    public void parseLoginResult(JSONObject object) {
        // loginResult is replaced with an empty object before parsing. A failure midway therefore
        // leaves a partly filled result, not the previous one. Each section (userData, gameData,
        // floatItemData, noticeData) is attached only when it is present in the JSON.
        try {
            YWLogger.d("%s", object);
            loginResult = new YWLoginResult();

            JSONObject userData = object.optJSONObject("userData");
            if (userData != null) {
                YWLoginResult.UserData result = new YWLoginResult.UserData();

                // optInt gives 0 for a missing or non-numeric value, so closeTrumpet becomes "0"
                // in that case; a value of 1 becomes "1".
                result.closeTrumpet = userData.optInt("closeTrumpet") + "";
                result.account = userData.optString("account");
                result.userToken = userData.optString("userToken");
                result.userId = userData.optString("userId");
                result.gameToken = userData.optString("gameToken");
                result.isShowPhone = userData.optString("isShowPhone");
                result.isShowIdentify = userData.optString("isShowIdentify", "");
                result.userTemp = userData.optString("userTemp");

                // Holds the trumpetToken that isLoggedIn() depends on; without trumpetData the
                // user counts as logged out.
                JSONObject trumpetData = userData.optJSONObject("trumpetData");
                if (trumpetData != null) {
                    TrumpetInfo info = new TrumpetInfo();

                    info.openId = trumpetData.optString("openId", "");
                    info.token = trumpetData.optString("token", "");
                    info.trumpetToken = trumpetData.optString("trumpetToken", "");
                    result.trumpetData = info;
                }

                loginResult.userData = result;
            }

            JSONObject gameData = object.optJSONObject("gameData");
            YWLoginResult.GameData result = new YWLoginResult.GameData();
            if (gameData != null) {
                result.gameName = gameData.optString("gameName");
                loginResult.gameData = result;
            }

            JSONArray floatItemData = object.optJSONArray("floatItemData");
            if (floatItemData != null) {
                YWLogger.d("floatItemData: %s", floatItemData);
                List<YWLoginResult.FloatItem> floatItemList = new ArrayList<>();

                final int size = floatItemData.length();
                YWLogger.d("floatItemData.size: %s", size);
                // Array entries that are not JSON objects are skipped, so the list can be shorter
                // than size.
                for (int i = 0; i < size; ++i) {
                    JSONObject jsonObject = floatItemData.optJSONObject(i);

                    YWLogger.d("jsonObject: %s", jsonObject);
                    if (jsonObject != null) {
                        YWLoginResult.FloatItem floatItem = new YWLoginResult.FloatItem();

                        floatItem.iconA = jsonObject.optString("iconA");
                        floatItem.iconB = jsonObject.optString("iconB");
                        floatItem.url = jsonObject.optString("url");
                        floatItem.name = jsonObject.optString("name");

                        YWLogger.d("floatItem: %s", floatItem);
                        floatItemList.add(floatItem);
                    }
                }

                loginResult.floatItemData = floatItemList;
            }

            JSONArray noticeData = object.optJSONArray("noticeData");
            if (noticeData != null) {
                List<YWLoginResult.Notice> noticeDataList = new ArrayList<>();

                // Non-object entries are skipped here too, and each notice keeps only id, title
                // and url.
                for (int i = 0; i < noticeData.length(); ++i) {
                    JSONObject jsonObject = noticeData.optJSONObject(i);
                    if (jsonObject != null) {
                        YWLoginResult.Notice notice = new YWLoginResult.Notice();

                        notice.id = jsonObject.optString("id");
                        notice.title = jsonObject.optString("title");
                        notice.url = jsonObject.optString("url");

                        noticeDataList.add(notice);
                    }
                }

                loginResult.noticeData = noticeDataList;
            }

            YWLogger.d("LoginResult: %s", loginResult);
        } catch (Throwable t) {
            YWLogger.e(t, "Login parsing failed");
        }
    }

    // 保存当前的角色信息
    public void setRole(QuataVanRole role) {
        // Held as given; the static getRole() returns this same reference.
        this.role = role;
    }

    // 清理缓存的登录信息
    public void clearLoginResult() {
        // Makes isLoggedIn() false, because the trumpet token is read from this result.
        loginResult = null;
    }

    /**
     * realNameResult is set only after isAdult is read; a missing key becomes an empty string.
     */
    public void parseRealNameResult(JSONObject object) {
        try {
            YWLogger.d("%s", object);
            AdultCheckResult result = new AdultCheckResult();
            result.isAdult = object.optString("isAdult");
            realNameResult = result;
            YWLogger.d("IDResult: %s", realNameResult);
        } catch (Throwable t) {
            YWLogger.e(t, "Real-name resolution failed");
        }
    }

    /**
     * Static lookup on the shared config map; def is the fallback passed to YWHashMap.get. The
     * getters below build on this and getChannelConfig.
     */
    public static <T> T getConfig(String key, T def) {
        return getInstance().config.get(key, def);
    }

    public static <T> T getChannelConfig(String key, T def) {
        return getInstance().channelConfig.get(key, def);
    }

    public static String getPlatform() {
        return getInstance().config.get("Platform", "");
    }

    /**
     * Reads the ddd flag seeded in the constructor, with false as the fallback.
     */
    public static boolean isDebug() {
        return getInstance().config.get("ddd", false);
    }

    public static String getAppId() {
        return getConfig("AppId", "");
    }

    public static String getAppUniToken() {
        return getConfig("AppUniToken", "");
    }

    public static String getAppKey() {
        return getConfig("AppKey", "");
    }

    /**
     * Only the exact string "true" enables the splash. The default makes a missing key count as
     * enabled, while values such as "TRUE" or "false" disable it.
     */
    public static boolean isSplashEnabled() {
        return "true".equals(getConfig("SplashSwitch", "true"));
    }

    /**
     * Defaults to the base platform class name, so SdkCore.createPlatform builds a
     * QuataVanPlatform when brChannel is absent.
     */
    public static String getChannelPlatformClass() {
        return getChannelConfig("brChannel", QuataVanPlatform.class.getName());
    }

    /**
     * Each URL getter takes its base from config, falls back to a QuataVanConfig constant, and
     * joins the api path through YWUtils.fmtUrl. SdkCore passes "" here to get the bare UserPhone
     * base.
     */
    public static String getUserPhoneUrl(String api) {
        return YWUtils.fmtUrl(getConfig("UserPhone", QuataVanConfig.userPhone), api);
    }

    public static String getUserApiUrl(String api) {
        return YWUtils.fmtUrl(getConfig("UserApi", QuataVanConfig.userApi), api);
    }

    public static String getPayPhoneUrl(String api) {
        return YWUtils.fmtUrl(getConfig("PayPhone", QuataVanConfig.payPhone), api);
    }

    public static String getSdkWebUrl(String api) {
        return YWUtils.fmtUrl(getConfig("SDKWebHost", QuataVanConfig.sdkHost), api);
    }

    /**
     * An empty result means no OAID lookup has started; see OAID_LOADING and OAID_NONE for the
     * other states.
     */
    public static String getDeviceOaid() {
        return getInstance().deviceInfo.get("deviceOAID", "");
    }

    public static boolean isSplashShown() {
        return getInstance().config.get("splashShown", false);
    }

    public static String getChannelCode() {
        return getInstance().deviceInfo.get("channelCode", "");
    }

    /**
     * Falls back to a fixed platform tag when setSdkPlatform was never called; getPaymentCode does
     * the same for the payment code.
     */
    public static String getSdkPlatform() {
        return getInstance().deviceInfo.get("sdkPlatform", "yxchannelmain");
    }

    public static String getPaymentCode() {
        return getInstance().deviceInfo.get("paymentCode", "boRan");
    }

    public static String getInstallId() {
        return getInstance().deviceInfo.get(installId, "");
    }

    public static String getMacAddress() {
        return getInstance().deviceInfo.get("macAddress", "");
    }

    public static String getAndroidId() {
        return getInstance().deviceInfo.get("androidId", "");
    }

    public static String getAndroidImei() {
        return getInstance().deviceInfo.get("androidIMEI", "");
    }

    /**
     * Falls back to a scale of 1.0 when setSysFontScale was never called.
     */
    public static float getSysFontScale() {
        return getInstance().deviceInfo.get("sysFontScale", 1.0f);
    }

    /**
     * True only while the last login result holds a non-empty trumpet token. clearLoginResult() or
     * a login response without trumpetData therefore counts as logged out.
     */
    public static boolean isLoggedIn() {
        return YWUtils.isNotEmpty(SdkData.getTrumpetToken());
    }

    /**
     * Returns "" when no login result is stored.
     */
    public static String getAccount() {
        return YWUtils.isNotEmpty(getLoginResult()) ? getLoginResult().getUserData().getAccount() : "";
    }

    /**
     * Returns "" when there is no login result or no trumpetData.
     */
    public static String getTrumpetToken() {
        return (YWUtils.isNotEmpty(getLoginResult())
                && YWUtils.isNotEmpty(getLoginResult().getUserData().getTrumpetData()))
                ? getLoginResult().getUserData().getTrumpetData().getTrumpetToken() : "";
    }

    public static QuataVanRole getRole() {
        return getInstance().role;
    }

    public static YWInitResult getInitResult() {
        return getInstance().initResult;
    }

    public static YWLoginResult getLoginResult() {
        return getInstance().loginResult;
    }
}
