/*
 * Holds the parsed order reply. payModel picks between the main pay block and the app-store block,
 * and getPayUrl reads only the main block, returning an empty string when it is absent.
 */
package com.quatavan.android.data;

import android.text.TextUtils;

import com.quatavan.android.utils.YWUtils;

public class YWOrderResult {
    public String payModel;
    public String orderNum, orderMoneyFen;
    public MainPay mainPayData;
    /**
     * Holds the data for the app-store path chosen when isIosPay is true.
     */
    public IOSPay appstorePayData;

    /**
     * Only "2" counts; null and every other value, such as "1", give false.
     */
    public boolean isIosPay() {
        return TextUtils.equals(payModel, "2");
    }

    /**
     * Gives an empty string when mainPayData is absent, but passes a null payUrl through
     * unchanged.
     */
    public String getPayUrl() {
        return YWUtils.isNotEmpty(mainPayData) ? mainPayData.payUrl : "";
    }

    @Override
    public String toString() {
        return "BROrderResult{" +
                "payModel='" + payModel + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", orderMoneyFen='" + orderMoneyFen + '\'' +
                ", mainPayData=" + mainPayData +
                ", appStorePayData=" + appstorePayData +
                '}';
    }

    public static class MainPay {
        public String payUrl;

        @Override
        public String toString() {
            return "MainPay{payUrl='" + payUrl + "'}";
        }
    }

    public static class IOSPay {
        private String appstoreId, productName;

        @Override
        public String toString() {
            return "IOSPay{" +
                    "appstoreId='" + appstoreId + '\'' +
                    ", productName='" + productName + '\'' +
                    '}';
        }
    }
}
