/*
 * Holds a user name, a password and an expiry value as strings, with plain getters and setters and
 * no checks on content or format.
 */
package com.braririo.android.kiwigarden.data.push;

public class PushInfo {
    private String mUserName;
    private String mPassword;
    private String mExpireAt;

    /**
     * Starts every field as "" rather than null, so the getters return non-null until a setter
     * stores null.
     */
    public PushInfo() {
        mUserName = "";
        mPassword = "";
        mExpireAt = "";
    }

    public PushInfo(String userName, String password, String expireAt) {
        mUserName = userName;
        mPassword = password;
        mExpireAt = expireAt;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getExpireAt() {
        return mExpireAt;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setExpireAt(String expireAt) {
        mExpireAt = expireAt;
    }

    /**
     * Prints all three fields, the password value included.
     */
    @Override
    public String toString() {
        return "PushInfo{" +
                "mUserName='" + mUserName + '\'' +
                ", mPassword='" + mPassword + '\'' +
                ", mExpireAt='" + mExpireAt + '\'' +
                '}';
    }
}
