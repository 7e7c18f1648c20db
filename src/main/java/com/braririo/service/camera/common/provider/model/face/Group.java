/*
 * Mutable bean for a group record with getters and setters only. Each KEY_ constant spells its
 * field's name, such as KEY_GROUP_ID "group_id", and no value is checked.
 */
package com.braririo.service.camera.common.provider.model.face;

public class Group {
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_PKG = "pkg";
    public static final String KEY_GROUP_NAME = "group_name";

    private long group_id;
    private String pkg;
    private String group_name;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
