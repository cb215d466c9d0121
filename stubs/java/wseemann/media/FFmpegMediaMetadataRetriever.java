/*
 * Stand-in for wseemann.media.FFmpegMediaMetadataRetriever: takes frames out of a video for
 * thumbnails. Written from its callers (setDataSource(path or URL), getFrameAtTime(),
 * getFrameAtTime(us, option), release()); it hands the work to android.media.MediaMetadataRetriever,
 * whose OPTION_* values it shares.
 */
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

public class FFmpegMediaMetadataRetriever {

    public static final int OPTION_CLOSEST_SYNC = MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
    public static final int OPTION_CLOSEST = MediaMetadataRetriever.OPTION_CLOSEST;

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /** path is a local file or, as the callers pass for server videos, an http(s) URL. */
    public void setDataSource(String path) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            retriever.setDataSource(path, new HashMap<String, String>());
        } else {
            retriever.setDataSource(path);
        }
    }

    public Bitmap getFrameAtTime() {
        return retriever.getFrameAtTime();
    }

    public Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    public void release() {
        try {
            retriever.release();
        } catch (IOException e) {
            // Newer platforms declare the exception; nothing is left to free either way.
        }
    }
}
