/*
 * Builds a broadcast message for mobile clients as a header (message id and timestamp) and a body
 * (event type and a list of per-language entries), then turns it into JSON with Gson. The
 * constructor stamps the header, callers fill the body through its setters, and toJsonString
 * serialises the whole tree on each call. The nested types are package-private, so only code in
 * this package can name them when building a message.
 */
package com.braririo.android.kiwigarden.data.push;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastMobileMessageV2 {

    @SerializedName("header")
    Header mHeader = new Header();

    @SerializedName("body")
    Body mBody = new Body();

    /**
     * The timestamp is epoch milliseconds as a long, and the id joins it with the robot id, so
     * 1000 and "r7" give "1000:r7"; two messages made in the same millisecond for the same robot
     * share an id.
     */
    public BroadcastMobileMessageV2(String robotId) {
        mHeader.setTimestamp(System.currentTimeMillis());
        mHeader.setMsgId(mHeader.getTimestamp() + ":" + robotId);
    }

    public Header getHeader() {
        return mHeader;
    }

    /**
     * Replacing the header discards the id and timestamp the constructor set.
     */
    public void setHeader(Header header) {
        mHeader = header;
    }

    public Body getBody() {
        return mBody;
    }

    public void setBody(Body body) {
        mBody = body;
    }

    /**
     * Gson's default settings omit null fields, so a body whose event type or i18n list was never
     * set is written without those keys.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /**
     * One entry of the body's i18n list; each string field is written under its annotated key.
     */
    static class i18n {
        @SerializedName("langCode")
        String mLangCode;
        @SerializedName("title")
        String mTitle;
        @SerializedName("message")
        String mMessage;
        @SerializedName("image")
        String mImage;
        @SerializedName("tts")
        String mTts;
        @SerializedName("buttonTxt")
        String mButtonTxt;
        @SerializedName("goto")
        String mGoto;

        public String getLangCode() {
            return mLangCode;
        }

        public void setLangCode(String langCode) {
            mLangCode = langCode;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getMessage() {
            return mMessage;
        }

        public void setMessage(String message) {
            mMessage = message;
        }

        public String getImage() {
            return mImage;
        }

        public void setImage(String image) {
            mImage = image;
        }

        public String getTts() {
            return mTts;
        }

        public void setTts(String tts) {
            mTts = tts;
        }

        public String getButtonTxt() {
            return mButtonTxt;
        }

        public void setButtonTxt(String buttonTxt) {
            mButtonTxt = buttonTxt;
        }

        public String getGoto() {
            return mGoto;
        }

        public void setGoto(String gotoField) {
            mGoto = gotoField;
        }
    }

    static class Header {
        @SerializedName("mId")
        String mMsgId;
        @SerializedName("timestamp")
        long mTimestamp;

        public String getMsgId() {
            return mMsgId;
        }

        public void setMsgId(String msgId) {
            mMsgId = msgId;
        }

        public long getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(long timestamp) {
            mTimestamp = timestamp;
        }
    }

    static class Body {
        @SerializedName("eventType")
        String mEventType;
        @SerializedName("i18n")
        List<i18n> mI18n;

        /**
         * Starts with no i18n list, so getI18n returns null until setI18n is called.
         */
        Body() {
            mI18n = null;
        }

        public String getEventType() {
            return mEventType;
        }

        public void setEventType(String eventType) {
            mEventType = eventType;
        }

        public List<i18n> getI18n() {
            return mI18n;
        }

        public void setI18n(List<i18n> i18n) {
            mI18n = i18n;
        }
    }
}
