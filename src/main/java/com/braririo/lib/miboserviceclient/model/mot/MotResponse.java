/*
 * Holds the decoded form of a JSON reply that has a status and a data array, with Gson filling
 * each field from the key named in its @SerializedName. Each Data entry pairs a MotHeader, which
 * has a timestamp and an mId string, with a MotBody, which has an event type, a day value and a
 * list of I18nResponse texts, one per language. Callers go from status to data, then to header or
 * body, then to the i18n list. Each getter returns the field as it was decoded, or null when its
 * key was absent.
 */
package com.braririo.lib.miboserviceclient.model.mot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class MotResponse {

    @SerializedName("status")
    @Expose
    private ResponseStatus status;

    @SerializedName("data")
    @Expose
    private List<Data> data;

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Takes the same List type as the import, written out in full. The list is stored as given,
     * not copied.
     */
    public void setData(java.util.List<Data> data) {
        this.data = data;
    }

    //return message
    public class Data {
        /**
         * One element of the data array, pairing the header and body objects of the reply.
         */
        @SerializedName("header")
        @Expose
        private MotHeader header;

        @SerializedName("body")
        @Expose
        private MotBody body;

        public MotHeader getHeader() {
            return header;
        }

        public MotBody getBody() {
            return body;
        }
    }

    //return header
    public class MotHeader {
        @SerializedName("timestamp")
        @Expose
        private String timestamp;

        @SerializedName("mId")
        @Expose
        private String mId;

        public String getmId() {
            return mId;
        }

        public String getTimestamp() {
            return timestamp;
        }

    }

    //return body
    public class MotBody {
        @SerializedName("eventType")
        @Expose
        private String eventType;

        @SerializedName("dayOfMot")
        @Expose
        private String dayOfMot;

        /**
         * The JSON key is i18n but the field is named i18nList. getI18nList returns it, or null if
         * the key was missing.
         */
        @SerializedName("i18n")
        @Expose
        private List<I18nResponse> i18nList;

        public String getEventType() {
            return eventType;
        }

        public String getDayOfMot() {
            return dayOfMot;
        }

        public List<I18nResponse> getI18nList() {
            return i18nList;
        }
    }

    //return i18n
    public class I18nResponse {
        /**
         * Each entry holds one language's texts, identified by langCode.
         */
        @SerializedName("langCode")
        private String langCode;

        @SerializedName("title")
        private String title;

        @SerializedName("message")
        private String message;

        @SerializedName("buttonTxt")
        private String buttonTxt;

        /**
         * goto is a reserved word in Java, so the JSON key goto maps onto the field gotoTxt.
         */
        @SerializedName("goto")
        @Expose
        private String gotoTxt;

        @SerializedName("image")
        @Expose
        private String image;

        @SerializedName("tts")
        @Expose
        private String tts;

        public String getTts() {
            return tts;
        }

        public String getGotoTxt() {
            return gotoTxt;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getLangCode() {
            return langCode;
        }

        public String getButtonTxt() {
            return buttonTxt;
        }
    }
}
