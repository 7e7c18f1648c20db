package com.braririo.android.kiwigarden.utils;

/**
 * A dotted version name such as 1.2.10, compared number by number; missing parts count as 0.
 */
public class VersionName implements Comparable<VersionName> {
    private final String[] mParts;

    public VersionName(String versionName) {
        mParts = versionName.split("\\.");
    }

    /**
     * @return 1 if this version is newer, -1 if older, 0 if the same.
     */
    @Override
    public int compareTo(VersionName other) {
        int length = Math.max(mParts.length, other.mParts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < mParts.length ? Integer.parseInt(mParts[i].trim()) : 0;
            int theirs = i < other.mParts.length ? Integer.parseInt(other.mParts[i].trim()) : 0;
            if (mine != theirs) {
                return mine > theirs ? 1 : -1;
            }
        }
        return 0;
    }
}
