package com.quatavan.android.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWOAIDListener;

public interface IYWSdkApi {

    /**
     * Application创建时调用
     */
    void onAppCreate(Application application);

    /**
     * 设置事件监听
     *
     * @param listener 事件监听
     */
    void setEventListener(YWEventListener listener);

    /**
     * 移除事件监听
     *
     * @param listener 事件监听
     */
    void removeListener(YWEventListener listener);

    /**
     * 弹窗提示用户协议
     */
    void showProtocol();

    /**
     * 初始化sdk
     *
     * @param appId  appId
     * @param appKey appKey
     */
    void onInit(String appId, String appKey);


    /**
     * 初始化sdk
     */
    void onInit();


    /**
     * 登录
     */
    void onLogin();

    /**
     * 上报角色数据
     */
    void onUpRole(QuataVanRole role);

    /**
     * 支付
     */
    void onPay(QuataVanPay pay);

    /**
     * 切换账号
     */
    void onLogout();

    /**
     * 退出游戏
     */
    void onExit();

    /**
     * 获取oaid
     *
     * @param listener 事件监听
     */
    void getOAID(YWOAIDListener listener);

    /**
     * 权限回调
     *
     * @param requestCode  request code
     * @param permissions  permissions
     * @param grantResults grant results
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Activity结果回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 配置变更
     */
    void onConfiguration(Configuration newConfig);

}
