/*
 * Holds the parsed init reply: ids, the login mode, the title, the URLs and an optional update
 * block. Update state comes from UpGame.isUp together with the YWUtils.isNotEmpty check on upGame,
 * so each of those methods falls back to false or an empty URL when upGame is absent.
 */
package com.quatavan.android.data;

import android.text.TextUtils;

import com.quatavan.android.utils.YWUtils;

public class YWInitResult {
    public String gameId, channelId;
    public String loginMode, sdkTitle;
    public String fcmUrl, ysUrl, xyUrl, getPwdUrl;
    public UpGame upGame;
    public String authBox;

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Only the exact string "1" counts as the default mode, and null is false.
     */
    public boolean isLoginModeDefault() {
        return TextUtils.equals(loginMode, "1");
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public String getFcmUrl() {
        return fcmUrl;
    }

    public String getYsUrl() {
        return ysUrl;
    }

    public String getXyUrl() {
        return xyUrl;
    }

    public String getPwdUrl() {
        return getPwdUrl;
    }

    /**
     * True only for isUp "1"; for example, isUp "2" with a URL set gives false here, yet
     * isUpdateDownloadable is still true.
     */
    public boolean isUpdateAvailable() {
        return YWUtils.isNotEmpty(upGame) && TextUtils.equals(upGame.isUp, "1");
    }

    /**
     * Any isUp except "3", including null, passes as long as getDownloadUrl is not empty.
     */
    public boolean isUpdateDownloadable() {
        return YWUtils.isNotEmpty(upGame) && !TextUtils.equals(upGame.isUp, "3") && YWUtils.isNotEmpty(getDownloadUrl());
    }

    /**
     * Returns an empty string when upGame is absent; otherwise dUrl goes through YWUtils.fmtNull.
     */
    public String getDownloadUrl() {
        return YWUtils.isNotEmpty(upGame) ? YWUtils.fmtNull(upGame.dUrl) : "";
    }

    public String getAuthBox() {
        return authBox;
    }

    @Override
    public String toString() {
        return "BRInitResult{" +
                "gameId='" + gameId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", loginMode='" + loginMode + '\'' +
                ", sdkTitle='" + sdkTitle + '\'' +
                ", fcmUrl='" + fcmUrl + '\'' +
                ", ysUrl='" + ysUrl + '\'' +
                ", xyUrl='" + xyUrl + '\'' +
                ", getPwdUrl='" + getPwdUrl + '\'' +
                ", upGame=" + upGame +
                ", authBox=" + authBox +
                '}';
    }

    public static class UpGame {
        public String isUp;
        public String dUrl;

        @Override
        public String toString() {
            return "UpGame{" +
                    "isUp='" + isUp + '\'' +
                    ", dUrl='" + dUrl + '\'' +
                    '}';
        }
    }
}
