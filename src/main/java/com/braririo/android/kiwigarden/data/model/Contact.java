/*
 * Holds a contact's identity, names, birthday, avatar path, phone Wi-Fi MAC and two flags, and
 * passes them between Android components through Parcel. The Parcel constructor and writeToParcel
 * must handle the fields in the same order. getProviderInfoList and setProviderInfoList convert
 * the single provider string with Gson on every call.
 */
package com.braririo.android.kiwigarden.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A family member known to the robot. Stored as RealmContact, whose fields it mirrors; the
 * provider infos are kept as their JSON text, as RealmContact keeps them.
 */
public class Contact implements Parcelable {
    private String id;
    private long faceId;
    private String name;
    private String nickName;
    private String birthday;
    private String providerInfos;
    private String avatarPath;
    private String phoneWifiMac;
    private boolean isAdmin;
    private boolean isRecognized;

    public Contact() {
    }

    /**
     * Leaves the other fields at their defaults: faceId 0, both flags false, and the rest null.
     */
    public Contact(String id, String nickName, String avatarPath) {
        this.id = id;
        this.nickName = nickName;
        this.avatarPath = avatarPath;
    }

    /**
     * Copies every field; strings are immutable, so later setters on either object do not affect
     * the other. A null argument throws NullPointerException.
     */
    public Contact(Contact contact) {
        id = contact.id;
        faceId = contact.faceId;
        name = contact.name;
        nickName = contact.nickName;
        birthday = contact.birthday;
        providerInfos = contact.providerInfos;
        avatarPath = contact.avatarPath;
        phoneWifiMac = contact.phoneWifiMac;
        isAdmin = contact.isAdmin;
        isRecognized = contact.isRecognized;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two string reads would
     * silently exchange their values, and a mismatch between a string and the long shifts every
     * later field.
     */
    protected Contact(Parcel in) {
        id = in.readString();
        faceId = in.readLong();
        name = in.readString();
        nickName = in.readString();
        birthday = in.readString();
        providerInfos = in.readString();
        avatarPath = in.readString();
        phoneWifiMac = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isAdmin = in.readByte() != 0;
        isRecognized = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(faceId);
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(birthday);
        dest.writeString(providerInfos);
        dest.writeString(avatarPath);
        dest.writeString(phoneWifiMac);
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeByte((byte) (isRecognized ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Contacts from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFaceId() {
        return faceId;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProviderInfos() {
        return providerInfos;
    }

    public void setProviderInfos(String providerInfos) {
        this.providerInfos = providerInfos;
    }

    /**
     * A new list read from the JSON text, empty if there is none; setProviderInfoList stores a
     * changed list back.
     */
    public List<ProviderInfo> getProviderInfoList() {
        List<ProviderInfo> list = null;
        if (!TextUtils.isEmpty(providerInfos)) {
            // Gson returns null for the JSON text null, which setProviderInfoList(null) produces;
            // the fallback below then gives an empty list. Malformed text throws
            // JsonSyntaxException.
            list = new Gson().fromJson(providerInfos, new TypeToken<ArrayList<ProviderInfo>>() {
            }.getType());
        }
        return list != null ? list : new ArrayList<ProviderInfo>();
    }

    public void setProviderInfoList(List<ProviderInfo> providerInfoList) {
        // Example: a list with one ProviderInfo("a", "b") becomes
        // [{"provider":"a","providerId":"b"}], with the field names as keys; a null list becomes
        // the text null.
        providerInfos = new Gson().toJson(providerInfoList);
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getPhoneWifiMac() {
        return phoneWifiMac;
    }

    public void setPhoneWifiMac(String phoneWifiMac) {
        this.phoneWifiMac = phoneWifiMac;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isRecognized() {
        return isRecognized;
    }

    public void setRecognized(boolean recognized) {
        isRecognized = recognized;
    }

    @Override
    public String toString() {
        // Prints providerInfos as raw JSON without quotes, unlike the other string fields.
        return "Contact{id='" + id + "', faceId=" + faceId + ", name='" + name + "', nickName='" + nickName
                + "', birthday='" + birthday + "', providerInfos=" + providerInfos + ", avatarPath='" + avatarPath
                + "', phoneWifiMac='" + phoneWifiMac + "', isAdmin=" + isAdmin + ", isRecognized=" + isRecognized + '}';
    }

    /**
     * One sign-in identity of the contact: the provider's name and the user's id there.
     */
    public static class ProviderInfo {
        private String provider;
        private String providerId;

        /**
         * There are no setters, so both values are fixed at construction or by Gson when parsing.
         */
        public ProviderInfo(String provider, String providerId) {
            this.provider = provider;
            this.providerId = providerId;
        }

        public String getProvider() {
            return provider;
        }

        public String getProviderId() {
            return providerId;
        }
    }
}
