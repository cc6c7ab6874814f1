/*
 * Draws one digit, 0 to 9, as filled shapes in the style of a segmented display. onMeasure derives
 * every piece boundary from the measured width and makes the view twice as tall as it is wide.
 * setDigit stores the value and invalidates, and onDraw then calls a per-digit method that paints
 * a subset of thirteen pieces: four rounded corners, three horizontal bars, and three side pieces
 * on each side (upper run, centre block, lower run). When hud is set, each digit is drawn mirrored
 * top to bottom. All pieces are traced into one shared Path and filled with one shared Paint.
 */
package se.peltalia.hastighetsmatare.ui.digital;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.peltalia.hastighetsmatare.R;

public class DigitView extends View {
    private static final String TAG = DigitView.class.getSimpleName();

    /**
     * Read in init from the hud attribute of the DigitView styleable. It is false when the
     * attribute is absent.
     */
    private boolean hud = false;

    // The digit to draw; values outside 0-9 draw nothing
    private int digit;

    /**
     * Measured size in px, written together in onMeasure; height is always twice width.
     */
    private int width;
    private int height;

    /**
     * Piece boundaries in px, recomputed on each onMeasure and read by every piece method.
     * Start/End pairs are x ranges for the left, right and middle columns and y ranges for the top
     * and bottom bands. The side columns and the top and bottom bands are all leftEnd thick, so
     * every piece has the same thickness.
     */
    private int leftStart;
    private int leftEnd;
    private int rightStart;
    private int rightEnd;
    private int middleStart;
    private int middleEnd;
    private int topStart;
    private int topEnd;
    private int bottomStart;
    private int bottomEnd;
    
    /**
     * Centre band, leftEnd thick, around the vertical midpoint; the middle bar and the left and
     * right centre blocks sit in it.
     */
    private int centerStart;
    private int centerEnd;
    
    /**
     * Vertical spans of the upper and lower side runs between the corner bands and the centre
     * band, inset 5 px at each end to leave a visible gap.
     */
    private int centerTopStart;
    private int centerTopEnd;
    private int centerBottomStart;
    private int centerBottomEnd;

    /**
     * FILL_AND_STROKE with a 1 px stroke fills each outline and grows it by half a pixel on every
     * edge.
     */
    Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public DigitView(Context context) {
        super(context);
        init(context, null);
    }

    public DigitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DigitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DigitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Reused by every piece method, which resets it first so an earlier piece's contour is not
     * filled a second time.
     */
    Path path = new Path();
    private void init(Context context, AttributeSet attrs) {
        digitPaint.setStrokeWidth(1);
        digitPaint.setColor(Color.LTGRAY);
        digitPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DigitView,
                0, 0);

