/*
 * Adapts the QuickSDK user interface to the QuataVanApi channel SDK through one shared instance.
 * The login and logout methods only start the channel's flow. The public result methods then
 * update the cached UserInfo and report to the matching QuickSDK notifier. A login or
 * account-switch success hands the new UserInfo to Connect along with the notifier for that flow,
 * and a logout success clears the cache. Role updates are first run through CheckGameRoleInfo,
 * then rebuilt as a QuataVanRole and sent to the channel.
 */
package com.quicksdk.apiadapter.youwanhuyu;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.core.QuataVanApi;

public class UserAdapter implements IUserAdapter {

    /**
     * Set only by loginSuccessed or switchAccountSuccessed and reset by logoutSuccessed, so
     * getUserInfo returns null before any login and after a logout.
     */
    private UserInfo userInfo = null;
    private String tag = ActivityAdapter.tag;

    @Override
    public void login(final Activity activity) {
        Log.d(tag, "login");
        try {
            // Only starts the channel login and sets no user state; userInfo is filled later, when
            // loginSuccessed is called.
            QuataVanApi.getInstance().onLogin();
        } catch (Exception ex) {
            // A failure to start login is reported and then turned into a login-failure
            // notification, so the game's listener still gets a result.
            ExCollector.reportError(ex, ExNode.LOGIN);
            loginFailed(ex);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.d(tag, "logout");
        try {
            QuataVanApi.getInstance().onLogout();
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.LOGOUT);
            logoutFailed(ex);
        }
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo,
                                boolean createRole) {
        Log.d(tag, "setGameRoleInfo");
        // Must run before the builder below, because role ID, name, level, server, party name and
        // VIP level are read back through CheckGameRoleInfo, while balance, create time, party ID,
        // power and profession come straight from roleInfo.
        CheckGameRoleInfo.setGameRoleInfo(roleInfo);
        // Defaults to levelUp; for example, createRole true sends create, and false sends levelUp.
        QuataVanRole.Event roleEvent = QuataVanRole.Event.levelUp;
        if (createRole) {
            roleEvent = QuataVanRole.Event.create;
        }
        // Reincarnation is always sent as "1". Gender is male only when the gender text ends with
        // "男"; any other value maps to female.
        QuataVanRole role = new QuataVanRole()
                .setRoleId(CheckGameRoleInfo.getGameRoleID())
                .setRoleName(CheckGameRoleInfo.getGameRoleName())
                .setRoleLevel(CheckGameRoleInfo.getGameRoleLevel())
                .setServerId(CheckGameRoleInfo.getServerID())
                .setServerName(CheckGameRoleInfo.getServerName())
                .setBalance(roleInfo.getGameBalance())
                .setCreateTime(roleInfo.getRoleCreateTime())
                .setPartyId(roleInfo.getPartyId())
                .setPartyName(CheckGameRoleInfo.getPartyName())
                .setVipLevel(CheckGameRoleInfo.getVipLevel())
                .setRolePower(roleInfo.getGameRolePower())
                .setRoleEvent(roleEvent)
                .setReincarnation("1")
                .setProfession(roleInfo.getProfession())
                .setGender(roleInfo.getGameRoleGender().endsWith("男") ?
                        QuataVanRole.Gender.male : QuataVanRole.Gender.female);
        QuataVanApi.getInstance().onUpRole(role);
    }

    public void loginSuccessed(Activity activity, String uid, String userName,
                               String token) {
        Log.d(tag, "login successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // Connect receives the new UserInfo together with the login notifier.
        Connect.getInstance().login(activity, userInfo,
                QuickSDK.getInstance().getLoginNotifier());
    }

    public void loginFailed(Throwable ex) {
        Log.e(tag, "login failed");
        SdkAdapter.printThrowableInfo(ex);
        // Each notifier is checked for null first, so if none is registered the failure is logged
        // but not reported.
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // The exception message is passed unchanged, while the String overloads turn null into
            // an empty string.
            QuickSDK.getInstance().getLoginNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    public void loginFailed(String content) {
        Log.e(tag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // A null content becomes "", so the notifier never receives a null message.
            QuickSDK.getInstance().getLoginNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    public void loginCanceled() {
        Log.d(tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    //	回调时需要调用该函数，让SDK去处理是否允许帐号进入游戏等逻辑
    public void switchAccountSuccessed(Activity activity, String uid,
                                       String userName, String token) {
        Log.d(tag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // Same steps as loginSuccessed, but passes the switch-account notifier, so the result
        // reaches the game's switch-account listener.
        Connect.getInstance().login(activity, userInfo,
                QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    public void switchAccountFailed(String content) {
        Log.e(tag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    public void switchAccountCanceled() {
        Log.d(tag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        // The cache is cleared before the notifier runs, so a listener that calls getUserInfo sees
        // null.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void logoutFailed(Throwable ex) {
        Log.e(tag, "logout failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    public void logoutFailed(String content) {
        Log.e(tag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * Every caller gets the same instance, so userInfo is shared by all flows.
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The holder's static field is created when the holder class is first initialized, which
     * happens on the first getInstance call.
     */
    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }

}
