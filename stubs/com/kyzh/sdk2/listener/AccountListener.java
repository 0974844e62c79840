// Stand-in for the Kyzh SDK's AccountListener: answers a sign-in (or the channel's account switch).
package com.kyzh.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String message);
}
