/*
 * Realm table of story box contents with fifteen columns, keyed by a string id. Public accessors
 * delegate to realmGet$/realmSet$, so a Realm-managed proxy reads and writes the stored row while
 * a detached instance keeps values in its own fields. Some facts are held twice in different
 * forms: a long duration and a text durationS, and JSON text and a path for the story. No code
 * here keeps either pair consistent.
 */
package com.braririo.android.kiwigarden.data.database;

import io.realm.RealmBoxContentRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A model class for story box contents, keyed by id.
 */
public class RealmBoxContent extends RealmObject implements RealmBoxContentRealmProxyInterface {
    /**
     * Realm allows one row per id string; storing a second content with the same id fails unless
     * written with an update-style insert, which replaces the row.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String album;
    private String artist;
    /**
     * Holds JSON as a plain string; Realm does not parse it, so malformed text is stored as is and
     * only fails where a caller parses it.
     */
    private String story_json;
    private String albumArtUrl;
    private String tag;
    private String genre;
    /**
     * The only long column; unset it is 0, and setDuration does not touch durationS.
     */
    private long duration;
    /**
     * A string column, so an unset favorite is null rather than false.
     */
    private String favorite;
    private String source;
    private String boxContentType;
    private String displayDescription;
    private String durationS;
    private String story_path;

    public String getId() {
        // Goes through realmGet$id because a managed proxy leaves the field itself empty; reading
        // this.id would give null there.
        return realmGet$id();
    }

    public void setId(String id) {
        // Realm refuses to change the primary key of a managed object, so the id must be set
        // before the content is stored.
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getAlbum() {
        return realmGet$album();
    }

    public void setAlbum(String album) {
        realmSet$album(album);
    }

    public String getArtist() {
        return realmGet$artist();
    }

    public void setArtist(String artist) {
        realmSet$artist(artist);
    }

    public String getStory_json() {
        return realmGet$story_json();
    }

    public void setStory_json(String story_json) {
        realmSet$story_json(story_json);
    }

    public String getAlbumArtUrl() {
        return realmGet$albumArtUrl();
    }

    public void setAlbumArtUrl(String albumArtUrl) {
        realmSet$albumArtUrl(albumArtUrl);
    }

    public String getTag() {
        return realmGet$tag();
    }

    public void setTag(String tag) {
        realmSet$tag(tag);
    }

    public String getGenre() {
        return realmGet$genre();
    }

    public void setGenre(String genre) {
        realmSet$genre(genre);
    }

    public long getDuration() {
        return realmGet$duration();
    }

    public void setDuration(long duration) {
        // Writes only the numeric duration; durationS keeps whatever text it had.
        realmSet$duration(duration);
    }

    public String getFavorite() {
        return realmGet$favorite();
    }

    public void setFavorite(String favorite) {
        realmSet$favorite(favorite);
    }

    public String getSource() {
        return realmGet$source();
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public String getBoxContentType() {
        return realmGet$boxContentType();
    }

    public void setBoxContentType(String boxContentType) {
        realmSet$boxContentType(boxContentType);
    }

    public String getDisplayDescription() {
        return realmGet$displayDescription();
    }

    public void setDisplayDescription(String displayDescription) {
        realmSet$displayDescription(displayDescription);
    }

    public String getDurationS() {
        return realmGet$durationS();
    }

    public void setDurationS(String durationS) {
        // Independent of setDuration: passing new text here leaves the long duration unchanged.
        realmSet$durationS(durationS);
    }

    public String getStory_path() {
        return realmGet$story_path();
    }

    public void setStory_path(String story_path) {
        // Sets only the path; story_json is left as it was, so the two may describe different
        // stories unless the caller updates them together.
        realmSet$story_path(story_path);
    }

    @Override
    public String realmGet$id() {
        // Field access for the unmanaged case; Realm's proxy subclass overrides each realmGet$ and
        // realmSet$ method to use the database instead.
        return this.id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$album() {
        return this.album;
    }

    @Override
    public void realmSet$album(String album) {
        this.album = album;
    }

    @Override
    public String realmGet$artist() {
        return this.artist;
    }

    @Override
    public void realmSet$artist(String artist) {
        this.artist = artist;
    }

    @Override
    public String realmGet$story_json() {
        return this.story_json;
    }

    @Override
    public void realmSet$story_json(String story_json) {
        this.story_json = story_json;
    }

    @Override
    public String realmGet$albumArtUrl() {
        return this.albumArtUrl;
    }

    @Override
    public void realmSet$albumArtUrl(String albumArtUrl) {
        this.albumArtUrl = albumArtUrl;
    }

    @Override
    public String realmGet$tag() {
        return this.tag;
    }

    @Override
    public void realmSet$tag(String tag) {
        this.tag = tag;
    }

    @Override
    public String realmGet$genre() {
        return this.genre;
    }

    @Override
    public void realmSet$genre(String genre) {
        this.genre = genre;
    }

    @Override
    public long realmGet$duration() {
        // Returns 0 for an instance whose duration was never set.
        return this.duration;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
    }

    @Override
    public String realmGet$favorite() {
        return this.favorite;
    }

    @Override
    public void realmSet$favorite(String favorite) {
        this.favorite = favorite;
    }

    @Override
    public String realmGet$source() {
        return this.source;
    }

    @Override
    public void realmSet$source(String source) {
        this.source = source;
    }

    @Override
    public String realmGet$boxContentType() {
        return this.boxContentType;
    }

    @Override
    public void realmSet$boxContentType(String boxContentType) {
        this.boxContentType = boxContentType;
    }

    @Override
    public String realmGet$displayDescription() {
        return this.displayDescription;
    }

    @Override
    public void realmSet$displayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
    }

    @Override
    public String realmGet$durationS() {
        return this.durationS;
    }

    @Override
    public void realmSet$durationS(String durationS) {
        this.durationS = durationS;
    }

    @Override
    public String realmGet$story_path() {
        return this.story_path;
    }

    @Override
    public void realmSet$story_path(String story_path) {
        this.story_path = story_path;
    }
}
