/*
 * Generic single-method callback that delivers one value of type D.
 */
package com.quatavan.android.event;

public interface YWValueListener<D> {
    void onValue(D d);
}
