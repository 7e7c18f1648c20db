/*
 * Holds the settings that set one kind of box screen apart: string resource ids for the main title
 * and the search screen texts, a numeric box type and a content type label. Each subclass fills
 * every field in its constructor. The series fragment sends an instance through its arguments as
 * JSON and reads it back as a plain Config.
 */
package com.braririo.android.kiwigarden.storybox.select;

public class Config {
    private int mTitle;
    /**
     * The series fragment compares this against 2 to choose how its playback card is shown.
     */
    private int mBoxType;
    private String mBoxContentType;

    private int mSearchTitle;
    private int mSearchHint;
    private int mSearchResult;
    private int mSearchRecent;

    public int getTitle() {
        return mTitle;
    }

    public void setTitle(int mTitle) {
        this.mTitle = mTitle;
    }

    public int getSearchTitle() {
        return mSearchTitle;
    }

    public void setSearchTitle(int mSearchTitle) {
        this.mSearchTitle = mSearchTitle;
    }

    public int getSearchHint() {
        return mSearchHint;
    }

    public void setSearchHint(int mSearchHint) {
        this.mSearchHint = mSearchHint;
    }

    public int getSearchResult() {
        return mSearchResult;
    }

    public void setSearchResult(int mSearchResult) {
        this.mSearchResult = mSearchResult;
    }

    public int getSearchRecent() {
        return mSearchRecent;
    }

    public void setSearchRecent(int mSearchRecent) {
        this.mSearchRecent = mSearchRecent;
    }

    public int getBoxType() {
        return mBoxType;
    }

    public void setBoxType(int mBoxType) {
        this.mBoxType = mBoxType;
    }

    public String getBoxContentType() {
        return mBoxContentType;
    }

    public void setBoxContentType(String mBoxContentType) {
        this.mBoxContentType = mBoxContentType;
    }
}
