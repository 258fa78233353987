/*
 * Draws an alarm card's parameters as a row of equal-width cells, each with a grey name at the top
 * and a bold value in the unit's colour at the bottom. Callers hand over the units and the alarm's
 * handle status. Each setter stores its value and invalidates, and onDraw reads both on the next
 * pass. A handled status fades both texts to half alpha.
 */
package com.wellania.alarmguard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wellania.alarmguard.manager.model.GradeAlarmHandleStatus;

import java.util.LinkedList;

/**
 * The parameters of an alarm card in one row of equal cells: each unit's name above its value, in
 * the unit's colour; a handled alarm is drawn faded.
 */
public class AlarmParamView extends View {
    private final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GradeAlarmHandleStatus handleStatus;
    private LinkedList<ParamDrawUnit> units = new LinkedList<>();

    public AlarmParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        namePaint.setTextSize(11 * density);
        namePaint.setColor(Color.LTGRAY);
        valuePaint.setTextSize(18 * density);
        valuePaint.setFakeBoldText(true);
    }

    public void setHandleStatus(GradeAlarmHandleStatus handleStatus) {
        this.handleStatus = handleStatus;
        invalidate();
    }

    public void setParamDrawUnit(LinkedList units) {
        this.units = units;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fixed height is 48dp, which holds the 11dp name line over the 18dp value line;
        // resolveSize lets an exact or smaller parent spec win.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (units.isEmpty()) {
            return;
        }
        // An alpha of 128 out of 255 gives a handled alarm its faded look; with no status set, the
        // alarm is drawn as unhandled.
        int alpha = handleStatus != null && handleStatus.isHandle() ? 128 : 255;
        // For example, a 300px wide view with 3 units gives 100px cells; x starts at the left
        // padding and moves one cell per unit.
        float cell = (float) getWidth() / units.size();
        float x = getPaddingLeft();
        for (ParamDrawUnit unit : units) {
            namePaint.setAlpha(alpha);
            // A baseline at -ascent puts the top of the name at the view's top; the value's
            // baseline sits one descent above the bottom, so its descenders stay inside the view.
            canvas.drawText(unit.name == null ? "" : unit.name, x, -namePaint.ascent(), namePaint);
            valuePaint.setColor(unit.color);
            valuePaint.setAlpha(alpha);
            canvas.drawText(unit.value == null ? "" : unit.value, x, getHeight() - valuePaint.descent(), valuePaint);
            x += cell;
        }
    }
}
