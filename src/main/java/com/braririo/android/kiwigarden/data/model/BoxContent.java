/*
 * Holds the metadata of one playable item (title, artist, album, duration, source, art URL, type,
 * tag, favorite flag, story path and story JSON) as a Serializable bean. The full constructor
 * takes every value as a String and derives the numeric duration from its duration argument. After
 * that, each getter and setter reads or writes one field, and nothing ties the fields together.
 */
package com.braririo.android.kiwigarden.data.model;

import java.io.Serializable;

public class BoxContent implements Serializable {

    private String title;
    private String artist;
    private String album;
    /**
     * Numeric duration, filled by the full constructor from the string form. setDuration changes
     * only this field, so it and durationS can differ once either setter is used.
     */
    private long duration;
    /**
     * String form of the duration as passed to the full constructor, kept alongside the parsed
     * long.
     */
    private String durationS;
    private String source;
    private String genre;
    private String displayDescription;
    private String albumArtUrl;
    private String id;
    private String boxContentType;
    private String tag;
    private String favorite;
    private String story_path;
    private String story_json;

    /**
     * Leaves every reference field null and duration at 0, so getDuration returns 0 until
     * setDuration is called.
     */
    public BoxContent() {
    }

    /**
     * The argument order differs from the field order: id comes after favorite, and duration
     * arrives as a String.
     */
    public BoxContent(String title, String artist, String album, String duration, String source, String genre, String displayDescription, String albumArtUrl, String boxContentType, String tag, String favorite, String id, String story_path, String story_json) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.durationS = duration;
        // Long.valueOf needs a decimal integer string: "215000" gives 215000L. Null, "", "3.5" or
        // a value beyond the long range throws NumberFormatException, and no object is created.
        this.duration = Long.valueOf(this.durationS);
        this.source = source;
        this.genre = genre;
        this.displayDescription = displayDescription;
        this.albumArtUrl = albumArtUrl;
        this.boxContentType = boxContentType;
        this.tag = tag;
        this.favorite = favorite;
        this.id = id;
        this.story_path = story_path;
        this.story_json = story_json;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getDurationS() {
        return durationS;
    }

    public void setDurationS(String durationS) {
        this.durationS = durationS;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
    }

    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    public void setAlbumArtUrl(String albumArtUrl) {
        this.albumArtUrl = albumArtUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBoxContentType() {
        return boxContentType;
    }

    public void setBoxContentType(String boxContentType) {
        this.boxContentType = boxContentType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getStory_path() {
        return story_path;
    }

    public void setStory_path(String story_path) {
        this.story_path = story_path;
    }

    public String getStory_json() {
        return story_json;
    }

    public void setStory_json(String story_json) {
        this.story_json = story_json;
    }
}
