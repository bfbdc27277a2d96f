package com.alvovan.backgroundchanger.base.BGchanger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots with one highlighted, where the highlight moves end to end and back.
 */
public class DotsProgressBar extends View {

    private int dotCount = 4; //declare 4 numbers of dot
    private Handler handler = new Handler();
    private int activeDot = 0;
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // paint object for draw circle
    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // paint object for draw circle
    private float dotRadius; //declare radius for the circle
    private Runnable ticker = new ProgressTicker();
    private int dotSpacing = 7; // declare gap between two dot
    private int width;
    private int height;
    private int direction = 1;

    public DotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        dotRadius = 6;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0X33FFFFFF);
        restart();
    }

    /**
     * The new count is not redrawn right away. It takes effect on the next tick, and if the
     * highlight sits past the new last dot, that tick bounces it back.
     */
    public void setDotsCount(int count) {
        dotCount = count;
    }

    public void restart() {
        // Starting from -1 means the first tick lands on dot 0 while direction is 1. Removing the
        // callback before posting keeps a single ticker chain, so repeated restarts don't speed it
        // up.
        activeDot = -1;
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    protected void onDetachedFromWindow() {
        // The ticker chain ends with the view, so a closed screen leaves nothing reposting.
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is one dot diameter plus vertical padding, so a radius of 6 with no padding
        // gives 12 px.
        height = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        this.setMeasuredDimension(width, height);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The start is half of what is left after the diameters and gaps. For width 100 with 4
        // dots, radius 6 and gap 7, that is (100 - 48 - 21) / 2 = 15.5.
        float cx = (width - (dotCount * (dotRadius * 2)) - ((dotCount - 1) * dotSpacing)) / 2.0f;
        float cy = height / 2;
        for (int i = 0; i < dotCount; i++) {
            if (i == activeDot)
                canvas.drawCircle(cx, cy, dotRadius, activePaint);
            else
                canvas.drawCircle(cx, cy, dotRadius, inactivePaint);

            // Each dot moves on by one diameter plus the gap, which is 19 px with the defaults.
            cx += dotRadius * 2 + dotSpacing;
        }
    }

    class ProgressTicker implements Runnable {

        // moves the highlighted dot back and forth every 300 ms
        public void run() {

            activeDot += direction;

            // Going below 0 turns around at dot 1. With a single dot, the else branch pins the
            // highlight to 0.
            if (activeDot < 0) {
                activeDot = 1;
                direction = 1;

            } else if (activeDot > (dotCount - 1)) {
                if ((dotCount - 2) >= 0) {
                    activeDot = dotCount - 2;
                    direction = -1;
                } else {
                    activeDot = 0;
                    direction = 1;
                }
            }

            invalidate();
            // This reposts itself every 300 ms. The chain is removed inside restart, which posts it
            // again, and when the view is detached.
            handler.postDelayed(DotsProgressBar.this.ticker, 300L);
        }
    }
}
