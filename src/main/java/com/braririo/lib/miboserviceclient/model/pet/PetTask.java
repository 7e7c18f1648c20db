/*
 * Describes one pet task from JSON: numeric check fields, reward fields, localized text in
 * PetTaskI18N with a matching PetTaskI18NMeta, a reward image, a list of role strings and a type.
 * Gson fills the @Expose fields by their @SerializedName keys, and the Parcel constructor and
 * writeToParcel carry a task between Android components. Unlike PetRole, numbers travel through
 * writeValue and readValue, which store a type tag with each value, so a null Integer survives
 * parceling. Nested Parcelables parcel themselves with the flags passed to writeToParcel.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Pet task model class.
 */
public class PetTask implements Parcelable {
    /**
     * This field is an Integer, while PetTaskI18N keeps a String under the same key; the two come
     * from different JSON objects.
     */
    @Expose
    @SerializedName("achiUnlockSkillTxt")
    private Integer mAchiUnlockSkillTxt;
    @Expose
    @SerializedName("addTime")
    private Integer mAddTime;
    @Expose
    @SerializedName("addType")
    private Integer mAddType;
    /**
     * The check, reward and PetRole fields share the stat names activation, fullness, happiness
     * and intimacy, but nothing in this class relates them.
     */
    @Expose
    @SerializedName("checkActivation")
    private Integer mCheckActivation;
    /**
     * Each field ending in Bool is an Integer, not a boolean, and holds whatever number the JSON
     * gives; nothing here maps it to true or false.
     */
    @Expose
    @SerializedName("checkActivationBool")
    private Integer mCheckActivationBool;
    /**
     * checkDeco, checkEvent and checkItem each have Type and Value companions that Gson reads
     * separately; no method here links them.
     */
    @Expose
    @SerializedName("checkDeco")
    private Integer mCheckDeco;
    @Expose
    @SerializedName("checkDecoType")
    private Integer mCheckDecoType;
    @Expose
    @SerializedName("checkDecoValue")
    private Integer mCheckDecoValue;
    @Expose
    @SerializedName("checkEvent")
    private Integer mCheckEvent;
    @Expose
    @SerializedName("checkEventType")
    private Integer mCheckEventType;
    @Expose
    @SerializedName("checkEventValue")
    private Integer mCheckEventValue;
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
    private Integer mCheckItem;
    @Expose
    @SerializedName("checkItemType")
    private Integer mCheckItemType;
    @Expose
    @SerializedName("checkItemValue")
    private Integer mCheckItemValue;
    @Expose
    @SerializedName("checkTask")
    private Integer mCheckTask;
    @Expose
    @SerializedName("checkTaskBool")
    private Integer mCheckTaskBool;
    @Expose
    @SerializedName("descriptionVisibility")
    private Integer mDescriptionVisibility;
    @Expose
    @SerializedName("i18n")
    private PetTaskI18N mI18n;
    /**
     * Read from the JSON key i18n_meta. Its entries share the keys description, explain and name
     * with mI18n.
     */
    @Expose
    @SerializedName("i18n_meta")
    private PetTaskI18NMeta mI18n_meta;
    @Expose
    @SerializedName("id")
    private Integer mId;
    /**
     * lifeTime and addTime are plain Integers; this class attaches no unit to them.
     */
    @Expose
    @SerializedName("lifeTime")
    private Integer mLifeTime;
    @Expose
    @SerializedName("name")
    private String mName;
    @Expose
    @SerializedName("rewardActivation")
    private Integer mRewardActivation;
    /**
     * rewardDeco, rewardTasks and rewardRemoveTasks are kept as raw strings; this class does not
     * split or parse them.
     */
    @Expose
    @SerializedName("rewardDeco")
    private String mRewardDeco;
    @Expose
    @SerializedName("rewardEventDisable")
    private Integer mRewardEventDisable;
    @Expose
    @SerializedName("rewardEventEnable")
    private Integer mRewardEventEnable;
    @Expose
    @SerializedName("rewardFullness")
    private Integer mRewardFullness;
    @Expose
    @SerializedName("rewardHappiness")
    private Integer mRewardHappiness;
    /**
     * Both the structured reward image and the separate file name string are kept, and neither is
     * derived from the other here.
     */
    @Expose
    @SerializedName("rewardImage")
    private PetRewardImage mRewardImage;
    @Expose
    @SerializedName("rewardImageFileName")
    private String mRewardImageFileName;
    @Expose
    @SerializedName("rewardIntimacy")
    private Integer mRewardIntimacy;
    @Expose
    @SerializedName("rewardMotion")
    private String mRewardMotion;
    @Expose
    @SerializedName("rewardRemoveTasks")
    private String mRewardRemoveTasks;
    @Expose
    @SerializedName("rewardTasks")
    private String mRewardTasks;
    /**
     * Gson leaves this null when roles is absent from the JSON; see the constructor for its state
     * after unparceling.
     */
    @Expose
    @SerializedName("roles")
    private List<String> mRoles;
    /**
     * type is an Integer code; the class defines no constants for its values.
     */
    @Expose
    @SerializedName("type")
    private Integer mType;

