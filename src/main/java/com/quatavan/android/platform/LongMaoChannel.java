/*
 * Adapts the KyzhLib SDK to this channel's callbacks: protocol, init, login, role upload, payment
 * and logout requests become KyzhLib calls, and the KyzhLib listeners report each result back
 * through the inherited success and failure callbacks. The fields hold state shared between these
 * steps. `activity` is captured in onProtocol or onInit and later used for the floating view and
 * payment. `isProtocol` decides how the single KyzhLib.init result is reported. `mUid` carries an
 * account-switch uid into the next login. onProtocol or onInit must therefore run before login,
 * payment or logout.
 */
package com.quatavan.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;
import com.yw.ParamsManager;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.event.YWLifecycleListener;

public class LongMaoChannel extends QuataVanChannel implements YWLifecycleListener {
    static final String TAG = "SDK 接口日志";

    static final String FLAG = "flag";//渠道标
    /**
     * APP_ID and LOGIN_KEY are ParamsManager keys whose values become the second and third
     * arguments of KyzhLib.init.
     */
    static final String APP_ID = "APP_ID";
    static final String LOGIN_KEY = "LOGIN_KEY";


    /**
     * Uid delivered by the account-switch listener, consumed and cleared by the next onLogin so
     * that login completes without opening the KyzhLib login.
     */
    private String mUid;
    /**
     * Set by onProtocol and never reset here; afterwards init results go to onProtocolEnd, and
     * onInit only reports success instead of initializing KyzhLib a second time.
     */
    private boolean isProtocol;
    /**
     * Captured in onProtocol and onInit; the floating-view calls, payment and KyzhLib.init all use
     * this value rather than the current activity at call time.
     */
    private Activity activity;
    /**
     * The latest request objects, kept so the asynchronous listeners can report them back through
     * LongMaoChannel.this.
     */
    private QuataVanPay brsdkPay;
    private QuataVanRole brsdkRole;

    /**
     * Registers as an Activity lifecycle listener and initializes ParamsManager once with the
     * application context, so the parameter reads in setSdkCode and init find their values.
     */
    public LongMaoChannel() {
        //此处设置渠道监听
        addOnLifecycleListener(this);

        if (!ParamsManager.getInstance().isInit()) ParamsManager.getInstance().init(getContext());
    }

    /**
     * 设置渠道参数
     */
    @Override
    public void setSdkCode(String channelCode, String paymentCode) {
        // Repeats the constructor's guard so the flag lookup below never reads an uninitialized
        // ParamsManager, whichever of the two runs first.
        if (!ParamsManager.getInstance().isInit()) {
            Log.e(TAG, "setSdkCode init");
            ParamsManager.getInstance().init(getContext());
        }
        String flag = ParamsManager.getInstance().getStringParam(FLAG);
        Log.e(TAG, "flag:"+flag );
        // Both arguments are ignored; the configured flag becomes the channel code and the flag
        // plus "_sdk" the payment code, e.g. flag "abc" gives "abc" and "abc_sdk".
        super.setSdkCode(flag, flag + "_sdk");
    }

    @Override
    public void onProtocol() {
        Log.e(TAG, "onProtocol");
        // onProtocol is the first path into KyzhLib: it captures the activity and sets the flag
        // before init, so the InitListener reports through onProtocolEnd.
        activity = getActivity();
        isProtocol = true;
        init();
    }


    @Override
    public void onInit(QuataVanState state) {
        Log.e(TAG, "init:" + state.toString());
        activity = getActivity();
        // With the protocol step done, KyzhLib is already initialized, so only success is
        // reported; otherwise KyzhLib.init runs now and its listener reports through onInitSuccess
        // or onInitFailure.
        if(isProtocol){
            onInitSuccess();
        }else{
            init();
        }
    }

    /**
     * Registers the logout and account-switch listeners first, then initializes KyzhLib with the
     * configured app id and login key.
     */
    private void init() {
        //渠道注销登录回调
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                Log.e(TAG, "ChangeAmount success: ");
                // The floating view is opened on login and closed on every logout path, so it is
                // only shown while an account is logged in.
                KyzhLib.closeFloatingView(activity);
                onLogoutSuccess();//退出成功调用
            }

