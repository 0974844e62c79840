/*
 * Callbacks for SDK operations: each reports a QuataVanState, and login, pay and role updates also
 * pass the related bean.
 */
package com.quatavan.android.event;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;

public interface YWEventListener {
    void onInitFinished(QuataVanState state);

    void onLoginFinished(QuataVanState state, QuataVanUser user);

    void onProtocolEnd(QuataVanState state);

    void onPayFinished(QuataVanState state, QuataVanPay payInfo);

    void onUpRoleFinished(QuataVanState state, QuataVanRole roleInfo);

    void onLogoutFinished(QuataVanState state);

    void onExitFinished(QuataVanState state);
}
