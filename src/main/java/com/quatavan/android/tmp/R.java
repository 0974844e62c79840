package com.quatavan.android.tmp;

@SuppressWarnings("all")
public final class R {
    private R() {
    }
}
