/*
 * Holds the parsed login reply: user and game data, float-menu items and notices. The flag methods
 * read string codes from userData, and each returns false when YWUtils.isNotEmpty rejects
 * userData. Trumpet data sits inside UserData as a TrumpetInfo and has a setter, so it can be
 * replaced after login.
 */
package com.quatavan.android.data;

import android.text.TextUtils;

import com.quatavan.android.utils.YWUtils;

import java.util.Collections;
import java.util.List;

public class YWLoginResult {
    /**
     * Both start as new objects, so the getters return non-null values unless a parser assigns
     * null.
     */
    public UserData userData = new UserData();
    public GameData gameData = new GameData();
    /**
     * Collections.emptyList() is immutable, so calling add on the default throws
     * UnsupportedOperationException; a parser must replace the whole list instead.
     */
    public List<FloatItem> floatItemData = Collections.emptyList();
    public List<Notice> noticeData = Collections.emptyList();

    public UserData getUserData() {
        return userData;
    }

    public GameData getGameData() {
        return gameData;
    }

    public List<FloatItem> getFloatItems() {
        return floatItemData;
    }

    public List<Notice> getNotices() {
        return noticeData;
    }

    /**
     * Both "1" and "2" require identity checks, but only "1" also makes isRealNameRequired true;
     * for example, "2" gives true here and false there.
     */
    public boolean isIdentifyRequired() {
        return YWUtils.isNotEmpty(userData) && (TextUtils.equals(userData.isShowIdentify, "1")
                || TextUtils.equals(userData.isShowIdentify, "2"));
    }

    public boolean isRealNameRequired() {
        return YWUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowIdentify, "1");
    }

    public boolean isShowPhone() {
        return YWUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowPhone, "1");
    }

    /**
     * True when closeTrumpet is anything but "1", including null, or when YWUtils.isEmpty reports
     * trumpetData empty, even if closeTrumpet is "1".
     */
    public boolean isTrumpetAvailable() {
        return YWUtils.isNotEmpty(userData) &&
                (!TextUtils.equals(userData.closeTrumpet, "1") || YWUtils.isEmpty(userData.trumpetData));
    }

    @Override
    public String toString() {
        return "BRLoginResult{" +
                "userData=" + userData +
                ", gameData=" + gameData +
                ", floatItemData=" + floatItemData +
                ", noticeData=" + noticeData +
                '}';
    }

    public static class UserData {
        public String account;
        public String userToken;
        public String userId;
        public String gameToken;
        public String isShowPhone;
        public String isShowIdentify;
        public String closeTrumpet;
        public TrumpetInfo trumpetData;
        /**
         * Read through getEncodedPassword.
         */
        public String userTemp;

        public String getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getGameToken() {
            return gameToken;
        }

        public TrumpetInfo getTrumpetData() {
            return trumpetData;
        }

        public void setTrumpetData(TrumpetInfo trumpetData) {
            this.trumpetData = trumpetData;
        }

        public String getEncodedPassword() {
            return userTemp;
        }

        /**
         * Leaves out trumpetData and userTemp.
         */
        @Override
        public String toString() {
            return "UserData{" +
                    "account='" + account + '\'' +
                    ", userToken='" + userToken + '\'' +
                    ", userId='" + userId + '\'' +
                    ", gameToken='" + gameToken + '\'' +
                    ", isShowPhone='" + isShowPhone + '\'' +
                    ", isShowIdentify='" + isShowIdentify + '\'' +
                    ", closeTrumpet='" + closeTrumpet + '\'' +
                    '}';
        }
    }

    public static class GameData {
        public String gameName;

        public String getGameName() {
            return gameName;
        }

        @Override
        public String toString() {
            return "GameData{gameName='" + gameName + "'}";
        }
    }

    /**
     * Menu entry with a name, two icon strings and a target URL.
     */
    public static class FloatItem {
        public String name, iconA, iconB;
        public String url;

        public String getName() {
            return name;
        }

        public String getIconA() {
            return iconA;
        }

        public String getIconB() {
            return iconB;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "FloatItem{" +
                    "name='" + name + '\'' +
                    ", iconA='" + iconA + '\'' +
                    ", iconB='" + iconB + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Notice entry with an id, a title and a page URL.
     */
    public static class Notice {
        public String id, title, url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Notice{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
