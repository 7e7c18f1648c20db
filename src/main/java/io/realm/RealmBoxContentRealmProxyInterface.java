/*
 * Declares paired realmGet$ and realmSet$ accessors for a box content record, covering its String
 * id, descriptive text, artwork URL, stored story data and playback duration.
 */
package io.realm;

public interface RealmBoxContentRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$album();
    public void realmSet$album(String value);
    public String realmGet$artist();
    public void realmSet$artist(String value);
    public String realmGet$story_json();
    public void realmSet$story_json(String value);
    public String realmGet$albumArtUrl();
    public void realmSet$albumArtUrl(String value);
    public String realmGet$tag();
    public void realmSet$tag(String value);
    public String realmGet$genre();
    public void realmSet$genre(String value);
    /**
     * Duration is declared as a long, while durationS further down is a distinct String-typed
     * field with its own accessor pair.
     */
    public long realmGet$duration();
    public void realmSet$duration(long value);
    /**
     * Favorite is typed as String rather than boolean, so callers exchange its value as text.
     */
    public String realmGet$favorite();
    public void realmSet$favorite(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
    public String realmGet$boxContentType();
    public void realmSet$boxContentType(String value);
    public String realmGet$displayDescription();
    public void realmSet$displayDescription(String value);
    public String realmGet$durationS();
    public void realmSet$durationS(String value);
    public String realmGet$story_path();
    public void realmSet$story_path(String value);
}
