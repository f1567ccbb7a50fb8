/*
 * Cycles through a list of ADEnity items on its own. setmTexts resets the position and starts a
 * Runnable that advances index every 3000 ms and invalidates. onDraw then paints the current
 * item's text with the class's own Paint. The Runnable reposts itself, so it keeps running until
 * setmTexts or onDetachedFromWindow removes it.
 */
package com.renrato.exx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrato.exx.javabean.ADEnity;

import java.util.ArrayList;
import java.util.List;

/** A ticker: shows its lines one after the other, each for three seconds. */
public class TextViewAd extends TextView {
    private List<ADEnity> mTexts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Grows without bound; onDraw takes it modulo the list size, so with 3 items, index 4 shows
     * item 1.
     */
    private int index;
    /**
     * Reposts itself after each run, forming one chain of posts on the view's handler.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            index++;
            invalidate();
            postDelayed(this, 3000);
        }
    };

    public TextViewAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(getTextSize());
    }

    public void setmTexts(List<ADEnity> texts) {
        mTexts = texts;
        index = 0;
        setText(texts.isEmpty() ? "" : texts.get(0).text);
        // Cancels any pending step first, so calling setmTexts again leaves a single chain running
        // instead of two that advance twice as fast.
        removeCallbacks(step);
        postDelayed(step, 3000);
    }

    public void setBackColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTexts.isEmpty()) {
            return;
        }
        String line = mTexts.get(index % mTexts.size()).text;
        // The baseline centres the text vertically: with height 100 and text size 40, y is 70
        // minus the paint's descent.
        canvas.drawText(line, getPaddingLeft(), (getHeight() + paint.getTextSize()) / 2 - paint.descent(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the self-reposting chain when the view leaves the window; otherwise it would keep
        // posting after detachment.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
