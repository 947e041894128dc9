/*
 * play resets the frame count and posts nextFrame on the main looper. Each run turns the view one
 * step and posts itself again until the last frame, then calls the listener once. The listener is
 * read only at the end, so it may be set at any time before the spin finishes.
 */
package org.garvivo.android.charamakidigitalclock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Spins its image for a short while on the main looper, then tells the listener.
 */
public class GachaAnimImageView extends ImageView {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private static final int FRAME_COUNT = 12;
    /**
     * 12 frames of 100 ms each make one full turn in about 1.2 seconds, at 30 degrees per frame.
     */
    private static final long FRAME_MILLIS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAnimationEndListener listener = null;
    private int frame = 0;

    public GachaAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    public void play() {
        frame = 0;
        // The first step comes after one frame delay, so the unrotated image shows for 100 ms
        // before turning.
        handler.postDelayed(nextFrame, FRAME_MILLIS);
    }

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            frame++;
            // At frame 12 the rotation is 360 degrees, which looks the same as the start, so the
            // view ends upright.
            setRotation(frame * 360f / FRAME_COUNT);
            if (frame < FRAME_COUNT) {
                handler.postDelayed(this, FRAME_MILLIS);
            } else if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    };
}
