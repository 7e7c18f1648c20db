/*
 * Collects the filters and paging options for a volume listing request: category, channel and tag
 * ids, a language code, a sort statement, a page size, a page number and a status filter, each
 * with a default. The status filter is stored as a comma-separated string of names and can be set
 * from that string or from a bitmask of Volume flags. getStatus turns the string back into a list
 * of flag values.
 */
package com.braririo.lib.miboserviceclient.model.volume;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.VolumeField;

import java.util.ArrayList;
import java.util.List;

public class VolumesRequest {
    private Integer mMiboCategoryId;
    private Integer mChannelId;
    private Integer mTagId;
    private String mLangCode = "zh-CN";
    /**
     * Defaults to ascending order on VolumeField.VOLUME through getDefaultSortStatement, and
     * setStatement replaces it.
     */
    private Sort.Statement<VolumeField> mSortStatement = getDefaultSortStatement();
    private Integer mLimit = 20;
    private Integer mPagination = 1;
    private String mStatus = "published,unpublish";

    public static Sort.Statement<VolumeField> getDefaultSortStatement() {
        return Sort.with(VolumeField.class).ascBy(VolumeField.VOLUME);
    }
    public Integer getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public void setMiboCategoryId(Integer miboCategoryId) {
        mMiboCategoryId = miboCategoryId;
    }

    public Integer getChannelId() {
        return mChannelId;
    }

    public void setChannelId(Integer channelId) {
        mChannelId = channelId;
    }

    public Integer getTagId() {
        return mTagId;
    }

    public void setTagId(Integer tagId) {
        mTagId = tagId;
    }

    public String getLangCode() {
        return mLangCode;
    }

    public void setLangCode(String langCode) {
        mLangCode = langCode;
    }

    public Sort.Statement<VolumeField> getSortStatement() {
        return mSortStatement;
    }

    public void setStatement(Sort.Statement<VolumeField> statement) {
        mSortStatement = statement;
    }

    public Integer getLimit() {
        return mLimit;
    }

    public void setLimit(Integer limit) {
        // Clamps the page size to 1..300: 0 becomes 1, 500 becomes 300 and 50 is kept; passing
        // null throws on unboxing.
        mLimit = (limit < 1) ? 1 : (limit > 300) ? 300 : limit;
    }

    public Integer getPagination() {
        return mPagination;
    }

    public void setPagination(Integer pagination) {
        // Any value below 1, such as 0 or -3, becomes 1, so pages count from 1.
        mPagination = (pagination >= 1) ? pagination : 1;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public List<Integer> getStatus() {
        List<Integer> statusList = new ArrayList<>();
        // Splits on commas only and matches each token exactly, so names must be lowercase with no
        // spaces, and unknown tokens are skipped. The default "published,unpublish" yields [16,
        // 4096].
        String[] status = mStatus.split(",");
        for (String s : status) {
            switch (s) {
                case "draft":
                    statusList.add(Volume.FLAG_STATUS_DRAFT);
                    break;
                case "published":
                    statusList.add(Volume.FLAG_STATUS_PUBLISHED);
                    break;
                case "review":
                    statusList.add(Volume.FLAG_STATUS_REVIEW);
                    break;
                case "unpublish":
                    statusList.add(Volume.FLAG_STATUS_UNPUBLISH);
                    break;
                case "all":
                    statusList.add(Volume.FLAG_STATUS_ALL);
                    break;
            }
        }
        return statusList;
    }

    public String getStatusString() {
        return mStatus;
    }

    /**
     * {@link #setStatus(String)}
     * @param status flag
     *               ex: Volume.FLAG_STATUS_DRAFT | Volume.FLAG_STATUS_PUBLISHED
     */
    public void setStatus(int status) {
        StringBuilder sb = new StringBuilder();
        if ((status & Volume.FLAG_STATUS_DRAFT) != 0) {
            sb.append("draft,");
        }
        if ((status & Volume.FLAG_STATUS_PUBLISHED) != 0) {
            sb.append("published,");
        }
        if ((status & Volume.FLAG_STATUS_REVIEW) != 0) {
            sb.append("review,");
        }
        if ((status & Volume.FLAG_STATUS_UNPUBLISH) != 0) {
            sb.append("unpublish,");
        }
        if ((status & Volume.FLAG_STATUS_ALL) != 0) {
            // "all" is appended with no trailing comma because it is the last name this method can
            // add.
            sb.append("all");
        }
        String newStatus = sb.toString();
        // Drops the trailing comma left by the last matched name; for DRAFT | PUBLISHED (17) the
        // builder holds "draft,published," and this yields "draft,published".
        if (newStatus.charAt(newStatus.length() - 1) == ',') {
            newStatus = newStatus.substring(0, newStatus.length() - 1);
        }
        mStatus = newStatus;
    }
}
