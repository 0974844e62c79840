// Stand-in for the Kyzh SDK's InitListener: answers the SDK's init.
package com.kyzh.sdk2.listener;

public interface InitListener {
    void success();

    void error();
}
