package com.wellania.alarmguard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Busy-mode countdown: a ring for the share of time left and the remaining time as m:ss. The owner
 * schedules a CountDownTask on scheduler and keeps its schedule in future.
 */
public class CountDownView extends View {

    public interface OnFinishListener {
        void onFinish();
    }

    // One daemon thread for every countdown; ticks are handed to the main looper
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CountDown");
        thread.setDaemon(true);
        return thread;
    });

    public int totalSeconds;
    public int remainingSeconds;
    public final ScheduledExecutorService scheduler = SCHEDULER;
    public ScheduledFuture<?> future;
    public OnFinishListener finishListener;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    // Cancels the running count, if any
    public void stop() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    // A view that is gone with its screen counts no longer
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16;
        ringPaint.setStrokeWidth(stroke);
        ringBounds.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        ringPaint.setColor(Color.DKGRAY);
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        if (totalSeconds > 0) {
            ringPaint.setColor(Color.rgb(0x2e, 0x9b, 0xe6));
            canvas.drawArc(ringBounds, -90, 360f * remainingSeconds / totalSeconds, false, ringPaint);
        }
        textPaint.setTextSize(size / 5);
        String text = String.format(Locale.US, "%d:%02d", remainingSeconds / 60, remainingSeconds % 60);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
