/*
 * Models a user as mapped by Gson: ids, names, birthday, avatar, role name, a list of login
 * identities, an update time, a face id and a family code. Most getters and setters pass values
 * through unchanged. The role is stored as its name string and converted through Role on each read
 * and write, and getFaceId substitutes 0 for a missing face id. toString builds a one-line dump,
 * using flattenIdentities to print each identity's provider and providerUserId.
 */
package com.braririo.lib.miboserviceclient.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.miboserviceclient.model.Role;

import java.util.List;

public class User {
    @Expose
    @SerializedName("miboId")
    private Long mMiboId;
    @Expose
    @SerializedName("userId")
    private Long mUserId;
    /**
     * These string fields start empty, and since the class has a no-argument constructor, they
     * stay empty rather than null when the JSON lacks their keys.
     */
    @Expose
    @SerializedName("nickName")
    private String mNickName = "";
    @Expose
    @SerializedName("name")
    private String mName = "";
    @Expose
    @SerializedName("birthday")
    private String mBirthday = "";
    @Expose
    @SerializedName("avatar")
    private String mAvatar = "";
    /**
     * Holds the role as its name; getRole and setRole convert between this string and Role.
     */
    @Expose
    @SerializedName("role")
    private String mRoleName = "";
    @Expose
    @SerializedName("identities")
    private List<Identity> mIdentities;
    /**
     * The updatedAt key is read into mModifyTime as a Long, unlike the string timestamps in the
     * theater models.
     */
    @Expose
    @SerializedName("updatedAt")
    private Long mModifyTime;
    @Expose
    @SerializedName("faceId")
    private Long faceId;
    @Expose
    @SerializedName("familyCode")
    private String familyCode;

    public Long getMiboId() {
        return mMiboId;
    }

    public void setMiboId(Long miboId) {
        this.mMiboId = miboId;
    }

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long userId) {
        this.mUserId = userId;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    /**
     * Converts the stored name through Role.withName on every call; nothing is cached.
     */
    public Role getRole() {
        return Role.withName(mRoleName);
    }

    /**
     * role must not be null, because toString() is called on it; the stored name is whatever
     * Role.toString returns.
     */
    public void setRole(Role role) {
        mRoleName = role.toString();
    }

    public List<Identity> getIdentities() {
        return mIdentities;
    }

    public void setIdentities(List<Identity> identities) {
        this.mIdentities = identities;
    }

    public Long getModifyTime() {
        return mModifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.mModifyTime = modifyTime;
    }

    /**
     * Returns 0L instead of null when no face id was set, so unboxing the result never throws.
     */
    public Long getFaceId() {
        return (faceId != null) ? faceId : 0L;
    }

    public void setFaceId(Long faceId) {
        this.faceId = faceId;
    }

    public String getFamilyCode() {
        return familyCode;
    }

    public void setFamilyCode(String familyCode) {
        this.familyCode = familyCode;
    }

    @Override
    public String toString() {
        return "User{" +
                "mMiboId=" + mMiboId +
                ", mUserId=" + mUserId +
                ", mNickName='" + mNickName + '\'' +
                ", mName='" + mName + '\'' +
                ", mBirthday='" + mBirthday + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mRoleName='" + mRoleName + '\'' +
                ", mIdentities=" + flattenIdentities(mIdentities) +
                ", mModifyTime=" + mModifyTime +
                ", faceId=" + faceId +
                '}';
    }

    /**
     * Renders two entries as {provider=a,providerUserId=1},{provider=b,providerUserId=2}, with no
     * enclosing brackets. An empty list gives {} and a null list gives the text null.
     */
    private String flattenIdentities(List<Identity> identities) {
        if (identities == null) {
            return "null";
        }
        int length = identities.size();
        if (length == 0) {
            return "{}";
        }
        StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            Identity identity = identities.get(i);
            strBuilder.append("{");
            strBuilder.append("provider=");
            strBuilder.append(identity.getProvider());
            strBuilder.append(",providerUserId=");
            strBuilder.append(identity.getProviderUserId());
            strBuilder.append("}");
            // Adds a comma after every entry but the last, so a single identity yields one brace
            // pair with no trailing comma.
            if (i < length - 1) {
                strBuilder.append(",");
            }
        }
        return strBuilder.toString();
    }

    /**
     * A static nested type, so Gson and callers can create it without a User instance; both fields
     * default to empty strings.
     */
    public static class Identity {
        @Expose
        @SerializedName("provider")
        private String mProvider = "";
        @Expose
        @SerializedName("providerUserId")
        private String mProviderUserId = "";

        public String getProvider() {
            return mProvider;
        }

        public void setProvider(String provider) {
            this.mProvider = provider;
        }

        public String getProviderUserId() {
            return mProviderUserId;
        }

        public void setProviderUserId(String providerUserId) {
            this.mProviderUserId = providerUserId;
        }
    }
}
