/*
 * Draws a tall, narrow digit "1" as five filled light-grey shapes stacked vertically: a top cap
 * with its upper-right corner rounded, an upper bar, a central square, a lower bar, and a bottom
 * cap with its lower-right corner rounded. onMeasure takes the width from the layout, makes the
 * height eight times that width, and stores the vertical bounds of every shape in fields that the
 * onDraw helpers read. All shapes span the full width, and a shared Path is rebuilt for each one.
 */
package se.peltalia.hastighetsmatare.ui.digital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DigitOneView extends View {
    final private static String TAG = "DigitOneView";
    Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * These are pixel bounds computed in onMeasure; onDraw depends on them, so it has nothing
     * meaningful to draw until a measure pass has run.
     */
    private int start;
    private int end;
    private int topStart;
    private int topEnd;
    private int bottomStart;
    private int bottomEnd;
    private int centerStart;
    private int centerEnd;
    private int centerTopStart;
    private int centerTopEnd;
    private int centerBottomStart;
    private int centerBottomEnd;

    /**
     * One Path is reused, and each draw helper resets it first, so no allocation happens during
     * onDraw.
     */
    Path path = new Path();

    public DigitOneView(Context context) {
        super(context);
        init();
    }

    public DigitOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigitOneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        digitPaint.setStrokeWidth(1.0f);
        digitPaint.setColor(Color.LTGRAY);
        digitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is eight times the width
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // With a width of 20 the height is 160, and the bounds work out as: top cap 0–20, upper
        // bar 25–65, center 70–90, lower bar 95–135, bottom cap 140–160, which leaves 5-pixel gaps
        // between the shapes.
        int height = width * 8;

        start = 0;
        end = width;

        topStart = 0;
        topEnd = width;
        bottomStart = height - width;
        bottomEnd = height;

        // The center block is a width-by-width square placed at the vertical middle of the view.
        centerStart = (height - width) / 2;
        centerEnd = (height + width) / 2;
        centerTopStart = width + 5;
        centerTopEnd = centerStart - 5;
        centerBottomStart = centerEnd + 5;
        centerBottomEnd = bottomStart - 5;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenter(canvas);
        drawCenterBottom(canvas);
        drawCenterTop(canvas);
        drawBottom(canvas);
        drawTop(canvas);
    }

    private void drawCenterTop(Canvas canvas) {
        path.reset();
        path.moveTo(start, centerTopStart);
        path.lineTo(end, centerTopStart);

        path.lineTo(end, centerTopEnd);
        path.lineTo(start, centerTopEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawCenter(Canvas canvas) {
        path.reset();
        path.moveTo(start, centerStart);
        path.lineTo(end, centerStart);

        path.lineTo(end, centerEnd);
        path.lineTo(start, centerEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawCenterBottom(Canvas canvas) {
        path.reset();
        path.moveTo(start, centerBottomStart);
        path.lineTo(end, centerBottomStart);

        path.lineTo(end, centerBottomEnd);
        path.lineTo(start, centerBottomEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawTop(Canvas canvas) {
        path.reset();
        // The arc runs clockwise from the 12 o'clock point of the width-sized circle to 3 o'clock,
        // and the lines then trace the bottom-right, bottom-left and top-left corners before
        // closing back to the arc start, which rounds only the top-right corner.
        path.addArc(start, topStart, end, topEnd, 270, 90);
        path.lineTo(end, topEnd);
        path.lineTo(start, topEnd);
        path.lineTo(start, topStart);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawBottom(Canvas canvas) {
        path.reset();
        // The arc runs from 3 o'clock to 6 o'clock, and the lines then trace the bottom-left,
        // top-left and top-right corners, which rounds only the bottom-right corner.
        path.addArc(start, bottomStart, end, bottomEnd, 0, 90);
        path.lineTo(start, bottomEnd);
        path.lineTo(start, bottomStart);
        path.lineTo(end, bottomStart);
        path.close();
        canvas.drawPath(path, digitPaint);
    }
}
