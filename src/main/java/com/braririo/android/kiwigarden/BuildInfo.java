/*
 * Classifies the build by comparing BuildConfig.BUILD_TYPE with fixed build type names.
 */
package com.braririo.android.kiwigarden;

public final class BuildInfo {
    private BuildInfo() {}

    private final static String BUILD_TYPE_DEBUG = "debug";
    private final static String BUILD_TYPE_BETA = "beta";
    private final static String BUILD_TYPE_RELEASE = "release";
    private final static String BUILD_TYPE_RELEASE_DEBUG = "releaseDebuggable";

    /**
     * releaseDebuggable counts as both debug and release, so isDebugBuild and isReleaseBuild are
     * both true for it.
     */
    public static boolean isDebugBuild() {
        return BuildConfig.BUILD_TYPE.equals(BUILD_TYPE_DEBUG) || BuildConfig.BUILD_TYPE.equals(BUILD_TYPE_RELEASE_DEBUG);
    }

    /**
     * True only for the exact name beta, which matches neither the debug check nor the release
     * check.
     */
    public static boolean isBetaBuild() {
        return BuildConfig.BUILD_TYPE.equals(BUILD_TYPE_BETA);
    }

    public static boolean isReleaseBuild() {
        return BuildConfig.BUILD_TYPE.equals(BUILD_TYPE_RELEASE) || BuildConfig.BUILD_TYPE.equals(BUILD_TYPE_RELEASE_DEBUG);
    }


}
