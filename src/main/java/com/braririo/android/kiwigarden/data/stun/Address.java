/*
 * Holds an IP and port pair and converts it to and from "ip:port" text.
 */
package com.braririo.android.kiwigarden.data.stun;

public class Address {
    private String mIp;
    private int mPort;

    public Address(String address) {
        set(address);
    }

    public Address(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public String get() {
        return mIp + ":" + mPort;
    }

    public void set(String address) {
        String[] tokens = address.split(":");
        mIp = tokens[0];
        mPort = Integer.parseInt(tokens[1]);
    }

}
