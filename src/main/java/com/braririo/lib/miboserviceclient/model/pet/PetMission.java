/*
 * Holds one pet mission record decoded by Gson from JSON and carried between Android components as
 * a Parcelable. Each field is bound to a JSON key through @SerializedName, and the check and
 * reward groups are stored as boxed values, so a key absent from the JSON stays null. The Parcel
 * constructor and writeToParcel form one pair: they must read and write the same fields, with the
 * same Parcel methods, in the same order, or every later field is read from the wrong bytes.
 * CREATOR is how Android rebuilds an instance from a Parcel.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The getters return the stored references directly, so a caller that changes a returned list
 * changes this mission's state.
 */
public class PetMission implements Parcelable {
    @Expose
    @SerializedName("achiUnlockSkillTxt")
    private String mAchiUnlockSkillTxt;

    /**
     * Boxed numeric types are used throughout so that an absent JSON key and a zero value stay
     * distinct; writeValue and readValue keep that null through parcelling.
     */
    @Expose
    @SerializedName("addTime")
    private Long mAddTime;

    @Expose
    @SerializedName("addType")
    private Integer mAddType;

    @Expose
    @SerializedName("checkActivation")
    private Integer mCheckActivation;

    @Expose
    @SerializedName("checkActivationBool")
    private Integer mCheckActivationBool;

    @Expose
    @SerializedName("checkDeco")
    private Long mCheckDeco;

    @Expose
    @SerializedName("checkDecoType")
    private Integer mCheckDecoType;

    @Expose
    @SerializedName("checkDecoValue")
    private Long mCheckDecoValue;

    @Expose
    @SerializedName("checkEvent")
    private Long mCheckEvent;

    @Expose
    @SerializedName("checkEventType")
    private Integer mCheckEventType;

    @Expose
    @SerializedName("checkEventValue")
    private Long mCheckEventValue;

    @Expose
    @SerializedName("checkFullness")
    private Integer mCheckFullness;

    @Expose
    @SerializedName("checkFullnessBool")
    private Integer mCheckFullnessBool;

    @Expose
    @SerializedName("checkHappiness")
    private Integer mCheckHappiness;

    @Expose
    @SerializedName("checkHappinessBool")
    private Integer mCheckHappinessBool;

    @Expose
    @SerializedName("checkIntimacy")
    private Integer mCheckIntimacy;

    @Expose
    @SerializedName("checkIntimacyBool")
    private Integer mCheckIntimacyBool;

    @Expose
    @SerializedName("checkItem")
    private Long mCheckItem;

    @Expose
    @SerializedName("checkItemType")
    private Integer mCheckItemType;

    @Expose
    @SerializedName("checkItemValue")
    private Long mCheckItemValue;

    @Expose
    @SerializedName("checkTask")
    private Long mCheckTask;

    @Expose
    @SerializedName("checkTaskBool")
    private Integer mCheckTaskBool;

    @Expose
    @SerializedName("descriptionVisibility")
    private Integer mDescriptionVisibility;

    /**
     * This nested object is decoded from the "i18n" JSON object and parcelled with
     * writeParcelable, so it can be null both after JSON decoding and after a Parcel round trip.
     */
    @Expose
    @SerializedName("i18n")
    private PetMissionI18N mPetMissonI18N;

    @Expose
    @SerializedName("id")
    private Long mId;

    @Expose
    @SerializedName("lifeTime")
    private Long mLifeTime;

    @Expose
    @SerializedName("rewardActivation")
    private Float mRewardActivation;

    @Expose
    @SerializedName("rewardDeco")
    private Long mRewardDeco;

    /**
     * After a Parcel round trip this list is never null: a null list is written as a -1 length,
     * and readList then adds nothing to the empty list the constructor creates.
     */
    @Expose
    @SerializedName("rewardEventDisable")
    private List<Long> mRewardEventDisable;

    @Expose
    @SerializedName("rewardEventEnable")
    private List<Long> mRewardEventEnable;

    @Expose
    @SerializedName("rewardFullness")
    private Float mRewardFullness;

    @Expose
    @SerializedName("rewardHappiness")
    private Float mRewardHappiness;

    @Expose
    @SerializedName("rewardImage")
    private PetImage mRewardImage;

    @Expose
    @SerializedName("rewardIntimacy")
    private Float mRewardIntimacy;

    /**
     * Unlike the Long lists, a null here survives parcelling as null, because
     * createStringArrayList returns null when it reads the -1 length that writeStringList writes
     * for null.
     */
    @Expose
    @SerializedName("rewardMotion")
    private List<String> mRewardMotion;

