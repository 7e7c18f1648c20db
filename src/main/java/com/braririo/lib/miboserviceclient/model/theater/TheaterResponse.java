/*
 * Maps a theater response in which data holds three flat lists: miboCategories, miboChannels and
 * miboVolumeTags. Each list is built from the nested types declared here, not the package-level
 * MiboCategory and MiboChannel. The three list getters reach through mData directly, so callers
 * get the lists without touching Data. Each nested entry carries only an id, a name and two
 * timestamp strings.
 */
package com.braririo.lib.miboserviceclient.model.theater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class TheaterResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Dereferences mData, so it throws NullPointerException when the response carried no data
     * object; the two getters below share this precondition.
     */
    public List<MiboCategory> getMiboCategories() {
        return mData.mMiboCategories;
    }

    public List<MiboChannel> getMiboChannels() {
        return mData.mMiboChannels;
    }

    public List<MiboVolumeTag> getMiboVolumeTags() {
        return mData.mMiboVolumeTags;
    }

    /**
     * The fields are package-private and have no setters, so only Gson or code in this package
     * fills them.
     */
    public static class Data {
        @Expose
        @SerializedName("miboCategories")
        List<MiboCategory> mMiboCategories;
        @Expose
        @SerializedName("miboChannels")
        List<MiboChannel> mMiboChannels;
        @Expose
        @SerializedName("miboVolumeTags")
        List<MiboVolumeTag> mMiboVolumeTags;
    }

    /**
     * Inside TheaterResponse this name resolves to this nested class, so the lists here hold
     * entries read from miboCategoryId and categoryName rather than the package-level MiboCategory
     * fields.
     */
    public static class MiboCategory {
        @Expose
        @SerializedName("miboCategoryId")
        int mCategoryId;
        @Expose
        @SerializedName("categoryName")
        String mName;
        @Expose
        @SerializedName("createdAt")
        String mCreatedAt;
        @Expose
        @SerializedName("updatedAt")
        String mUpdatedAt;

        public int getCategoryId() {
            return mCategoryId;
        }

        public String getName() {
            return mName;
        }

        public String getCreatedAt() {
            return mCreatedAt;
        }

        public String getUpdatedAt() {
            return mUpdatedAt;
        }
    }

    public static class MiboChannel {
        @Expose
        @SerializedName("miboChannelId")
        int mChannelId;
        @Expose
        @SerializedName("name")
        String mName;
        @Expose
        @SerializedName("createdAt")
        String mCreatedAt;
        @Expose
        @SerializedName("updatedAt")
        String mUpdatedAt;

        public int getChannelId() {
            return mChannelId;
        }

        public String getName() {
            return mName;
        }

        public String getCreatedAt() {
            return mCreatedAt;
        }

        public String getUpdatedAt() {
            return mUpdatedAt;
        }
    }

    /**
     * A volume tag entry keyed by tagId, with its name read from the name key.
     */
    public static class MiboVolumeTag {
        @Expose
        @SerializedName("tagId")
        int mTagId;
        @Expose
        @SerializedName("name")
        String mName;
        @Expose
        @SerializedName("createdAt")
        String mCreatedAt;
        @Expose
        @SerializedName("updatedAt")
        String mUpdatedAt;

        public int getTagId() {
            return mTagId;
        }

        public String getName() {
            return mName;
        }

        public String getCreatedAt() {
            return mCreatedAt;
        }

        public String getUpdatedAt() {
            return mUpdatedAt;
        }
    }


}
