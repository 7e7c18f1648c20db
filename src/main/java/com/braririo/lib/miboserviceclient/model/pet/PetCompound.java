/*
 * Holds one blend rule decoded from JSON: a blend id, lists of catalog, food, output and
 * output-type ids, a duration, a probability and a rule number. Every field is boxed or a list, so
 * an absent key leaves it null rather than zero.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PetCompound {
    @Expose
    @SerializedName("blendId")
    private Integer mBlendId;
    /**
     * The JSON key catalogId holds an array, so it maps to the list field mCatelogIds, which
     * getCatelogIds returns.
     */
    @Expose
    @SerializedName("catalogId")
    private List<Integer> mCatelogIds;
    @Expose
    @SerializedName("duration")
    private Long mDuration;
    @Expose
    @SerializedName("foodId")
    private List<Integer> mFoodIds;
    /**
     * outputId and outputType are separate arrays. The class does not link their entries or
     * compare their lengths.
     */
    @Expose
    @SerializedName("outputId")
    private List<Integer> mOutputIds;
    @Expose
    @SerializedName("outputType")
    private List<Integer> mOutputTypes;
    @Expose
    @SerializedName("probability")
    private Integer mProbability;
    @Expose
    @SerializedName("rule")
    private Integer mRule;

    public Integer getBlendId() {
        return mBlendId;
    }

    public List<Integer> getCatelogIds() {
        return mCatelogIds;
    }

    public Long getDuration() {
        return mDuration;
    }

    public List<Integer> getFoodIds() {
        return mFoodIds;
    }

    public List<Integer> getOutputIds() {
        return mOutputIds;
    }

    public List<Integer> getOutputTypes() {
        return mOutputTypes;
    }

    public Integer getProbability() {
        return mProbability;
    }

    public Integer getRule() {
        return mRule;
    }
}
