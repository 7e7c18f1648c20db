/*
 * Receives service connection events; subclasses must handle connecting, while disconnecting does
 * nothing by default.
 */
package com.xiaomi.smarthome.authlib;

public abstract class IInitCallBack {
    public void onServiceDisConnected() {
    }

    public abstract void onServiceConnected(int i);
}
