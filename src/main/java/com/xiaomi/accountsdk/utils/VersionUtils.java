package com.xiaomi.accountsdk.utils;

public class VersionUtils {

    public static enum CodeBranch {
        /**
         * index 0.
         */
        Alpha,
        /**
         * index 1.
         */
        Dev,
        /**
         * index 2, the MIUI stable version.
         */
        MiuiStable;
    }

    /**
     * Starts as Alpha, so getVersion returns Android-1.2.0-Alpha until setToMiuiStableVersion
     * runs. No shown code sets Dev.
     */
    private static CodeBranch sCodeBranch = CodeBranch.Alpha;

    private static int VER_MAJOR = 1;
    private static int VER_MINOR = 1;
    private static int VER_PATCH = 0;

    private static int ALPHA_VER_MAJOR = 1;
    private static int ALPHA_VER_MINOR = 2;
    private static int ALPHA_VER_PATCH = 0;

    /**
     * get the code branch of this app version.
     *
     * @return Alpha, Dev or MiuiStable
     */
    public static CodeBranch getCodeBranch() {
        return sCodeBranch;
    }

    /**
     * set this to MIUI Stable version.
     */
    public static void setToMiuiStableVersion() {
        // This switch is one-way, since no shown method sets the branch back.
        VersionUtils.sCodeBranch = CodeBranch.MiuiStable;
    }

    public static boolean isMiuiStableVersion() {
        return sCodeBranch == CodeBranch.MiuiStable;
    }

    /**
     * get the current version string according to the code branch.
     *
     * @return a string like Android-1.2.0-Alpha, Android-1.1.0, Android-1.1.0-Stable
     */
    public static String getVersion() {
        switch (sCodeBranch) {
            case Alpha:
                // Alpha uses its own numbers, separate from VER_*.
                return String.format("Android-%d.%d.%d-Alpha", ALPHA_VER_MAJOR, ALPHA_VER_MINOR, ALPHA_VER_PATCH);
            case Dev:
                return String.format("Android-%d.%d.%d", VER_MAJOR, VER_MINOR, VER_PATCH);
            case MiuiStable:
                return String.format("Android-%d.%d.%d-Stable", VER_MAJOR, VER_MINOR, VER_PATCH);
            default:
                // Reached only if a CodeBranch constant is added without a case here.
                throw new IllegalStateException("bad enum");
        }
    }
}
