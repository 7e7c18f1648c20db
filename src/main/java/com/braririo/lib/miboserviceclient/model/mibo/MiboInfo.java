package com.braririo.lib.miboserviceclient.model.mibo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a device's display info: name, a numeric role and an image string. The role is a
 * raw int and stays 0 when the JSON omits it.
 */
public class MiboInfo {

    @SerializedName("name")
    @Expose
    private String mName;
    @SerializedName("role")
    @Expose
    private int mRole;
    @SerializedName("image")
    @Expose
    private String mImage;

    /**
     * @return The name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * @return The role
     */
    public int getRole() {
        return mRole;
    }

    /**
     * @param role The role
     */
    public void setRole(int role) {
        mRole = role;
    }

    /**
     * @return The image
     */
        public String getImage() {
            return mImage;
        }

    /**
     * @param image The image
     */
        public void setImage(String image) {
            mImage = image;
        }
}
