// Stands in for com.cunoraz.gifview.library.GifView (the GifView library, served by no registry
// here): a View that plays a GIF resource, written from the app's calls (setGifResource, play,
// pause) and its layouts ((Context) and (Context, AttributeSet) constructors).
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays the GIF with android.graphics.Movie. When the resource is no GIF Movie can decode (a
 * still placeholder, or a host without Movie's native decoder), it draws the resource's drawable,
 * which for a GIF is its first frame. A new resource starts playing; pause() holds the frame
 * shown and play() goes on from there.
 */
public class GifView extends View {

    private Movie movie;
    private Drawable frame;
    private long movieStart;
    private int currentTime;
    private boolean paused;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        frame = movie == null ? getContext().getDrawable(resId) : null;
        movieStart = SystemClock.uptimeMillis();
        currentTime = 0;
        requestLayout();
        invalidate();
    }

    public void play() {
        if (paused) {
            paused = false;
            movieStart = SystemClock.uptimeMillis() - currentTime;
            invalidate();
        }
    }

    public void pause() {
        paused = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = movie != null ? movie.width() : frame != null ? frame.getIntrinsicWidth() : 0;
        int height = movie != null ? movie.height() : frame != null ? frame.getIntrinsicHeight() : 0;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                int duration = movie.duration() > 0 ? movie.duration() : 1000;
                currentTime = (int) ((SystemClock.uptimeMillis() - movieStart) % duration);
            }
            movie.setTime(currentTime);
            canvas.save();
            // The movie is scaled to the view's size.
            canvas.scale((float) getWidth() / Math.max(1, movie.width()), (float) getHeight() / Math.max(1, movie.height()));
            movie.draw(canvas, 0, 0);
            canvas.restore();
            if (!paused) {
                postInvalidateOnAnimation();
            }
        } else if (frame != null) {
            frame.setBounds(0, 0, getWidth(), getHeight());
            frame.draw(canvas);
        }
    }
}
