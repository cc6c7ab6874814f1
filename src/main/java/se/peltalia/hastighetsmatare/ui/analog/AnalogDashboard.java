/*
 * Draws a speedometer dial: a border circle, minor, intermediate and major ticks, number labels
 * and a unit label, then either a red triangular needle or, in hybrid mode, a red arc with a short
 * pointer and the rounded speed drawn large in the centre. onMeasure fixes the view size, the dial
 * origin and tick sizes as fractions of the width. onDraw reads the dial maximum from the
 * application's settings on every frame and draws the background before the needle. setSpeed
 * stores the value and invalidates, so the next onDraw uses it. Most shapes are drawn at the top
 * centre while the canvas is rotated about the origin to place them.
 */
package se.peltalia.hastighetsmatare.ui.analog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.SpeedometerApplication;
import se.peltalia.stylelibrary.FontUtilities;

public class AnalogDashboard extends View {
    private static final String TAG = "AnalogDashboard";

    /**
     * Angles follow canvas.rotate, positive clockwise, with 0 pointing straight up from the
     * origin, so the scale runs from -135 (lower left) through 0 to +135 (lower right).
     */
    private static final float START_ANGLE = -135; // degrees
    private static final float MAX_ANGLE = 270; // degrees

    private SpeedometerApplication app;
    private int width;
    private int height;
    private float outerPadding;


    /**
     * Read once from the XML attribute in init; chooses arc, pointer and centre digits instead of
     * the plain needle and centre circle.
     */
    private boolean hybrid = false;
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path needlePath = new Path();
    private final Paint needleArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint centerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint borderCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path borderCirclePath = new Path();
    Paint minorSpeedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path minorSpeedLinePath = new Path();
    Paint majorSpeedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path majorSpeedLinePath = new Path();
    Paint intermediateSpeedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path intermediateSpeedLinePath = new Path();
    TextPaint majorSpeedLineTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    TextPaint speedUnitTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    TextPaint hybridSpeedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set in onMeasure to (w/2, w/2), so the dial's full circle has the view width as its
     * diameter.
     */
    private final Point origin = new Point();

    /**
     * Speed at full deflection, refreshed from settings in each onDraw, so it stays 0 until the
     * first draw.
     */
    private int dashboardMax = 0;
    private float speed = 0f;
    /**
     * Pixel sizes set in onMeasure as fractions of the measured width.
     */
    float lengthMinorSpeedLine;
    float lengthMajorSpeedLine;
    float lengthIntermediateSpeedLine;
    float widthMinorSpeedLine;
    float widthMajorSpeedLine;

    public AnalogDashboard(Context context) {
        super(context);
        init(context, null);
    }

    public AnalogDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnalogDashboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The application context must be a SpeedometerApplication or this cast throws; it
        // supplies the dial maximum and the unit text at draw time.
        app = (SpeedometerApplication) context.getApplicationContext();
        needlePaint.setStrokeWidth(3);
        needlePaint.setColor(Color.RED);
        needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // onMeasure replaces this stroke width with outerPadding.
        needleArcPaint.setStrokeWidth(20);
        needleArcPaint.setColor(Color.RED);
        needleArcPaint.setStyle(Paint.Style.STROKE);
        centerCirclePaint.setStrokeWidth(1);
        centerCirclePaint.setColor(Color.RED);
        centerCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderCirclePaint.setStrokeWidth(1);
        borderCirclePaint.setColor(Color.GRAY);
        borderCirclePaint.setStyle(Paint.Style.STROKE);
        minorSpeedLinePaint.setStrokeWidth(1);
        minorSpeedLinePaint.setColor(Color.DKGRAY);
        minorSpeedLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        minorSpeedLinePath.setFillType(Path.FillType.EVEN_ODD);
        intermediateSpeedLinePaint.setStrokeWidth(1);
        intermediateSpeedLinePaint.setColor(Color.LTGRAY);
        intermediateSpeedLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        intermediateSpeedLinePath.setFillType(Path.FillType.EVEN_ODD);
        majorSpeedLinePaint.setStrokeWidth(1);
        majorSpeedLinePaint.setColor(Color.LTGRAY);
        majorSpeedLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        majorSpeedLinePath.setFillType(Path.FillType.EVEN_ODD);
        majorSpeedLineTextPaint.setColor(getResources().getColor(R.color.colorDashboardText));
        Typeface tf = FontUtilities.selectTypeface(getContext(), getContext().getResources().getInteger(R.integer.typeface_number_default));
        majorSpeedLineTextPaint.setTypeface(tf);
        speedUnitTextPaint.setColor(getResources().getColor(R.color.colorDashboardText));

