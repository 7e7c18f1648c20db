/*
 * Builds a JSON status message about a robot: a header with a message id and timestamp, and a body
 * with info (name, role, birthday, fullness and three emotion values), hardware (battery) and the
 * current behavior. The constructor stamps the header, callers fill the pre-created body sections
 * through getBody() and their setters, and toJsonString serialises the tree with a fresh Gson on
 * each call. Every value, numbers included, is held as a String, so all of them appear quoted in
 * the JSON.
 */
package com.braririo.android.kiwigarden.data.push;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PushMessage {
    @SerializedName("header")
    Header mHeader = new Header();

    @SerializedName("body")
    Body mBody = new Body();

    /**
     * The timestamp is epoch milliseconds turned into text, so 1000 becomes "1000", and the id
     * appends the robot id to give "1000:r7"; unlike the broadcast message, the JSON timestamp
     * here is a string, not a number.
     */
    public PushMessage(String robotId) {
        mHeader.setTimestamp(String.valueOf(System.currentTimeMillis()));
        mHeader.setMsgId(mHeader.getTimestamp() + ":" + robotId);
    }

    public Header getHeader() {
        return mHeader;
    }

    /**
     * Replacing the header drops the constructor's id and timestamp.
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
     * Gson's defaults leave out null strings, but the three body sections are objects, so they are
     * still written, as {} when none of their fields were set.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    static class Header {
        @SerializedName("mId")
        String mMsgId;
        @SerializedName("timestamp")
        String mTimestamp;

        public String getMsgId() {
            return mMsgId;
        }

        public void setMsgId(String msgId) {
            mMsgId = msgId;
        }

        public String getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(String timestamp) {
            mTimestamp = timestamp;
        }
    }

    /**
     * All three sections are created eagerly, so chains such as getBody().getInfo().setName(...)
     * need no null checks unless a setter has stored null.
     */
    static class Body {
        @SerializedName("info")
        Info mInfo = new Info();
        @SerializedName("hardware")
        Hardware mHardware = new Hardware();
        @SerializedName("currentBehavior")
        CurrentBehavior mCurrentBehavior = new CurrentBehavior();

        public Body() {}

        public Info getInfo() {
            return mInfo;
        }

        public void setInfo(Info info) {
            mInfo = info;
        }

        public Hardware getHardware() {
            return mHardware;
        }

        public void setHardware(Hardware hardware) {
            mHardware = hardware;
        }

        public CurrentBehavior getCurrentBehavior() {
            return mCurrentBehavior;
        }

        public void setCurrentBehavior(CurrentBehavior currentBehavior) {
            mCurrentBehavior = currentBehavior;
        }

        /**
         * Fullness and the emotion values are strings like every other field, so callers convert
         * numbers to text before setting them.
         */
        static class Info {
            @SerializedName("name")
            String mName;
            @SerializedName("role")
            String mRole;
            @SerializedName("birthday")
            String mBirthday;
            @SerializedName("fullness")
            String mFullness;
            @SerializedName("emotionHappiness")
            String mEmotionHappiness;
            @SerializedName("emotionActivation")
            String mEmotionActivation;
            @SerializedName("emotionIntimacy")
            String mEmotionIntimacy;

            public String getName() {
                return mName;
            }

            public void setName(String name) {
                mName = name;
            }

            public String getRole() {
                return mRole;
            }

            public void setRole(String role) {
                mRole = role;
            }

            public String getBirthday() {
                return mBirthday;
            }

            public void setBirthday(String birthday) {
                mBirthday = birthday;
            }

            public String getFullness() {
                return mFullness;
            }

            public void setFullness(String fullness) {
                mFullness = fullness;
            }

            public String getEmotionHappiness() {
                return mEmotionHappiness;
            }

            public void setEmotionHappiness(String emotionHappiness) {
                mEmotionHappiness = emotionHappiness;
            }

            public String getEmotionActivation() {
                return mEmotionActivation;
            }

            public void setEmotionActivation(String emotionActivation) {
                mEmotionActivation = emotionActivation;
            }

            public String getEmotionIntimacy() {
                return mEmotionIntimacy;
            }

            public void setEmotionIntimacy(String emotionIntimacy) {
                mEmotionIntimacy = emotionIntimacy;
            }
        }

        /**
         * Battery is also kept as a string rather than a number.
         */
        static class Hardware {
            @SerializedName("battery")
            String mBattery;

            public String getBattery() {
                return mBattery;
            }

            public void setBattery(String battery) {
                mBattery = battery;
            }
        }

        static class CurrentBehavior {
            @SerializedName("behavior")
            String mBehavior;

            public String getBehavior() {
                return mBehavior;
            }

            public void setBehavior(String behavior) {
                mBehavior = behavior;
            }
        }
    }
}