        // The finally block recycles the TypedArray even if reading fails. When the view is built
        // in code, attrs is null and hud keeps its default of false.
        try {
            hud = a.getBoolean(R.styleable.DigitView_hud, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST and the suggested minimum for
        // UNSPECIFIED. heightMeasureSpec is never read, because height is always derived from
        // width.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = width * 2;
        this.width = width;
        this.height = height;
        this.leftStart = 0;
        // Piece thickness is a quarter of the width, truncated to an int. With width 100: leftEnd
        // 25, rightStart 75, middle 30 to 70, height 200, top band 0 to 25, bottom band 175 to
        // 200.
        this.leftEnd = (int)(width * 0.25);

        this.rightEnd = width;
        this.rightStart = this.rightEnd - this.leftEnd;

        // The 5 px insets keep the horizontal bars from touching the corner pieces beside them.
        this.middleStart = this.leftEnd + 5;
        this.middleEnd = this.rightStart - 5;

        this.topStart = 0;
        this.topEnd = this.leftEnd;

        this.bottomEnd = height;
        this.bottomStart = this.bottomEnd - this.leftEnd;
        
        // Integer division centres the band. With height 200 and leftEnd 25 it spans 87 to 112, so
        // the upper runs cover 30 to 82 and the lower runs 117 to 170.
        this.centerStart = (height - this.leftEnd) / 2;
        this.centerEnd = (height + this.leftEnd)/ 2;
        
        this.centerTopStart = this.leftEnd + 5;
        this.centerTopEnd = this.centerStart - 5;
        this.centerBottomStart = this.centerEnd + 5;
        this.centerBottomEnd = this.bottomStart - 5;

        setMeasuredDimension(width, height);
    }
    
    /**
     * Any int is stored; invalidate schedules onDraw so the new value appears. DigitalDashboard
     * passes -1 here to leave the tens place blank.
     */
    public void setDigit(int digit) {
        this.digit = digit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until setDigit is first called, digit is 0, so a new view shows a zero.
        switch (digit) {
            case 0:
                drawZero(canvas);
                break;
            case 1:
                drawOne(canvas);
                break;
            case 2:
                drawTwo(canvas);
                break;
            case 3:
                drawThree(canvas);
                break;
            case 4:
                drawFour(canvas);
                break;
            case 5:
                drawFive(canvas);
                break;
            case 6:
                drawSix(canvas);
                break;
            case 7:
                drawSeven(canvas);
                break;
            case 8:
                drawEight(canvas);
                break;
            case 9:
                drawNine(canvas);
                break;
        }
    }

    /**
     * Every piece except the middle bar, which leaves a closed ring.
     */
    private void drawZero(@NonNull Canvas canvas) {
        drawMiddleTop(canvas);
        drawMiddleBottom(canvas);

        drawLeftCenterTop(canvas);
        drawRightCenterTop(canvas);
        drawRightCenterBottom(canvas);
        drawLeftCenterBottom(canvas);

        drawLeftCenter(canvas);
        drawRightCenter(canvas);

        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
    }

    /**
     * The whole right column: both corners, both runs and the centre block. drawThree, drawFour
     * and drawSeven start from it.
     */
    private void drawOne(@NonNull Canvas canvas) {
        drawRightCenter(canvas);
        drawRightCenterBottom(canvas);
        drawRightCenterTop(canvas);
        drawBottomRight(canvas);
        drawTopRight(canvas);
    }

    /**
     * The hud branch swaps the diagonal pair of runs. Non-hud draws the right upper and left lower
     * runs; hud draws the left upper and right lower runs, which is the top-to-bottom mirror
     * image.
     */
    private void drawTwo(@NonNull Canvas canvas) {
        drawMiddleTop(canvas);
        drawMiddleCenter(canvas);
        drawMiddleBottom(canvas);

        if (hud) {
            drawLeftCenterTop(canvas);
            drawRightCenterBottom(canvas);
        } else {
            drawRightCenterTop(canvas);
            drawLeftCenterBottom(canvas);
        }

        drawLeftCenter(canvas);
        drawRightCenter(canvas);

        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
    }

    /**
     * Three is symmetric top to bottom with these pieces, so it needs no hud branch. drawNine
     * builds on it.
     */
    private void drawThree(@NonNull Canvas canvas) {
        drawOne(canvas);
        drawMiddleTop(canvas);
        drawTopLeft(canvas);
        drawLeftCenter(canvas);
        drawMiddleCenter(canvas);
        drawBottomLeft(canvas);
        drawMiddleBottom(canvas);
    }

    /**
     * hud moves the left arm, the corner and its run, from the top of the digit to the bottom.
     */
    private void drawFour(@NonNull Canvas canvas) {
        drawOne(canvas);
        drawLeftCenter(canvas);
        drawMiddleCenter(canvas);
        if (hud) {
            drawBottomLeft(canvas);
            drawLeftCenterBottom(canvas);
        } else {
            drawTopLeft(canvas);
            drawLeftCenterTop(canvas);
        }
    }

    /**
     * Takes the opposite choice of runs to drawTwo: non-hud draws the left upper and right lower
     * runs, and hud the mirrored pair.
     */
    private void drawFive(@NonNull Canvas canvas) {
        drawMiddleTop(canvas);
        drawMiddleCenter(canvas);
        drawMiddleBottom(canvas);

        if (hud) {
            drawRightCenterTop(canvas);
            drawLeftCenterBottom(canvas);
        } else {
            drawLeftCenterTop(canvas);
            drawRightCenterBottom(canvas);

        }

        drawLeftCenter(canvas);
        drawRightCenter(canvas);

        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
    }

    /**
     * Adds the one left run that five leaves open, closing the lower loop, or the upper loop in
     * hud where five is mirrored.
     */
    private void drawSix(@NonNull Canvas canvas) {
        drawFive(canvas);

        if (hud) {
            drawLeftCenterTop(canvas);
        } else {
            drawLeftCenterBottom(canvas);
        }
    }

    /**
     * hud moves the top bar and top-left corner to the bottom of the digit.
     */
    private void drawSeven(@NonNull Canvas canvas) {
        drawOne(canvas);
        if (hud) {
            drawBottomLeft(canvas);
            drawMiddleBottom(canvas);
        } else {
            drawTopLeft(canvas);
            drawMiddleTop(canvas);
        }
    }

    /**
     * All thirteen pieces.
     */
    private void drawEight(@NonNull Canvas canvas) {
        drawMiddleTop(canvas);
        drawMiddleCenter(canvas);
        drawMiddleBottom(canvas);

        drawLeftCenterTop(canvas);
        drawRightCenterTop(canvas);
        drawRightCenterBottom(canvas);
        drawLeftCenterBottom(canvas);

        drawLeftCenter(canvas);
        drawRightCenter(canvas);

        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
    }

    /**
     * Three plus the left upper run, or the lower run in hud, closing the loop on that side.
     */
    private void drawNine(@NonNull Canvas canvas) {
        drawThree(canvas);
        if (hud) {
            drawLeftCenterBottom(canvas);
        } else {
            drawLeftCenterTop(canvas);
        }
    }

    /**
     * Each bar and run method traces a rectangle between two boundary pairs and fills it at once.
     * Pieces are separate contours in the same paint, so the order they are drawn in does not
     * change the result.
     */
    private void drawMiddleTop(@NonNull Canvas canvas) {
        path.reset();
        path.moveTo(middleStart, topStart);
        path.lineTo(middleEnd, topStart);
        path.lineTo(middleEnd, topEnd);
        path.lineTo(middleStart, topEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawMiddleCenter(@NonNull Canvas canvas) {
        path.reset();
        path.moveTo(middleStart, centerStart);
        path.lineTo(middleEnd, centerStart);
        path.lineTo(middleEnd, centerEnd);
        path.lineTo(middleStart, centerEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawMiddleBottom(@NonNull Canvas canvas) {
        path.reset();
        path.moveTo(middleStart, bottomStart);
        path.lineTo(middleEnd, bottomStart);
        path.lineTo(middleEnd, bottomEnd);
        path.lineTo(middleStart, bottomEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }
    
    private void drawLeftCenterTop(@NonNull Canvas canvas) {
        path.reset();
        path.moveTo(leftStart, centerTopStart);
        path.lineTo(leftEnd, centerTopStart);
        path.lineTo(leftEnd, centerTopEnd);
        path.lineTo(leftStart, centerTopEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawLeftCenter(@NonNull Canvas canvas) {
        path.reset();
        path.moveTo(leftStart, centerStart);
        path.lineTo(leftEnd, centerStart);
        path.lineTo(leftEnd, centerEnd);
        path.lineTo(leftStart, centerEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawLeftCenterBottom(@NonNull Canvas canvas) {
        path.reset();
        path.moveTo(leftStart, centerBottomStart);
        path.lineTo(leftEnd, centerBottomStart);
        path.lineTo(leftEnd, centerBottomEnd);
        path.lineTo(leftStart, centerBottomEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }
    
    private void drawRightCenterTop(@NonNull Canvas canvas) {
        path.reset();
        path.moveTo(rightStart, centerTopStart);
        path.lineTo(rightEnd, centerTopStart);
        path.lineTo(rightEnd, centerTopEnd);
        path.lineTo(rightStart, centerTopEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawRightCenter(@NonNull Canvas canvas) {
        path.reset();
        path.moveTo(rightStart, centerStart);
        path.lineTo(rightEnd, centerStart);
        path.lineTo(rightEnd, centerEnd);
        path.lineTo(rightStart, centerEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    private void drawRightCenterBottom(@NonNull Canvas canvas) {
        path.reset();
        path.moveTo(rightStart, centerBottomStart);
        path.lineTo(rightEnd, centerBottomStart);
        path.lineTo(rightEnd, centerBottomEnd);
        path.lineTo(rightStart, centerBottomEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }
    
    /**
     * addArc starts a new contour with a quarter of the oval inscribed in the corner square. It
     * runs clockwise from the left midpoint (180 degrees) to the top midpoint. The lines then walk
     * the square's three remaining corners, and close returns to the arc start, so only the outer
     * corner is rounded.
     */
    private void drawTopLeft(@NonNull Canvas canvas) {
        path.reset();
        path.addArc(leftStart, topStart, leftEnd, topEnd,180, 90);
        path.lineTo(leftEnd, topStart);
        path.lineTo(leftEnd, topEnd);
        path.lineTo(leftStart, topEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    /**
     * Same scheme: the arc runs from 270 to 360 degrees, from the top midpoint round to the right
     * midpoint.
     */
    private void drawTopRight(@NonNull Canvas canvas) {
        path.reset();
        path.addArc(rightStart, topStart, rightEnd, topEnd,270, 90);
        path.lineTo(rightEnd, topEnd);
        path.lineTo(rightStart, topEnd);
        path.lineTo(rightStart, topStart);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    /**
     * The arc runs from the bottom midpoint (90 degrees) to the left midpoint (180 degrees).
     */
    private void drawBottomLeft(@NonNull Canvas canvas) {
        path.reset();
        path.addArc(leftStart, bottomStart, leftEnd, bottomEnd,90, 90);
        path.lineTo(leftStart, bottomStart);
        path.lineTo(leftEnd, bottomStart);
        path.lineTo(leftEnd, bottomEnd);
        path.close();
        canvas.drawPath(path, digitPaint);
    }

    /**
     * The arc runs from the right midpoint (0 degrees) to the bottom midpoint (90 degrees).
     */
    private void drawBottomRight(@NonNull Canvas canvas) {
        path.reset();
        path.addArc(rightStart, bottomStart, rightEnd, bottomEnd,0, 90);
        path.lineTo(rightStart, bottomEnd);
        path.lineTo(rightStart, bottomStart);
        path.lineTo(rightEnd, bottomStart);
        path.close();
        canvas.drawPath(path, digitPaint);
    }
}
