package se.peltalia.hastighetsmatare;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Draws the background part of the speedometer
 */

public class SpeedometerBackgroundView extends View {

    /**
     * Both are w/2, so the dial centre is w/2 from the top as well as from the left. They are set
     * in onMeasure and stay 0 before the first measure.
     */
    private int centerPixelX, centerPixelY;

    public SpeedometerBackgroundView(Context context) {
        super(context);
    }

    public SpeedometerBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedometerBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.e("DEBUG", "Background, onSizeChanged, w: " + w + ", h = " + h);
    }

    @Override
    protected void onMeasure(int w, int h) {

        w = getDefaultSize(getSuggestedMinimumWidth(), w);
        h = getDefaultSize(getSuggestedMinimumHeight(), h);

        final double angle = Math.PI/4; // Angle in rad (45 degrees).

        // Only portrait trims the height. The radius is w/2, plus r·cos45° for the ends of the
        // ±135° arc. For example, width 600 gives 512. Other orientations keep the default height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            h = (int)(w/2*(1 + Math.cos(angle)));
        }

        Log.e("DEBUG", "Background, onMeasure, width: " + w + ", height = " + h);

        setMeasuredDimension(w, h);
        centerPixelX = w/2;
        centerPixelY = centerPixelX;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.e("DEBUG", "Background, OnDraw");

        // Height is passed first to match drawBackground(c, h, w).
        drawBackground(canvas, canvas.getHeight(), canvas.getWidth()); // Draw frame and text.
    }

    // Draw a speedometer like background
    private void drawBackground(Canvas c, int h, int w) {

        // Tick start and widths scale with the view width, and lengths scale with the height.
        float majorTickStart  = w*0.025f; // start of first major tick, [pixels] from upper end of view.
        float majorTickLength = h*0.08f; // [pixels]
        float majorTickWidth  = w*0.018f; // [pixels]

        float minorTickLength = h*0.060f; // [pixels]
        float minorTickWidth  = w*0.006f; // [pixels]

        // Initialize paint.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3);
        paint.setColor(Color.CYAN);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Init path.
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        float rotation;

        //Draw center point
        c.drawCircle(centerPixelX, centerPixelY, 25, paint);

        // Rotate draw reference to initial speedometer location.
        c.save();
        // Each tick is drawn pointing straight up at x = w/2, and the canvas is rotated into
        // place. Starting at -135 and adding 22.5 per pass gives 13 major ticks, ending at +135.
        c.rotate(-135, centerPixelX, centerPixelY); // make -135 degree the base (north) reference.

        // Draw speedometer major ticks.
        for (rotation = -135; rotation <= 135; rotation+=22.5) {

            //Draw the tick
            path.reset();
            path.moveTo(w / 2 - majorTickWidth / 2, majorTickStart); // move to origin (tick top left)
            path.rLineTo(majorTickWidth, 0); // draw line to the right, for the stripes top edge.
            path.rLineTo(0, majorTickLength); // draw line down, for the stripes right edge.
            path.rLineTo(-majorTickWidth / 2, majorTickLength / 4); // draw line down/left towards the tick tip.
            path.rLineTo(-majorTickWidth / 2, -majorTickLength / 4); // draw line up/left, for the stripes left edge.
            path.close(); // close path, connecting to the tick origin.
            c.drawPath(path, paint); // draw the path with the paint.

            //Draw label
            TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setColor(Color.GREEN);
            labelPaint.setTextSize(majorTickLength*2/3);
            Paint.FontMetrics metrics = labelPaint.getFontMetrics();
            float textLength = labelPaint.measureText("230");
            Log.e("DEBUG", "ascent: " + metrics.ascent + ", bottom: " + metrics.bottom + ", descent: " + metrics.descent + ", top: " + metrics.top + ", leading: " + metrics.leading);

            // This reduces to |rotation|/180 + 1. That is 1 at 0°, 1.5 at ±90° and 1.75 at ±135°.
            double xComp = Math.abs(rotation) * (1 / Math.PI) * Math.PI / 180 + 1;    //compensation for the rotated angle

            float yRef = majorTickStart + 1.25f * majorTickLength;              //the y coordinat we want to put the text on, measured in the rotated coordinate system
            float yRot = yRef- metrics.top;                                     //the y coordinat of where we put the circle in the rotated coordinate system
            // metrics.top is negative, so a larger xComp moves the baseline further down in the
            // rotated frame.
            float yCut = yRef - metrics.top*(float)xComp;                       //the y coordinat we actually want to put the text on, measured in the rotated coordinate system

            Log.e("DEBUG","rotation: " + rotation + ", yComp: " + xComp);

            //draw lable.
            c.save();
            // -rotation cancels the canvas rotation built up so far, so the label stays upright at
            // every tick.
            c.rotate(-rotation, w/2, yRot);     //rotate reference system so the text is always "up-right", and align it to the middle of the tick.
            c.drawText("230", w/2 - textLength/2, yCut, labelPaint); //Draw the label centered on the tick

            //draw circle at the right position
            c.drawCircle(w/2, yRot, 10, paint);

            // This must run before the 22.5 rotation below, or the label's counter-rotation would
            // carry into the next tick.
            c.restore();

            c.rotate(22.5f, centerPixelX, centerPixelY);    // Rotate reference system for drawing of next stripe.
        }
        // Matches the save before the loop. The label save/restore pairs are balanced inside it.
        c.restore(); // Restore to default reference system.

        // Draw speedometer minor ticks.
        c.save(); // Save current reference system.
        // Starting 11.25° before the first major tick, the first rotation in the loop lands at
        // -123.75°, midway between major ticks. The 12 passes end at 123.75°.
        c.rotate(-146.25f, centerPixelX, centerPixelY); // Rotate to first tick position.
        for (int i=0; i<=11; i++) {
            c.rotate(22.5f, centerPixelX, centerPixelY); // rotation to get to correct position.
            // The path is shared with the major ticks, so it must be cleared.
            path.reset();
            path.moveTo(w / 2 - minorTickWidth / 2, majorTickStart); // move to origin (mTick top left)
            path.rLineTo(minorTickWidth, 0); // draw line to the right, for the stripes top edge.
            path.rLineTo(0, minorTickLength); // draw line down, for the stripes right edge.
            path.rLineTo(-minorTickWidth / 2, minorTickLength / 4); // draw line down/left towards the mTick tip.
            path.rLineTo(-minorTickWidth / 2, -minorTickLength / 4); // draw line up/left, for the stripes left edge.
            path.close(); // close path, connecting to the mTick origin.
            c.drawPath(path, paint); // draw the path with the paint.
        }
        c.restore(); // restore to reference from before minor ticks.
        Log.e("DEBUG", "drawBackground");
    }
}
