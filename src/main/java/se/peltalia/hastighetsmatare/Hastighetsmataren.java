/*
 * Draws a red triangular needle, a red hub circle and a unit label for an analogue speed gauge.
 * Speed enters in m/s through update or setSpeed, is multiplied by scale_factor_speed into the
 * display unit, and the view is invalidated; onDraw turns that speed times scale_factor_analogue
 * into a needle angle. Both public scale factors start at 0, so callers set them before speed
 * shows up. onMeasure and onSizeChanged fix the view's proportions and the area the needle is
 * scaled to.
 */
package se.peltalia.hastighetsmatare;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

public class Hastighetsmataren extends View {

	private float speed_ms = 0;
	private float speed = 0; // in the selected unit
	private float max_speed = 0;
	/**
	 * m/s to display unit; onDraw labels exactly 3.6f as km/h, 2.237f as mph and anything else as
	 * knots.
	 */
	public float scale_factor_speed;

	/**
	 * Degrees of needle sweep per display unit; at 0 the needle stays at its -135 degree start.
	 */
	public float scale_factor_analogue;

	private Paint needlePaint;
	private Paint labelPaint;

	Point point1_draw;
	Point point2_draw;
	Point point3_draw;

	private int width_pixels, height_pixels;

	Path NeedlePath;
	Context context;

	private static String CLASS_NAME = "The_speed_view";

	public Hastighetsmataren(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public Hastighetsmataren(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	private void init(Context c) {

		// Paints:
		needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		needlePaint.setStrokeWidth(3);
		needlePaint.setColor(Color.RED);
		needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		needlePaint.setAntiAlias(true);

		point1_draw = new Point();
		point2_draw = new Point();
		point3_draw = new Point();
		NeedlePath = new Path();

		labelPaint = new Paint();
	}

	// This updates the speed on the analogue meter
	public void update(Location location) {
		// Keeps the current scale_factor_speed, whereas setSpeed replaces it.
		speed_ms = location.getSpeed(); // speed in m/s
		speed = speed_ms * scale_factor_speed;
		invalidate();
	}

	public void setSpeed(float _speed_ms, float scale_factor) {
		speed_ms = _speed_ms;
		scale_factor_speed = scale_factor;
		speed = speed_ms * scale_factor_speed;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredHeight;
		int realWidth;

		realWidth = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		desiredHeight = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);

		int orientation = getResources().getConfiguration().orientation;

		// Both branches set height to width/2 times (1 + cos 45°); for width 1000 that is 500 *
		// 1.7071 = 853. Other orientations keep the default height.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			desiredHeight = (int) (realWidth / 2 * (1 + Math.cos(Math.PI / 4)));
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
			desiredHeight = (int) (realWidth / 2 * (1 + Math.cos(Math.PI / 4)));

		this.setMeasuredDimension(realWidth, desiredHeight);

	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		// The drawing area keeps height at about 0.8667 of width (1.1538 is its inverse):
		// 1000x1200 gives 1000x866, a 900x600 view gives 692x600.
		if (yNew >= xNew) {
			super.onSizeChanged(xNew, xNew, xOld, yOld);

			width_pixels = xNew;
			height_pixels = (int) (xNew * 0.8667);
		} else {
			super.onSizeChanged(yNew, yNew, xOld, yOld);

			width_pixels = (int) (yNew * 1.1538);
			height_pixels = yNew;
		}
	}

	// Take speed and draw it to screen
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// mark rotation center
		final double x_rot_c = 0.5;
		final double y_rot_c = 0.577; // 1/sqrt(3)
		final double n = 0.45; // length of needle
		// Equals pi/180.
		final double f = 0.017453292222222222; // degrees to radians

		float x_n, y_n, x_r1, y_r1, x_r2, y_r2;
		int w_needle, h_needle;

		// Before onSizeChanged has run the sizes are 0, so the canvas size is used instead.
		if (width_pixels > 0)
			w_needle = width_pixels;
		else
			w_needle = canvas.getWidth();

		if (height_pixels > 0)
			h_needle = height_pixels;
		else
			h_needle = canvas.getHeight();

		// Angle is scale_factor_analogue*speed - 135 degrees clockwise from straight up; with
		// factor 2 and speed 90 it is 45°, so x_n = (0.5 + 0.707*0.45) * width ≈ 0.818 width.
		x_n = (float) ((x_rot_c + (float) (Math.sin((float) (f * (scale_factor_analogue * speed - 135f)))
				* n))
				* w_needle);
		y_n = (float) ((x_rot_c - (float) (Math.cos((float) (f * (scale_factor_analogue * speed - 135f)))
				* n))
				* w_needle);
		// The two base corners sit 90° either side of the needle angle, 0.02 of the size from the
		// centre, giving a thin triangle.
		x_r1 = (float) ((x_rot_c + (float) (Math.sin((float) (f * (scale_factor_analogue * speed - 45f)))
				* 0.02))
				* w_needle);
		y_r1 = (float) ((y_rot_c - (float) (Math.cos((float) (f * (scale_factor_analogue * speed - 45f)))
				* 0.02))
				* h_needle);
		x_r2 = (float) ((x_rot_c + (float) (Math.sin((float) (f * (scale_factor_analogue * speed - 225f)))
				* 0.02))
				* w_needle);
		y_r2 = (float) ((y_rot_c - (float) (Math.cos((float) (f * (scale_factor_analogue * speed - 225f)))
				* 0.02))
				* h_needle);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(40);

		// Exact float comparison, so the factor must be set to these very literals for the unit
		// labels to match.
		if (scale_factor_speed == 3.6f) { 
			canvas.drawText("[km/h]", w_needle / 2, (float) (y_rot_c*h_needle
					+ h_needle/4), labelPaint);
		} else if ( scale_factor_speed == 2.237f) {
			canvas.drawText("[mph]", w_needle / 2, (float) (y_rot_c*h_needle
					+ h_needle/4), labelPaint);
		} else {
			canvas.drawText("["+getResources().getString(R.string.knots)+"]",
					w_needle / 2, (float) (y_rot_c*h_needle
					+ h_needle/4), labelPaint);
		}
		point1_draw.x = (int) x_n;
		point1_draw.y = (int) y_n;

		point2_draw.x = (int) x_r1;
		point2_draw.y = (int) y_r1;

		point3_draw.x = (int) x_r2;
		point3_draw.y = (int) y_r2;

		// Reset each frame so the previous needle is not kept in the path.
		NeedlePath.reset();
		NeedlePath.setFillType(Path.FillType.EVEN_ODD);
		NeedlePath.moveTo(point1_draw.x, point1_draw.y);
		NeedlePath.lineTo(point2_draw.x, point2_draw.y);
		NeedlePath.lineTo(point3_draw.x, point3_draw.y);
		NeedlePath.lineTo(point1_draw.x, point1_draw.y);

		NeedlePath.close();

		canvas.drawPath(NeedlePath, needlePaint);

		labelPaint.setStrokeWidth(1);
		labelPaint.setColor(Color.RED);

		// fill circle with red color
		final int radie = h_needle / 25;
		canvas.drawCircle(w_needle / 2, (float) (y_rot_c*h_needle), radie, labelPaint);

	}

	/**
	 * View has no lifecycle onResume, so this runs only when a caller invokes it, forcing a
	 * redraw.
	 */
	protected void onResume() {
		invalidate();
	}

}
