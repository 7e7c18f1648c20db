/*
 * Holds one achievement entry, made of a task id, several texts, a visibility flag and a reward
 * image id, and lets it be passed through a Parcel. writeToParcel and the Parcel constructor must
 * list the fields in the same order, because the parcel data carries no field names.
 */
package com.braririo.service.facecontrol.achievement;

import android.os.Parcel;
import android.os.Parcelable;

public class Achievement implements Parcelable {
    public long taskId;
    public String name;//名称
    public String explain;//说明
    public String description;//描述
    public String unlockSkillTxt;//开放技能的名称
    public boolean descriptionVisibility;
    public long rewardImageId;//图片id

    // 初始化构造property
    public Achievement(long taskId, String name, String explain, String description,
                       String unlockSkillTxt, boolean descriptionVisibility, long rewardImageId) {
        this.taskId = taskId;
        this.name = name;
        this.explain = explain;
        this.description = description;
        this.unlockSkillTxt = unlockSkillTxt;
        this.descriptionVisibility = descriptionVisibility;
        this.rewardImageId = rewardImageId;
    }

    /**
     * Parcel readers use this to rebuild instances; newArray only allocates the array and leaves
     * every slot null.
     */
    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel in) {
            return new Achievement(in);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: long, four strings, byte, long.
     */
    protected Achievement(Parcel in) {
        taskId = in.readLong();
        name = in.readString();
        explain = in.readString();
        description = in.readString();
        unlockSkillTxt = in.readString();
        // The boolean travels as a byte, with 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        descriptionVisibility = in.readByte() != 0;
        rewardImageId = in.readLong();
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * 将属性写入Parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeString(name);
        dest.writeString(explain);
        dest.writeString(description);
        dest.writeString(unlockSkillTxt);
        dest.writeByte((byte) (descriptionVisibility ? 1 : 0));
        dest.writeLong(rewardImageId);
    }
}
