/*
 * Turns a QuickSDK payment request into a QuataVan purchase and reports the result through
 * QuickSDK's pay notifier. pay stores the order on the one shared instance, fills a QuataVanPay
 * from the order and role data, and hands it to QuataVanApi. The channel's answer comes back later
 * through the listener that SdkAdapter.init registers, which calls paySuccessed, payCanceled or
 * payFailed. Those methods read the stored fields, so they report against the order from the most
 * recent pay call.
 */
package com.quicksdk.apiadapter.youwanhuyu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.core.QuataVanApi;

public class PayAdapter implements IPayAdapter {

    private String tag = ActivityAdapter.tag;
    /**
     * These fields hold the order from the latest pay call. The result callbacks read them, so
     * they must be set before the channel answers.
     */
    private String orderID;
    private OrderInfo orderInfo;

    @Override
    public void pay(final Activity activity, final String orderID,
                    String channelOrderID, final OrderInfo orderInfo,
                    GameRoleInfo roleInfo) {
        Log.d(tag, "pay");
        this.orderID = orderID;
        this.orderInfo = orderInfo;

        // A null order is rejected before any of its fields are read. In that case
        // payFailed(String) sends an empty CP order ID.
        if (orderInfo == null) {
            Log.e(tag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        try {
            // The role is handed to CheckGameRoleInfo before the builder below reads its role and
            // server getters.
            CheckGameRoleInfo.setGameRoleInfo(roleInfo);
            // The price is the amount multiplied by 100 and rounded: 6.0 becomes "600", and 0.994
            // becomes "99". The ext info is the result of getOrderId.
            QuataVanPay pay = new QuataVanPay()
                    .setExtInfo(getOrderId())
                    .setProductId(orderInfo.getGoodsID())
                    .setProductName(orderInfo.getGoodsName())
                    .setProductDesc(orderInfo.getGoodsDesc())
                    .setProductCount(orderInfo.getCount() + "")
                    .setProductPrice(Math.round(orderInfo.getAmount() * 100.0) + "")
                    .setCurrencyName("金币")
                    .setExchangeRate("1")
                    .setRoleId(CheckGameRoleInfo.getGameRoleID())
                    .setRoleName(CheckGameRoleInfo.getGameRoleName())
                    .setServerId(CheckGameRoleInfo.getServerID())
                    .setServerName(CheckGameRoleInfo.getServerName());
            QuataVanApi.getInstance().onPay(pay);
        } catch (Exception ex) {
            // Any exception thrown while building or sending the order goes to ExCollector and
            // then becomes a pay failure that carries the exception's message.
            ExCollector.reportError(ex, ExNode.PAY);
            payFailed(ex);
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo,
                       GameRoleInfo roleInfo) {
        //	  厂商充值接口直接可以使用pay函数代替，请勿删除。如果方法内容为空，请勿删除。
    }

    @Override
    public String getPayParams() {
        //    若SDK提供用户中心支付，则调用此函数获取用户中充值的参数。若无特殊情况请勿修改。
        return null;
    }

    /**
     * A count of 1 gives the name alone. A count of 10 with the name "gems" gives "10gems".
     */
    public String getGoodsDes() {
        return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
                + orderInfo.getGoodsName();
    }

    /**
     * Falls back to the CP order ID when no QuickSDK order ID was stored. For example, an orderID
     * of "" returns orderInfo.getCpOrderID().
     */
    public String getOrderId() {
        return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
    }

    /**
     * Builds the callback address from the fixed host path, then the channel type, a slash, and
     * the product code.
     */
    public String getCallbackURL() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://callback.sdk.quicksdk.net/callback/").append(AppConfig.getInstance().getChannelType()).append("/").append(AppConfig.getInstance().getProductCode());
        return sb.toString();
    }

    public void paySuccessed() {
        Log.d(tag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onSuccess(orderID, orderInfo.getCpOrderID(),
                            orderInfo.getExtrasParams());
        }
    }

    /**
     * Logs the full stack trace, then passes the throwable's message as the failure reason.
     */
    public void payFailed(Throwable ex) {
        Log.e(tag, "pay failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(orderInfo.getCpOrderID(), ex.getMessage(), "");
        }
    }

    public void payFailed(String content) {
        Log.e(tag, "pay failed: " + content);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), content == null ? "" : content, "");
        }
    }

    public void payCanceled() {
        Log.d(tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onCancel(orderInfo.getCpOrderID());
        }
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The single PayAdapter is created when getInstance first touches this holder class.
     */
    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }


}
