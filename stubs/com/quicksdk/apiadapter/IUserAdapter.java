// Stand-in for QuickSDK's IUserAdapter: what the host calls on a channel adapter for the user (login, logout, role).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    UserInfo getUserInfo(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole);
}