    /**
     * Reads 43 values in exactly the order writeToParcel writes them. A change on one side that is
     * not mirrored on the other makes every later field read from the wrong position. The Integer
     * fields go through readValue, so one missing from the JSON comes back null.
     */
    protected PetTask(Parcel in) {
        // Each Integer is cast from the Object that readValue returns. The class loader argument
        // is used only for values such as Parcelables, not for a boxed Integer.
        mAchiUnlockSkillTxt = (Integer) in.readValue(Integer.class.getClassLoader());
        mAddTime = (Integer) in.readValue(Integer.class.getClassLoader());
        mAddType = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckActivation = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckActivationBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckDeco = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckDecoType = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckDecoValue = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckEvent = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckEventType = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckEventValue = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckFullness = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckFullnessBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckHappiness = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckHappinessBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckIntimacy = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckIntimacyBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckItem = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckItemType = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckItemValue = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckTask = (Integer) in.readValue(Integer.class.getClassLoader());
        mCheckTaskBool = (Integer) in.readValue(Integer.class.getClassLoader());
        mDescriptionVisibility = (Integer) in.readValue(Integer.class.getClassLoader());
        // The nested Parcelables are read with their own class loaders, which resolve the class
        // name stored by writeParcelable; any of them may come back null.
        mI18n = in.readParcelable(PetTaskI18N.class.getClassLoader());
        mI18n_meta = in.readParcelable(PetTaskI18NMeta.class.getClassLoader());
        mId = (Integer) in.readValue(Integer.class.getClassLoader());
        mLifeTime = (Integer) in.readValue(Integer.class.getClassLoader());
        // Strings use readString, matching writeString on the writing side. Each field must use
        // the same reader and writer pair on both sides.
        mName = in.readString();
        mRewardActivation = (Integer) in.readValue(Integer.class.getClassLoader());
        mRewardDeco = in.readString();
        mRewardEventDisable = (Integer) in.readValue(Integer.class.getClassLoader());
        mRewardEventEnable = (Integer) in.readValue(Integer.class.getClassLoader());
        mRewardFullness = (Integer) in.readValue(Integer.class.getClassLoader());
        mRewardHappiness = (Integer) in.readValue(Integer.class.getClassLoader());
        mRewardImage = in.readParcelable(PetRewardImage.class.getClassLoader());
        mRewardImageFileName = in.readString();
        mRewardIntimacy = (Integer) in.readValue(Integer.class.getClassLoader());
        mRewardMotion = in.readString();
        mRewardRemoveTasks = in.readString();
        mRewardTasks = in.readString();
        // A fresh ArrayList is assigned before readList fills it, so on a task rebuilt from a
        // Parcel mRoles is a list, possibly empty, rather than null.
        mRoles = new ArrayList<>();
        // readList appends each element that writeList stored; the String class loader serves the
        // element reads.
        in.readList(mRoles, String.class.getClassLoader());
        mType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR by reflection. newArray only allocates an array of
     * null slots for the framework to fill.
     */
    public static final Creator<PetTask> CREATOR = new Creator<PetTask>() {
        @Override
        public PetTask createFromParcel(Parcel in) {
            return new PetTask(in);
        }

        @Override
        public PetTask[] newArray(int size) {
            return new PetTask[size];
        }
    };

    public Integer getAchiUnlockSkillTxt() {
        return mAchiUnlockSkillTxt;
    }

    public Integer getAddTime() {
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

    public Integer getCheckDeco() {
        return mCheckDeco;
    }

    public Integer getCheckDecoType() {
        return mCheckDecoType;
    }

    public Integer getCheckDecoValue() {
        return mCheckDecoValue;
    }

    public Integer getCheckEvent() {
        return mCheckEvent;
    }

    public Integer getCheckEventType() {
        return mCheckEventType;
    }

    public Integer getCheckEventValue() {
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

    public Integer getCheckItem() {
        return mCheckItem;
    }

    public Integer getCheckItemType() {
        return mCheckItemType;
    }

    public Integer getCheckItemValue() {
        return mCheckItemValue;
    }

    public Integer getCheckTask() {
        return mCheckTask;
    }

    public Integer getCheckTaskBool() {
        return mCheckTaskBool;
    }

    public Integer getDescriptionVisibility() {
        return mDescriptionVisibility;
    }

    public PetTaskI18N getI18n() {
        return mI18n;
    }

    public PetTaskI18NMeta getI18nMeta() {
        return mI18n_meta;
    }

    public Integer getId() {
        return mId;
    }

    public Integer getLifeTime() {
        return mLifeTime;
    }

    public String getName() {
        return mName;
    }

    public Integer getRewardActivation() {
        return mRewardActivation;
    }

    public String getRewardDeco() {
        return mRewardDeco;
    }

    public Integer getRewardEventDisable() {
        return mRewardEventDisable;
    }

    public Integer getRewardEventEnable() {
        return mRewardEventEnable;
    }

    public Integer getRewardFullness() {
        return mRewardFullness;
    }

    public Integer getRewardHappiness() {
        return mRewardHappiness;
    }

    public PetRewardImage getRewardImage() {
        return mRewardImage;
    }

    public String getRewardImageFileName() {
        return mRewardImageFileName;
    }

    public Integer getRewardIntimacy() {
        return mRewardIntimacy;
    }

    public String getRewardMotion() {
        return mRewardMotion;
    }

    public String getRewardRemoveTasks() {
        return mRewardRemoveTasks;
    }

    public String getRewardTasks() {
        return mRewardTasks;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes show in this task and in any
     * later parceling.
     */
    public List<String> getRoles() {
        return mRoles;
    }

    public Integer getType() {
        return mType;
    }

    /**
     * Writes fields in exactly the sequence the Parcel constructor reads them. writeValue tags
     * each Integer so that null is stored as null, and writeString and writeParcelable also accept
     * null, each recording a marker that the constructor turns back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mAchiUnlockSkillTxt);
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
        dest.writeParcelable(mI18n, flags);
        dest.writeParcelable(mI18n_meta, flags);
        // mId goes through writeValue here, while PetRole writes its id with writeInt.
        dest.writeValue(mId);
        dest.writeValue(mLifeTime);
        dest.writeString(mName);
        dest.writeValue(mRewardActivation);
        dest.writeString(mRewardDeco);
        dest.writeValue(mRewardEventDisable);
        dest.writeValue(mRewardEventEnable);
        dest.writeValue(mRewardFullness);
        dest.writeValue(mRewardHappiness);
        dest.writeParcelable(mRewardImage, flags);
        dest.writeString(mRewardImageFileName);
        dest.writeValue(mRewardIntimacy);
        dest.writeString(mRewardMotion);
        dest.writeString(mRewardRemoveTasks);
        dest.writeString(mRewardTasks);
        // writeList stores the element count and then writes each string through writeValue.
        dest.writeList(mRoles);
        dest.writeValue(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
