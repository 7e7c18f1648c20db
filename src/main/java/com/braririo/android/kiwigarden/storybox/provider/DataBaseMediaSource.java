/*
 * Turns a list of BoxContent records into MediaMetadataCompat tracks for the catalog loader. Each
 * iterator call builds a new list with one track per record, in list order. A null or empty record
 * list gives an empty iterator. buildFromSource copies each record's fields into standard and
 * custom metadata keys, prefixes the media id with a segment of the source path, and writes a
 * JSON-like summary to the debug log.
 */
package com.braririo.android.kiwigarden.storybox.provider;

import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import com.braririo.android.kiwigarden.data.model.BoxContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBaseMediaSource implements StoryBoxProviderSource {
    public static final String MEDIA_ID_MUSICS_BY_GENRE = "__BY_GENRE__";
    private static final String TAG = "xxx_DataBaseMediaSource";
    /**
     * The list is kept by reference, so any change to it shows in the next iterator call.
     */
    private List<BoxContent> mBoxContent;

    public DataBaseMediaSource(List<BoxContent> boxContents) {
        mBoxContent = boxContents;
    }

    @Override
    public Iterator<MediaMetadataCompat> iterator() {
        // A NullPointerException during building, such as from a null record or a record whose
        // source is null, is logged and rethrown as a RuntimeException. The caller gets no partial
        // list.
        try {
            ArrayList<MediaMetadataCompat> tracks = new ArrayList<>();

            if (null != mBoxContent && mBoxContent.size() > 0) {
                for (BoxContent m : mBoxContent) {
                    tracks.add(buildFromSource(m));
                }
            }

            return tracks.iterator();
        } catch (NullPointerException e) {
            Log.d(TAG, "iterator:" + e);
            throw new RuntimeException("Could not retrieve music list", e);
        }
    }

    private MediaMetadataCompat buildFromSource(BoxContent boxContent) {
        String title = boxContent.getTitle();
        String artist = boxContent.getArtist();
        String album = boxContent.getAlbum();
        long duration = boxContent.getDuration();
        String source = boxContent.getSource();
        String genre = boxContent.getGenre();
        String displayDescription = boxContent.getDisplayDescription();
        String albumArtUrl = boxContent.getAlbumArtUrl();
        String mediaId = boxContent.getId();
        String tag = boxContent.getTag();
        String favorite = boxContent.getFavorite();
        String type = boxContent.getBoxContentType();
        String story_path = boxContent.getStory_path();
        String story_json = boxContent.getStory_json();

        // Prefix the media id with the sixth path segment of the source
        if (!source.isEmpty()) {
            // For example, "/a/b/c/d/e" splits into "", "a" … "e", so id "7" becomes
            // "__BY_GENRE__/e|7". An empty or shorter source leaves the id as it is.
            String[] parts = source.split("/");
            if (parts.length > 5) {
                mediaId = MEDIA_ID_MUSICS_BY_GENRE + "/" + parts[5] + "|" + mediaId;
            }
        }

        // This string is assembled only for the debug log line below; the returned metadata is
        // built separately from the same local values.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"title\":").append("\"").append(title).append("\"").append(",");
        sb.append("\"artist\":").append("\"").append(artist).append("\"").append(",");
        sb.append("\"album\":").append("\"").append(album).append("\"").append(",");
        sb.append("\"duration\":").append(duration).append(",");
        sb.append("\"source\":").append("\"").append(source).append("\"").append(",");
        sb.append("\"genre\":").append("\"").append(genre).append("\"").append(",");
        sb.append("\"displayDescription\":").append("\"").append(displayDescription).append("\"").append(",");
        sb.append("\"albumArtUrl\":").append("\"").append(albumArtUrl).append("\"").append(",");
        sb.append("\"id\":").append("\"").append(mediaId).append("\"").append(",");
        sb.append("\"tag\":").append("\"").append(tag).append("\"").append(",");
        sb.append("\"favorite\":").append("\"").append(favorite).append("\"").append(",");
        sb.append("\"type\":").append("\"").append(type).append("\"").append(",");
        sb.append("\"story_path\":").append("\"").append(story_path).append("\"").append(",");
        sb.append("\"story_json\":").append("\"").append(story_json).append("\"");
        sb.append("},");

        Log.d(TAG, sb.toString());

        // The media id stored here is the prefixed one when the path was long enough, so any
        // lookup by id must use that form. The source goes under CUSTOM_METADATA_TRACK_SOURCE, a
        // constant from StoryBoxProviderSource. Tag, favorite, type, story path and story JSON go
        // under their own string keys.
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(CUSTOM_METADATA_TRACK_SOURCE, source)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, displayDescription)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString("BOX_CONTENT_TAG", tag)
                .putString("BOX_CONTENT_FAVORITE", favorite)
                .putString("BOX_CONTENT_TYPE", type)
                .putString("STORY_PATH", story_path)
                .putString("STORY_JSON", story_json)
                .build();
    }
}
