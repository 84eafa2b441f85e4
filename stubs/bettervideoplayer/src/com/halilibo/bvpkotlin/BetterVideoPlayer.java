// Stand-in for BetterVideoPlayer (com.halilibo.bvpkotlin is not served by the registry), written
// for this project from its callers: a plain player over the platform's VideoView that reports to
// a VideoCallback; a tap shows or hides the controls (reported through onToggleControls).
package com.halilibo.bvpkotlin;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays through the platform VideoView and only reports to the callback. A tap flips controlsShown
 * and reports it through onToggleControls, but no controls are drawn, unlike the library, which
 * draws its own playback controls. onBuffering is never called in this stub.
 */
public class BetterVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private VideoCallback callback;
    private boolean autoPlay = false;
    private boolean controlsShown = true;
    private Uri source;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            if (callback != null) {
                callback.onPrepared(this);
            }
            if (autoPlay) {
                start();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (callback != null) {
                callback.onCompletion(this);
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (callback != null) {
                callback.onError(this, new Exception("Playback error " + what + " (" + extra + ")"));
            }
            return true;
        });
    }

    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Starts preparing the video at the given address. */
    public void setSource(Uri source) {
        this.source = source;
        if (callback != null) {
            callback.onPreparing(this);
        }
        videoView.setVideoURI(source);
    }

    public Uri getSource() {
        return source;
    }

    public void start() {
        videoView.start();
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isControlsShown() {
        return controlsShown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controlsShown = !controlsShown;
            if (callback != null) {
                callback.onToggleControls(this, controlsShown);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