        // With attrs null, as from the one-argument constructor, the array holds only defaults and
        // hybrid stays false.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.AnalogDashboard,
                0, 0);

        // Recycling in finally hands the array back even if reading an attribute throws.
        try {
            hybrid = a.getBoolean(R.styleable.AnalogDashboard_hybrid, false);
            if (hybrid) {
                hybridSpeedTextPaint.setColor(getResources().getColor(R.color.colorDashboardText));
                hybridSpeedTextPaint.setTypeface(tf);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * A null Float throws NullPointerException when unboxed here; invalidate schedules the onDraw
     * that reads this value.
     */
    public void setSpeed(Float speed) {
        this.speed = speed;
        invalidate();
    }

    /**
     * The dial's height is its radius plus r·cos45, because the 270 degree sweep ends 45 degrees
     * below horizontal, so height and width are tied by (w/2)(1+cos45). Orientations other than
     * landscape and portrait keep the default sizes and the origin from any earlier pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        double h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Width follows from the available height: h=500 gives w = 1000/1.7071 ≈ 585.8; if the
            // available width is 900, the cap is 900/1.8 = 500, ratio ≈ 1.17, so both shrink to
            // about w=500, h=427.
            w = 2*h/(Math.cos(Math.PI/4)+1);
            double ratio = w / (getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec) / 1.8f);
            if (ratio > 1) {
                w = w/ratio;
                h = h/ratio;
            }
            origin.x = (int) w/2;
            origin.y = (int) w/2;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Height follows from the width: w=1000 gives h = (int)(500 × 1.7071) = 853.
            h = (int)((w/2) * (Math.cos(Math.PI/4)+1));
            origin.x = (int) w/2;
            origin.y = (int) w/2;
        }
        // For w=1000: padding and minor length 25, intermediate length 37, major length 50, major
        // width 10, minor width 5; each cast truncates.
        outerPadding = (int)(0.025f * w);
        lengthMinorSpeedLine = outerPadding;
        lengthIntermediateSpeedLine = (int)(0.0375f * w);
        lengthMajorSpeedLine = (int)(0.05f * w);
        widthMajorSpeedLine = (int)(0.01f * w);
        widthMinorSpeedLine = (int)(0.005f * w);
        needleArcPaint.setStrokeWidth(outerPadding);
        speedUnitTextPaint.setTextSize(lengthMajorSpeedLine);
        Typeface tf = FontUtilities.selectTypeface(getContext(), getContext().getResources().getInteger(R.integer.typeface_number_default));
        speedUnitTextPaint.setTypeface(tf);
        width = (int) w;
        height = (int) h;
        setMeasuredDimension(width, height);
    }

    /**
     * True only after onDraw has read a nonzero maximum and the speed is strictly above it; a
     * speed equal to the maximum gives false.
     */
    public boolean isMax() {
        return dashboardMax != 0 && dashboardMax < speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reading the maximum on every frame lets a changed setting take effect on the next redraw
        // without remeasuring.
        dashboardMax = app.getSettingsHelper().getSettingDashboardAnalogResolutionMax();
        drawBackground(canvas, getHeight(), getWidth());
        if (hybrid) {
            drawHybridNeedle(canvas);
            drawHybridDigits(canvas);
        } else {
            drawNeedle(canvas);
        }
    }

    private void drawBackground(Canvas canvas, int height, int width) {
        // Distance from the top of the rotated frame to the top of each number label; for w=1000
        // and major length 50 it is 25 + 15 + 15 + 75 = 130.
        float lengthDistanceSpeedLineText = outerPadding + 0.015f * width + 0.015f * width + lengthMajorSpeedLine * 1.5f;

        drawBorderCircle(canvas);
        // Hybrid mode skips the centre circle because the digits are drawn there.
        if (!hybrid)
            drawCenterCircle(canvas);

        drawMinorSpeedLines(canvas, width, widthMinorSpeedLine, lengthMinorSpeedLine, outerPadding);
        // Intermediate ticks appear only from a maximum of 120, the same threshold at which minor
        // ticks stop being one per speed unit.
        if (dashboardMax >= 120) {
            drawIntermediateSpeedLines(canvas, width, widthMinorSpeedLine, lengthIntermediateSpeedLine, outerPadding);
        }
        drawMajorSpeedLines(canvas, width, widthMajorSpeedLine, lengthMajorSpeedLine, outerPadding);
        drawMajorSpeedLineText(canvas, lengthMajorSpeedLine, lengthDistanceSpeedLineText);
        drawSpeedUnitText(canvas);
    }

    private void drawNeedle(Canvas canvas) {
        float angle = START_ANGLE;
        // At or above the maximum the needle is pinned at +135; otherwise it moves linearly, e.g.
        // maximum 120 and speed 60 gives -135 + 135 = 0, straight up.
        if (speed >= dashboardMax) {
            angle += MAX_ANGLE;
        } else {
            angle += (speed/dashboardMax) * MAX_ANGLE;
        }
        // The triangle runs from a tip near the rim to a base of width 2·padding/1.5 at the
        // origin; save and restore keep the rotation from reaching later drawing.
        canvas.save();
        canvas.rotate(angle, origin.x, origin.y);
        needlePath.reset();
        needlePath.moveTo(origin.x, outerPadding+(lengthMinorSpeedLine/2));
        needlePath.lineTo(origin.x + (outerPadding/1.5f), origin.y);
        needlePath.lineTo(origin.x - (outerPadding/1.5f), origin.y);
        needlePath.close();
        canvas.drawPath(needlePath, needlePaint);
        canvas.restore();
    }

    private void drawHybridNeedle(Canvas canvas) {
        float speedRatio = speed/dashboardMax;
        float angle = START_ANGLE;
        float spread;
        // The arc's sweep is clamped to the full 270 degrees like the pointer angle, so it never
        // runs past the scale end.
        if (speed >= dashboardMax) {
            spread = MAX_ANGLE;
            angle += MAX_ANGLE;
        } else {
            spread = speedRatio * MAX_ANGLE;
            angle += spread;
        }
        // A square of side w/2 centred on the origin, giving the arc a radius of a quarter of the
        // width.
        RectF rect = new RectF();
        rect.bottom = origin.x;
        rect.top = 0;
        rect.left = 0;
        rect.right = origin.x;
        rect.offset(origin.x - rect.centerX(), origin.y - rect.centerY());
        // drawArc measures from 3 o'clock, clockwise, so 135 there is the same lower-left point as
        // -135 from straight up, and the arc grows clockwise behind the pointer.
        canvas.drawArc(rect, START_ANGLE+MAX_ANGLE, spread, false, needleArcPaint);
        canvas.save();
        canvas.rotate(angle, origin.x, origin.y);
        needlePath.reset();
        // A thin triangle from near the rim down to five major lengths plus padding/2.5, with its
        // right edge on the centre line.
        needlePath.moveTo(origin.x, outerPadding+(lengthMinorSpeedLine/2));
        needlePath.lineTo(origin.x-outerPadding/2, (lengthMajorSpeedLine*5) + outerPadding/2.5f);
        needlePath.lineTo(origin.x, (lengthMajorSpeedLine*5) + outerPadding/2.5f);
        needlePath.close();
        canvas.drawPath(needlePath, needlePaint);
        canvas.restore();
    }

    private void drawHybridDigits(Canvas canvas) {
        // Math.round on a float gives an int, so 59.5 shows as 60.
        String value = String.valueOf(Math.round(speed));
        float size = lengthMajorSpeedLine;
        hybridSpeedTextPaint.setTextSize(size);
        Paint.FontMetrics fm = hybridSpeedTextPaint.getFontMetrics();
        // grow the text until it fills a third of the view
        while (hybridSpeedTextPaint.measureText(value) < (width / 3f)
                && Math.abs(fm.top) < (height / 3f)) {
            // Grows by 5 px per step from the major tick length until the text is a third of the
            // width wide or its top metric reaches a third of the height.
            size = size + 5;
            fm = hybridSpeedTextPaint.getFontMetrics();
            hybridSpeedTextPaint.setTextSize(size);
        }
        float offset = hybridSpeedTextPaint.measureText(value) / 2;
        // Centres the text horizontally and lowers the baseline below the origin by a quarter of
        // ascent plus bottom, e.g. ascent -80 and bottom 20 give 25 px.
        float verticalOffset = (Math.abs(fm.ascent) + Math.abs(fm.bottom)) / 4;
        canvas.drawText(value, origin.x - offset, origin.y + verticalOffset, hybridSpeedTextPaint);
    }

    private void drawMaxSpeedIndicator(Canvas canvas, float length, float radius) {
        Paint cp = new Paint(Paint.ANTI_ALIAS_FLAG);
        cp.setStrokeWidth(length);
        cp.setColor(Color.RED);
        cp.setStyle(Paint.Style.STROKE);
        cp.setAlpha(100);

        Path p = new Path();
        p.setFillType(Path.FillType.EVEN_ODD);

        int j = Math.max(canvas.getWidth(), canvas.getHeight());
        RectF r = new RectF(0, 0, j, j);
        Log.e("DEBUG", "Rect.width: "+r.width()+", height: "+r.height());
        Log.e("DEBUG", "origin.x: "+origin.x+", origin.y: "+origin.y);
        p.addArc(r, -225f, 180f);
        canvas.drawPath(p, cp);
    }

    private void drawMajorSpeedLineText(Canvas canvas, float length, float radius) {
        // Label size is 1.2 times the major tick length.
        majorSpeedLineTextPaint.setTextSize(length * 3 / 2.5f);
        int split;
        int increment;
        // From 60 up there are 12 steps of max/12 using integer division, so 120 gives 0, 10 … 120
        // but 100 gives steps of 8 ending at 96; 30–59 gives 0 to 30 in fives; below 30 one label
        // per unit.
        if (dashboardMax >= 60) {
            split = 12;
            increment = dashboardMax / split;
        } else if (dashboardMax >= 30) {
            split = 6;
            increment = 5;
        } else {
            split = dashboardMax;
            increment = 1;
        }
        float angle = MAX_ANGLE / split;
        float currentAngle = START_ANGLE;
        canvas.save();
        canvas.rotate(START_ANGLE, origin.x, origin.y);
        for (int i=0; i<=split; i++) {
            String value = String.valueOf(i*increment);
            Paint.FontMetrics fm = majorSpeedLineTextPaint.getFontMetrics();
            float w = majorSpeedLineTextPaint.measureText(value);
            float hFixed = Math.abs(fm.top) + Math.abs(fm.bottom);
            // Each label is laid out centred at the top of the rotated frame at the label radius.
            float x = canvas.getWidth()/2 - w/2;
            float y = radius - fm.top;
            canvas.save();
            // keep the label upright
            canvas.rotate(-currentAngle, canvas.getWidth()/2f, y);
            // The vertical nudge scales half of descent plus ascent by cos(angle)+1, which runs
            // from 2 at the top down to about 0.29 at ±135.
            canvas.drawText(value, x, y + hFixed/2 + (fm.descent + fm.ascent)/2 * ((float)Math.cos(currentAngle * Math.PI/180) + 1), majorSpeedLineTextPaint);
            canvas.restore();
            // currentAngle tracks the frame's total rotation so the counter-rotation above exactly
            // cancels it for the next label.
            canvas.rotate(angle, origin.x, origin.y);
            currentAngle += angle;
        }
        canvas.restore();

    }

    private void drawMajorSpeedLines(Canvas canvas, float width, float thickness, float length, float radius) {
        int split;
        float angle;
        // 12 ticks of 22.5 degrees from 60 up, 6 only for exactly 30, and 15 otherwise; the loop
        // draws split+1 ticks, so both scale ends get one.
        if (dashboardMax >= 60) {
            split = 12;
            angle = MAX_ANGLE / split;
        } else if (dashboardMax == 30) {
            split = 6;
            angle = MAX_ANGLE / split;
        } else {
            split = 15;
            angle = MAX_ANGLE / split;
        }
        canvas.save();
        canvas.rotate(START_ANGLE, origin.x, origin.y);

        for (int i=0; i<=split; i++) {
            if (i != 0)
                canvas.rotate(angle, origin.x, origin.y);

            majorSpeedLinePath.reset();
            // A bar of the given thickness running inward from the radius, ending in a point a
            // quarter length deeper.
            majorSpeedLinePath.moveTo((width / 2) - (thickness / 2), radius);
            majorSpeedLinePath.rLineTo(thickness, 0);
            majorSpeedLinePath.rLineTo(0, length);
            majorSpeedLinePath.rLineTo(-thickness / 2, length/4);
            majorSpeedLinePath.rLineTo(-thickness / 2, -length/4);
            majorSpeedLinePath.close();
            canvas.drawPath(majorSpeedLinePath, majorSpeedLinePaint);
        }
        canvas.restore();
    }

    private void drawMinorSpeedLines(Canvas canvas, float width, float thickness, float length, float radius) {
        float angleStart = START_ANGLE;
        int split;
        float angle;
        // One minor tick per speed unit below 120, otherwise 120 ticks of 2.25 degrees.
        if (dashboardMax >= 120) {
            split = 120;
            angle = MAX_ANGLE / split;
        } else {
            split = dashboardMax;
            angle = MAX_ANGLE / dashboardMax;
        }
        canvas.save();
        canvas.rotate(angleStart, origin.x, origin.y);
        for (int i=0; i < split; i++) {
            // Rotating before each draw skips the start angle and lands the last tick on +135,
            // giving split ticks in all.
            canvas.rotate(angle, origin.x, origin.y);
            minorSpeedLinePath.reset();
            minorSpeedLinePath.moveTo((width / 2) - (thickness / 2), radius);
            minorSpeedLinePath.rLineTo(thickness, 0);
            minorSpeedLinePath.rLineTo(0, length);
            minorSpeedLinePath.rLineTo(-thickness, 0);
            minorSpeedLinePath.close();
            canvas.drawPath(minorSpeedLinePath, minorSpeedLinePaint);
        }
        canvas.restore();
    }

    private void drawIntermediateSpeedLines(Canvas canvas, float width, float thickness, float length, float radius) {
        canvas.save();
        // halfway between the first two major lines
        float angleStart = START_ANGLE + MAX_ANGLE/24;
        canvas.rotate(angleStart, origin.x, origin.y);
        // i only counts the angles from -123.75 to 123.75, giving 12 ticks; the canvas rotation at
        // the end of each pass moves the drawing.
        for (float i=angleStart; i<=START_ANGLE+MAX_ANGLE; i=i+MAX_ANGLE/12) {
                intermediateSpeedLinePath.reset();
                intermediateSpeedLinePath.moveTo((width / 2) - (thickness / 2), radius);
                intermediateSpeedLinePath.rLineTo(thickness, 0);
                intermediateSpeedLinePath.rLineTo(0, length);
                intermediateSpeedLinePath.rLineTo(-thickness, 0);
                intermediateSpeedLinePath.close();
                canvas.drawPath(intermediateSpeedLinePath, intermediateSpeedLinePaint);
                // A square cap of side thickness is added at the tick's inner end.
                RectF r = new RectF();
                r.bottom = radius + length + thickness;
                r.top = radius + length;
                r.left = (width / 2) - (thickness / 2);
                r.right = (width / 2) + (thickness / 2);
                canvas.drawRect(r, intermediateSpeedLinePaint);
                canvas.rotate(MAX_ANGLE/12, origin.x, origin.y);
        }
        canvas.restore();
    }

    private void drawSpeedUnitText(Canvas canvas) {
        String unit = app.getSettingsHelper().getSpeedAbbreviation(app.getSettingsHelper().getSettingSpeedUnit());
        Paint.FontMetrics fm = speedUnitTextPaint.getFontMetrics();
        float w = speedUnitTextPaint.measureText(unit);
        // Centred horizontally with the baseline halfway between the origin and the view's bottom,
        // e.g. w=1000 portrait with h=853 and origin 500 gives 676.5 plus half the bottom metric.
        canvas.drawText(unit, origin.x - w / 2, origin.y + ((height - origin.y) / 2f ) + fm.bottom/2, speedUnitTextPaint);
    }

    private void drawCenterCircle(Canvas canvas) {
        // A radius of 1.5 padding covers the needle's base, whose half width is padding/1.5.
        canvas.drawCircle(origin.x, origin.y, outerPadding * 1.5f, centerCirclePaint);
    }

    private void drawBorderCircle(Canvas canvas) {
        borderCirclePath.reset();
        // Subtracting the stroke width keeps the stroke inside the view; a stroke of 1 at w=1000
        // gives radius 499.5.
        borderCirclePath.addCircle(origin.x, origin.y, (width - borderCirclePaint.getStrokeWidth()) / 2, Path.Direction.CW);
        canvas.drawPath(borderCirclePath, borderCirclePaint);
    }

    private void drawAvgSpeedIndicator(Canvas canvas, float length, float radius) {}
}
