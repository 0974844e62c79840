// Stand-in for QuickSDK, the host program that loads this channel adapter: it holds the six notifiers the
// game registers, through which the adapters answer the game.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private LogoutNotifier logoutNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;

    private QuickSDK() {
    }

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        this.initNotifier = notifier;
        return this;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        this.loginNotifier = notifier;
        return this;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        this.switchAccountNotifier = notifier;
        return this;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        this.logoutNotifier = notifier;
        return this;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        this.payNotifier = notifier;
        return this;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        this.exitNotifier = notifier;
        return this;
    }
}
