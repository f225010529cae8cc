// Stand-in for com.github.anastr:speedviewlib, which no registry here serves: a small gauge that
// draws its coloured sections, a needle at the current speed and the speed as text.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SpeedView extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final List<Section> sections = List.of(new Section(0f, .6f, Color.GREEN),
            new Section(.6f, .87f, Color.YELLOW), new Section(.87f, 1f, Color.RED));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private float maxSpeed = 100;
    private float speed;
    private boolean withTremble = true;

    /**
     * The attributes only reach View here; the library's gauge also reads its own XML attributes,
     * such as the maximum speed and tremble, from them.
     */
    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
        invalidate();
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setSpeedAt(float speed) {
        this.speed = Math.max(0, Math.min(speed, maxSpeed));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        RectF arc = new RectF(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        for (Section section : sections) {
            paint.setColor(section.color);
            canvas.drawArc(arc, START_ANGLE + SWEEP_ANGLE * section.start,
                    SWEEP_ANGLE * (section.end - section.start), false, paint);
        }

        // trembling moves the needle by up to 1% of the scale around the speed, as live readings do
        float shown = withTremble && speed > 0 ? speed + maxSpeed * .01f * (random.nextFloat() * 2 - 1) : speed;
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * Math.max(0, Math.min(shown / maxSpeed, 1)));
        float center = size / 2, length = center - stroke * 2;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(stroke / 3);
        canvas.drawLine(center, center, center + length * (float) Math.cos(angle),
                center + length * (float) Math.sin(angle), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 8);
        // This always draws a fixed Mbps unit; the library's gauge draws a unit that can be
        // changed through setUnit.
        canvas.drawText(String.format(Locale.getDefault(), "%.1f Mbps", speed), center, size - stroke, paint);
        if (withTremble && speed > 0)
            postInvalidateDelayed(100);
    }

    public static class Section {
        private final float start;
        private final float end;
        private int color;

        Section(float start, float end, int color) {
            this.start = start;
            this.end = end;
            this.color = color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
