// Stand-in for the Kyzh SDK's PayListener: answers a payment.
package com.kyzh.sdk2.listener;

public interface PayListener {
    void success(String message);

    void error(String message);
}