    @Expose
    @SerializedName("rewardRemoveTasks")
    private List<Long> mRewardRemoveTasks;

    @Expose
    @SerializedName("rewardTasks")
    private List<Long> mRewardTasks;

    @Expose
    @SerializedName("type")
    private Integer mType;

    /**
     * Creating an instance this way leaves every field null until Gson fills in the keys present
     * in the JSON.
     */
    public PetMission() {
    }

    /**
     * The reads follow writeToParcel one for one. For example, moving mId ahead of mLifeTime on
     * only one side would put the lifetime value into mId.
     */
    protected PetMission(Parcel in) {
        mAchiUnlockSkillTxt = in.readString();
        // readValue reads the type tag that writeValue wrote, so a null written for mAddTime comes
        // back as null, and the cast only checks the decoded Long.
        mAddTime = (Long) in.readValue(Long.class.getClassLoader());
        mAddType = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckActivation = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckActivationBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckDeco = (Long) in.readValue(Long.class.getClassLoader());
        mCheckDecoType = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckDecoValue = (Long) in.readValue(Long.class.getClassLoader());
        mCheckEvent = (Long) in.readValue(Long.class.getClassLoader());
        mCheckEventType = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckEventValue = (Long) in.readValue(Long.class.getClassLoader());
        mCheckFullness = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckFullnessBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckHappiness = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckHappinessBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckIntimacy = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckIntimacyBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckItem = (Long) in.readValue(Long.class.getClassLoader());
        mCheckItemType = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckItemValue = (Long) in.readValue(Long.class.getClassLoader());
        mCheckTask = (Long) in.readValue(Long.class.getClassLoader());
        mCheckTaskBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mDescriptionVisibility = (Integer) in.readValue(Integer.class.getClassLoader());
        // The PetMissionI18N class loader lets readParcelable find that class's CREATOR; it
        // returns null when a null was written.
        mPetMissonI18N = (PetMissionI18N) in.readParcelable(PetMissionI18N.class.getClassLoader());
        mId = (Long) in.readValue(Long.class.getClassLoader());
        mLifeTime = (Long) in.readValue(Long.class.getClassLoader());
        mRewardActivation = (Float) in.readValue(Float.class.getClassLoader());
        mRewardDeco = (Long) in.readValue(Long.class.getClassLoader());
        // readList appends into an existing list instead of returning one, so the list has to be
        // allocated before each read.
        mRewardEventDisable = new ArrayList<Long>();
        in.readList(mRewardEventDisable, Long.class.getClassLoader());
        mRewardEventEnable = new ArrayList<Long>();
        in.readList(mRewardEventEnable, Long.class.getClassLoader());
        mRewardFullness = (Float) in.readValue(Float.class.getClassLoader());
        mRewardHappiness = (Float) in.readValue(Float.class.getClassLoader());
        mRewardImage = (PetImage) in.readParcelable(PetImage.class.getClassLoader());
        mRewardIntimacy = (Float) in.readValue(Float.class.getClassLoader());
        // This returns a new list, or null, so it needs no allocation beforehand.
        mRewardMotion = in.createStringArrayList();
        mRewardRemoveTasks = new ArrayList<Long>();
        in.readList(mRewardRemoveTasks, Long.class.getClassLoader());
        mRewardTasks = new ArrayList<Long>();
        in.readList(mRewardTasks, Long.class.getClassLoader());
        mType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getAchiUnlockSkillTxt() {
        return mAchiUnlockSkillTxt;
    }

    public Long getAddTime() {
        return mAddTime;
    }

    public Integer getAddType() {
        return mAddType;
    }

    public Integer getCheckActivation() {
        return mCheckActivation;
    }

    public Integer getCheckActivationBool() {
        return mCheckActivationBool;
    }

    public Long getCheckDeco() {
        return mCheckDeco;
    }

    public Integer getCheckDecoType() {
        return mCheckDecoType;
    }

    public Long getCheckDecoValue() {
        return mCheckDecoValue;
    }

    public Long getCheckEvent() {
        return mCheckEvent;
    }

    public Integer getCheckEventType() {
        return mCheckEventType;
    }

    public Long getCheckEventValue() {
        return mCheckEventValue;
    }

    public Integer getCheckFullness() {
        return mCheckFullness;
    }

    public Integer getCheckFullnessBool() {
        return mCheckFullnessBool;
    }

    public Integer getCheckHappiness() {
        return mCheckHappiness;
    }

    public Integer getCheckHappinessBool() {
        return mCheckHappinessBool;
    }

    public Integer getCheckIntimacy() {
        return mCheckIntimacy;
    }

    public Integer getCheckIntimacyBool() {
        return mCheckIntimacyBool;
    }

    public Long getCheckItem() {
        return mCheckItem;
    }

    public Integer getCheckItemType() {
        return mCheckItemType;
    }

    public Long getCheckItemValue() {
        return mCheckItemValue;
    }

    public Long getCheckTask() {
        return mCheckTask;
    }

    public Integer getCheckTaskBool() {
        return mCheckTaskBool;
    }

    public Integer getDescriptionVisibility() {
        return mDescriptionVisibility;
    }

    public PetMissionI18N getPetMissonI18N() {
        return mPetMissonI18N;
    }

    public Long getId() {
        return mId;
    }

    public Long getLifeTime() {
        return mLifeTime;
    }

    public Float getRewardActivation() {
        return mRewardActivation;
    }

    public Long getRewardDeco() {
        return mRewardDeco;
    }

    public List<Long> getRewardEventDisable() {
        return mRewardEventDisable;
    }

    public List<Long> getRewardEventEnable() {
        return mRewardEventEnable;
    }

    public Float getRewardFullness() {
        return mRewardFullness;
    }

    public Float getRewardHappiness() {
        return mRewardHappiness;
    }

    public PetImage getRewardImage() {
        return mRewardImage;
    }

    public Float getRewardIntimacy() {
        return mRewardIntimacy;
    }

    public List<String> getRewardMotion() {
        return mRewardMotion;
    }

    public List<Long> getRewardRemoveTasks() {
        return mRewardRemoveTasks;
    }

    public List<Long> getRewardTasks() {
        return mRewardTasks;
    }

    public Integer getType() {
        return mType;
    }

    /**
     * Every boxed scalar goes through writeValue, which writes a type tag and then the value, or a
     * null marker, so the matching readValue can restore nulls without separate presence flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAchiUnlockSkillTxt);
        dest.writeValue(mAddTime);
        dest.writeValue(mAddType);
        dest.writeValue(mCheckActivation);
        dest.writeValue(mCheckActivationBool);
        dest.writeValue(mCheckDeco);
        dest.writeValue(mCheckDecoType);
        dest.writeValue(mCheckDecoValue);
        dest.writeValue(mCheckEvent);
        dest.writeValue(mCheckEventType);
        dest.writeValue(mCheckEventValue);
        dest.writeValue(mCheckFullness);
        dest.writeValue(mCheckFullnessBool);
        dest.writeValue(mCheckHappiness);
        dest.writeValue(mCheckHappinessBool);
        dest.writeValue(mCheckIntimacy);
        dest.writeValue(mCheckIntimacyBool);
        dest.writeValue(mCheckItem);
        dest.writeValue(mCheckItemType);
        dest.writeValue(mCheckItemValue);
        dest.writeValue(mCheckTask);
        dest.writeValue(mCheckTaskBool);
        dest.writeValue(mDescriptionVisibility);
        // The flags are passed on so that the nested i18n object is written under the same
        // parcelling mode as this mission.
        dest.writeParcelable(mPetMissonI18N, flags);
        dest.writeValue(mId);
        dest.writeValue(mLifeTime);
        dest.writeValue(mRewardActivation);
        dest.writeValue(mRewardDeco);
        // writeList writes each Long with its own type tag, which lets readList in the constructor
        // decode the elements with the Long class loader.
        dest.writeList(mRewardEventDisable);
        dest.writeList(mRewardEventEnable);
        dest.writeValue(mRewardFullness);
        dest.writeValue(mRewardHappiness);
        // The reward image is written as a nested Parcelable and read back in the constructor as a
        // PetImage, in the same position in the sequence.
        dest.writeParcelable(mRewardImage, flags);
        dest.writeValue(mRewardIntimacy);
        // writeStringList pairs with createStringArrayList in the constructor. Switching either
        // side to writeList or readList would change the byte layout.
        dest.writeStringList(mRewardMotion);
        dest.writeList(mRewardRemoveTasks);
        dest.writeList(mRewardTasks);
        dest.writeValue(mType);
    }

    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by its exact name when it unmarshals a PetMission, for
     * example when it comes out of an Intent extra.
     */
    public static final Creator<PetMission> CREATOR = new Creator<PetMission>() {
        @Override
        public PetMission createFromParcel(Parcel in) {
            return new PetMission(in);
        }

        @Override
        public PetMission[] newArray(int size) {
            return new PetMission[size];
        }
    };
}
