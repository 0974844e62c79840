// Stand-in for the Kyzh SDK's LogoutListener: answers a logout (or the channel's own logout).
package com.kyzh.sdk2.listener;

public interface LogoutListener {
    void success();

    void error(String message);
}
