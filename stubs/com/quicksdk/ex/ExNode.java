// Stand-in for QuickSDK's ExNode: the step of the adapter at which an error was caught, for ExCollector.
package com.quicksdk.ex;

public enum ExNode {
    INIT,
    LOGIN,
    LOGOUT,
    PAY,
    EXIT
}