            @Override
            public void error(String s) {
                Log.e(TAG, "ChangeAmount error: " + s);
                onLogoutFailure();//退出失败调用
            }
        });

        //渠道账号切换
        KyzhLib.setChangeSmallListener(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                Log.e(TAG, "setChangeSmallListener:uid: " + uid);
                // Keeps the new uid and reports a logout; the next onLogin then completes with
                // this uid directly.
                mUid = uid;
                KyzhLib.closeFloatingView(activity);
                onLogoutSuccess();//退出成功调用
            }

            @Override
            public void error(String s) {
                Log.e(TAG, "setChangeSmallListener error: " + s);
                onLogoutFailure();//退出失败调用
            }
        });

        KyzhLib.init(activity, ParamsManager.getInstance().getStringParam(APP_ID),
                ParamsManager.getInstance().getStringParam(LOGIN_KEY), "", true, true, new InitListener() {
                    @Override
                    public void success() {
                        Log.e(TAG, "init:success");
                        // Checked when the callback fires, so the same listener serves both the
                        // protocol path and the plain init path.
                        if (isProtocol) {
                            onProtocolEnd(true);
                        } else {
                            onInitSuccess();
                        }
                    }

                    @Override
                    public void error() {
                        Log.e(TAG, "init:error");
                        if (isProtocol) {
                            onProtocolEnd(false);
                        } else {
                            onInitFailure("init failed");
                        }
                    }
                });
    }

    @Override
    public void onLogin(boolean autoLogin) {
        Log.e(TAG, "onLogin:" + autoLogin);
        // Account-switch path: the stored uid is reported as the login, then cleared so a later
        // login goes through KyzhLib.startLogin again.
        if (!TextUtils.isEmpty(mUid)) {
            KyzhLib.openFloatingView(activity);
            onLoginSuccess(mUid);
            mUid = null;
            return;
        }
        //授权
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                Log.e(TAG, "onLogin success: " + uid);
                KyzhLib.openFloatingView(activity);
                // Only the uid is passed on; the token from KyzhLib is dropped.
                onLoginSuccess(uid);
            }

            @Override
            public void error(String s) {
                Log.e(TAG, "onLogin error: " + s);
                onLoginFailure(s);
            }
        });
    }

    /**
     * Replaces null or empty text with the placeholder "无", so KyzhLib never receives an empty
     * field.
     */
    private String fmtNull(String src) {
        return TextUtils.isEmpty(src) ? "无" : src;
    }

    /**
     * Same as above with a caller-chosen default, e.g. an empty role level becomes "1" and an
     * empty balance "0".
     */
    private String fmtNull(String src, String def) {
        return TextUtils.isEmpty(src) ? def : src;
    }

    @Override
    public void onUpRole(QuataVanState state, QuataVanRole brsdkRole) {
        Log.e(TAG, "onUpRole:" + brsdkRole.toString());
        this.brsdkRole = brsdkRole;
        //角色信息提交
        String zoneId = fmtNull(this.brsdkRole.getServerId());
        String zoneName = fmtNull(this.brsdkRole.getServerName());
        String roleName = fmtNull(this.brsdkRole.getRoleName());
        String roleId = fmtNull(this.brsdkRole.getRoleId());
        // The role level fills the vip-level slot of pushRoleInfo and the role power fills its
        // level slot; empty values default to "1" and "0".
        String roleVipLevel = fmtNull(this.brsdkRole.getRoleLevel(), "1");
        String gameBalance = fmtNull(this.brsdkRole.getBalance(), "0");
        String partyId = fmtNull(this.brsdkRole.getPartyId());
        String partyName = fmtNull(this.brsdkRole.getPartyName());
        String roleLevel = fmtNull(this.brsdkRole.getRolePower(), "0");
        String roleCT = fmtNull(this.brsdkRole.getCreateTime());

        // Arguments go in the order name, id, vip level, level, server id, server name.
        KyzhLib.pushRoleInfo(roleName, roleId, roleVipLevel, roleLevel, zoneId, zoneName, new GuestLoginListener() {
            @Override
            public void success() {
                Log.e(TAG, "onUpRole success:");
                onUpRoleSuccess(LongMaoChannel.this.brsdkRole);
            }
            @Override
            public void error(String s) {
                Log.e(TAG, "onUpRole error:" + s);
                // 上报失败也按成功回调
                onUpRoleSuccess(LongMaoChannel.this.brsdkRole);
            }
        });
    }

    @Override
    public void onPayment(QuataVanPay brsdkPay) {
        Log.e(TAG, "onPayment:" + brsdkPay.toString());
        this.brsdkPay = brsdkPay;
        // 如果渠道参数定义价格单位分的，这里换成分 到元
        int money = Integer.parseInt(this.brsdkPay.getProductPrice()) / 100;   //价格（分转元）
        String desc = fmtNull(this.brsdkPay.getProductDesc());   //商品描述
        String merOrderId = fmtNull(this.brsdkPay.getProductId());
        String gameGoods = fmtNull(this.brsdkPay.getProductName());
        String zoneId = fmtNull(this.brsdkPay.getServerId());
        String zoneName = fmtNull(this.brsdkPay.getServerName());
        String roleName = fmtNull(this.brsdkPay.getRoleName());
        String roleId = fmtNull(this.brsdkPay.getRoleId());
        String roleVipLevel = fmtNull(this.brsdkPay.getRoleLevel(), "1");
        String gameBalance = fmtNull(this.brsdkPay.getBalance(), "0");
        String partyId = fmtNull(this.brsdkPay.getPartyId());
        String partyName = fmtNull(this.brsdkPay.getPartyName());
        String roleLevel = fmtNull(this.brsdkPay.getVipLevel(), "0");
        //支付
        KyzhLib.startPay(activity, this.brsdkPay.getOrderNum(), zoneId, money + "", roleId, this.brsdkPay.getOrderNum(), new PayListener() {
            @Override
            public void success(String s) {
                Log.e(TAG, "onPayment success:");
                onPaymentSuccess(LongMaoChannel.this.brsdkPay);//充值成功调用
            }

            @Override
            public void error(String s) {
                Log.e(TAG, "onPayment error:" + s);
                onPaymentFailure(LongMaoChannel.this.brsdkPay);//充值失败调用
            }
        });
    }

    @Override
    public void onLogout(QuataVanState state) {
        Log.e(TAG, "onLogout:" + state.toString());
        // Explicit logout path: on success it closes the floating view and reports success, as the
        // logout listener registered in init does.
        KyzhLib.logOut(new LogoutListener() {
            @Override
            public void success() {
                Log.e("TAG", "success: ");
                KyzhLib.closeFloatingView(activity);
                onLogoutSuccess();//退出成功调用
            }

            @Override
            public void error(String s) {
                Log.e("TAG", "error: " + s);
                onLogoutFailure();//退出失败调用
            }
        });
    }

    @Override
    public void onExit() {
        Log.e(TAG, "onExit");
        // Exit is left to the inherited handling; KyzhLib is not called.
        super.onExit();
    }

    @Override
    public void onFloating(boolean flag) {
        Log.e(TAG, "onFloating");
    }

    private void channelToast(String text) {
    }

    /**
     * The Activity lifecycle callbacks, onActivityResult, onRequestPermissionsResult and
     * onConfiguration are all empty for this channel.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
    }
}
