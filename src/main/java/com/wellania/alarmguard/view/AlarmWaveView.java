/*
 * Draws the waves of an alarm card as stacked 60dp strips, one per inner list of history records.
 * Each strip joins the samples of all its records in order. It takes name, colour and min/max from
 * the first record's wave, scales the samples around the middle of that range, and labels the
 * strip at its top left. showWaveDatas changes the strip count, so it requests a new layout as
 * well as a redraw; the handle status and ECG gain only need a redraw.
 */
package com.wellania.alarmguard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.wellania.alarmguard.manager.model.Alarm;
import com.wellania.alarmguard.manager.model.GradeAlarmHandleStatus;
import com.wellania.alarmguard.manager.model.HistoryWaveData;
import com.wellania.alarmguard.manager.model.WaveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The waves of an alarm card, one strip per wave: its samples in order, scaled from the wave's
 * min..max (or the samples' own range) to the strip, its name at the left; a handled alarm is
 * drawn faded. ECG waves are scaled by the ECG gain (4 is x1).
 */
public class AlarmWaveView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float stripHeight;
    private GradeAlarmHandleStatus handleStatus;
    /**
     * The drawn ECG amplitude is multiplied by ecgGain/4, so 4 is x1, 8 doubles it and 2 halves
     * it.
     */
    private int ecgGain = 4;
    private List<List<HistoryWaveData>> waveDatas = new ArrayList<>();

    public AlarmWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        stripHeight = 60 * density;
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(1.5f * density);
        namePaint.setTextSize(11 * density);
    }

    public void setHandleStatus(GradeAlarmHandleStatus handleStatus) {
        this.handleStatus = handleStatus;
        invalidate();
    }

    public void setECGGain(int gain) {
        ecgGain = gain;
        invalidate();
    }

    public void showWaveDatas(List<List<HistoryWaveData>> waveDatas, Alarm alarm) {
        this.waveDatas = waveDatas;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested height is one strip per wave; for example, 3 waves at density 2 ask for
        // 360px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (stripHeight * waveDatas.size()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alpha = handleStatus != null && handleStatus.isHandle() ? 128 : 255;
        float top = 0;
        for (List<HistoryWaveData> wave : waveDatas) {
            drawWave(canvas, wave, top, alpha);
            top += stripHeight;
        }
    }

    private void drawWave(Canvas canvas, List<HistoryWaveData> wave, float top, int alpha) {
        List<Float> samples = new ArrayList<>();
        WaveData first = null;
        for (HistoryWaveData history : wave) {
            WaveData data = history.getWaveData();
            if (first == null) {
                first = data;
            }
            if (data.getData() != null) {
                for (Float sample : data.getData()) {
                    samples.add(sample);
                }
            }
        }
        // At least two samples are needed, because the step divides by samples.size()-1; an empty
        // wave or a single sample draws nothing, not even the name.
        if (first == null || samples.size() < 2) {
            return;
        }
        float min = first.getMin();
        float max = first.getMax();
        // If the wave's own range is unusable (max not above min), the samples' range is used
        // instead; if all samples are equal, max becomes min+1 so the division below is never by
        // zero.
        if (max <= min) {
            min = Float.MAX_VALUE;
            max = -Float.MAX_VALUE;
            for (float sample : samples) {
                min = Math.min(min, sample);
                max = Math.max(max, sample);
            }
            if (max <= min) {
                max = min + 1;
            }
        }
        boolean ecg = first.getName() != null && first.getName().toUpperCase().startsWith("ECG");
        float gain = ecg ? ecgGain / 4f : 1f;
        float middle = (min + max) / 2;
        float step = (float) getWidth() / (samples.size() - 1);
        path.reset();
        for (int i = 0; i < samples.size(); i++) {
            // share is the sample's offset from the middle as a fraction of the range, times the
            // gain: with min 0, max 100 and gain 1, a sample of 75 gives 0.25 and is drawn a
            // quarter strip above the centre line.
            float share = ((samples.get(i) - middle) * gain) / (max - min);
            float y = top + stripHeight / 2 - share * stripHeight;
            // Samples pushed past the strip by gain or range are clamped, so they never draw into
            // a neighbouring strip.
            y = Math.max(top, Math.min(top + stripHeight, y));
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        // A colour of 0 (unset) is drawn green.
        int color = first.getColor() == 0 ? Color.GREEN : first.getColor();
        wavePaint.setColor(color);
        wavePaint.setAlpha(alpha);
        canvas.drawPath(path, wavePaint);
        namePaint.setColor(color);
        namePaint.setAlpha(alpha);
        canvas.drawText(first.getName() == null ? "" : first.getName(), 0, top - namePaint.ascent(), namePaint);
    }
}
