// Small replacement for com.universalvideoview.UniversalVideoView: Android's own
// VideoView (setVideoPath, start, pause, seekTo, isPlaying, setOnCompletionListener
// come from it) plus setMediaController(UniversalMediaController), which hands this
// view to the controller so a tap on the controller plays / pauses the video.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public UniversalVideoView(Context context) {
        super(context);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaController(UniversalMediaController controller) {
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }
}
