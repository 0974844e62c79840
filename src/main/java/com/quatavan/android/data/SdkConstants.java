/*
 * Shared SDK constants: the version, asset file names, JSON keys, the reminder text, timing and
 * length limits, a public key, and the server endpoint paths.
 */
package com.quatavan.android.data;

public interface SdkConstants {
    /**
     * Mirrors SDK_VERSION with the dots removed, so 9.4.2 becomes 942; change both together.
     */
    int SDK_VERSION_CODE = 942;
    String SDK_VERSION = "9.4.2";

    /**
     * File names of the three JSON configuration files the SDK refers to.
     */
    String SIGN_CONFIG_FILE = "quatavan_sign_config.json";
    String CONFIG_FILE = "quatavan_config.json";
    String CHANNEL_FILE = "quatavan_channel.json";

    /**
     * Key strings; the SDK uses these values as keys, so renaming a value changes which entry is
     * matched.
     */
    String APP_ID_KEY = "AppId";
    String APP_UNI_TOKEN_KEY = "AppUniToken";
    String OPEN_SIMULATOR_KEY = "OpenSimulator";
    String APP_KEY_KEY = "AppKey";
    String CHANNEL_MAIN_ID = "yxchannelmain";
    String BRAND_KEY = "boRan";
    String JAPP_ID_KEY = "JAppId";
    String SPLASH_SWITCH_KEY = "SplashSwitch";

    /**
     * Chinese notice telling the user to read the privacy policy and user agreement before
     * registering, and that registering or logging in means accepting them.
     */
    String PRIVACY_REMINDER = "在此特别提醒您在注册成为用户之前，请认真阅读本《隐私政策》与《用户协议》，" +
            "确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。您的注册、登录、使用等行为" +
            "将视为对本协议的接受，并同意接受本协议《各项条款的约束》。";

    /**
     * Given in milliseconds, so 3000 is three seconds.
     */
    long TIMEOUT_MS = 3000;
    int MIN_LENGTH = 48;
    String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXVfYj8uxD08XhVbHOCMRW2FmY21PdAokpnWB1" +
            "HNCDn4TBu7N/eNvV6MRgGAZyhFAq3okPy4FMVLCP7YX8bt/kU1kkQT2su0+m6wTivkMD6WIpij8nJjLuhk2HHeMptzfw" +
            "dFecfGNnDYSzCUqUCzkB/ghBfqZQl5o31ttlwIYlyQIDAQAB";

    String JS_BRIDGE_NAME = "appAndroidJS";
    /**
     * The two bracketed titles also appear verbatim inside PRIVACY_REMINDER, so a change to one
     * must be made in the other; the trailing comma adds no third element.
     */
    String[] AGREEMENT_TITLES = new String[]{"《隐私政策》", "《用户协议》",};

    /**
     * Each path begins with a slash and is relative, with no host attached.
     */
    interface ApiPaths {
        String INIT_PATH = "/init";
        String USER_LOGIN_PATH = "/login/user";
        String PLATFORM_LOGIN_PATH = "/login/platform";
        String GAME_ROLE_PATH = "/game_role";
        String GAME_INIT_PATH = "/game/init";
        String ORDER_INFO_PATH = "/game/order_info";
        String LOGOUT_PATH = "/logout";
        String REG_GET_PHONE_PATH = "/reg/get_phone";
        String REG_USER_NAME_PATH = "/reg/user_name";
        String REG_AUTH_PHONE_PATH = "/reg/auth_phone";
        String CRASH_PATH = "/crash";
        String CHECK_IDENTIFY_PATH = "/game/check/identify";
        String IDENTIFY_SET_PATH = "/info/identify_set";
        String PHONE_BIND_CODE_PATH = "/info/phone_bind/get_code";
        String PHONE_BIND_AUTH_PATH = "/info/phone_bind/auth_code";
        String TRUMPET_LIST_PATH = "/trumpet/list";
        String TRUMPET_ADD_PATH = "/trumpet/add";
        String TRUMPET_SET_REMARK_PATH = "/trumpet/set_remark";
        String TRUMPET_CHECK_PATH = "/trumpet/check";
        String SDK_IDENTIFY_PATH = "/game/sdk/identify";
        String HANDLE_REQUEST_PATH = "/handle_request";
    }
}
