/*
 * Single-method callback that receives the OAID string.
 */
package com.quatavan.android.event;

public interface YWOAIDListener {
    void onFinished(String oaid);
}
