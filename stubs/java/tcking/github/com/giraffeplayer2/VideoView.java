// Stand-in for the GiraffePlayer2 library (not served here): a video view that plays a path or URL
// through the platform's android.widget.VideoView, with the platform's media controls.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;

/**
 * Wraps the platform video view, centred, so the platform decoders do the playing.
 */
public class VideoView extends FrameLayout {
    private final android.widget.VideoView player;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        MediaController controller = new MediaController(context);
        controller.setAnchorView(player);
        player.setMediaController(controller);
        addView(player, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * Returns this view so that the caller can go on to {@link #getPlayer()} in one line.
     */
    public VideoView setVideoPath(String path) {
        player.setVideoPath(path);
        return this;
    }

    /**
     * The platform view does the playing; start() may be called before the video is prepared.
     */
    public android.widget.VideoView getPlayer() {
        // This returns the platform VideoView, not the library's own player type, so callers get
        // only the platform's start, pause and seek.
        return player;
    }
}
