// Stand-in for the Kyzh SDK's GuestLoginListener: answers a role report (pushRoleInfo).
package com.kyzh.sdk2.listener;

public interface GuestLoginListener {
    void success();

    void error(String message);
}
