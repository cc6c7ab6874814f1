/*
 * Shows a speed as separate digit views for thousands, hundreds, tens, ones and one decimal, with
 * a unit label under it. All constructors run the same setup, which inflates the child layout,
 * looks up the child views, works out the digit margin in pixels and flips the unit label
 * vertically. Each call to setSpeed splits the value into digits, hides leading digit cells the
 * value does not need and, in portrait, gives the remaining cells equal weights. setUnit only
 * replaces the label text.
 */
package se.peltalia.hastighetsmatare.ui.hud;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.ui.digital.DigitView;
import se.peltalia.stylelibrary.views.TextViewStyled;

public class DigitalHudDashboard extends ConstraintLayout {
    private static final String TAG = DigitalHudDashboard.class.getSimpleName();
    /**
     * Margin applied to both the left and the right side of every digit cell in portrait; it is
     * turned into pixels once, during setup.
     */
    private static final float MARGIN_IN_DP = 8;
    private LinearLayout digitContainer;
    private ConstraintLayout fractionContainer;
    private TextViewStyled textViewUnit;
    private DigitView digitViewThousand;
    private DigitView digitViewHundreds;
    private DigitView digitViewTens;
    private DigitView digitViewSingular;
    private DigitView digitViewFraction;
    private View dot;
    private int marginInPx;

    public DigitalHudDashboard(Context context) {
        super(context);
        init(context, null);
    }

    public DigitalHudDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DigitalHudDashboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DigitalHudDashboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor ends here, so the child views exist before setSpeed or setUnit can run.
     * Inflating into this view is what lets findViewById below resolve the children.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.widget_digital_hud_dashboard, this);
        digitContainer = findViewById(R.id.digitContainer);
        fractionContainer = findViewById(R.id.fractionContainer);
        digitViewThousand = findViewById(R.id.digitViewThousand);
        digitViewHundreds = findViewById(R.id.digitViewHundreds);
        digitViewTens = findViewById(R.id.digitViewTens);
        digitViewSingular = findViewById(R.id.digitViewSingular);
        digitViewFraction = findViewById(R.id.digitViewFraction);
        textViewUnit = findViewById(R.id.textViewUnit);
        dot = findViewById(R.id.dot);

        // With COMPLEX_UNIT_DIP the dp value is multiplied by the display density, so on a density
        // of 2.0 the 8 dp margin becomes 16 px; the cast drops any fraction.
        marginInPx = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_IN_DP, getResources().getDisplayMetrics()));

        mirrorTextViewUnit();
    }

    private void mirrorTextViewUnit() {
        // A Y scale of -1 turns the label upside down while left-to-right order stays unchanged;
        // the translation moves it down by one pixel.
        textViewUnit.setScaleY(-1);
        textViewUnit.setScaleX(1);
        textViewUnit.setTranslationY(1);
    }

    public void setUnit(String unit) {
        textViewUnit.setText(unit);
    }

    public void setSpeed(float speed) {
        Log.e(TAG, "Speed: " + speed);
        int thousand, hundreds, ten, singular, fraction;

        // For 1234.5 this gives 12, which the branch below splits into thousand 1 and hundreds 2.
        // Below 1000 the quotient is already the hundreds digit and thousand stays 0.
        hundreds = (int) (speed / 100);

        if (hundreds >= 10) {
            thousand = hundreds / 10;
            hundreds = hundreds % 10;
        } else {
            thousand = 0;
        }

        // -1 marks the tens digit as empty for speeds below 10
        if (speed < 10) {
            ten = -1;
        } else {
            // For 1234.5, 1234.5 % 100 is 34.5, divided by 10 gives 3.45, and floor gives 3; for
            // 7.2 the branch above gives -1 instead.
            ten = (int) Math.floor((speed % 100) / 10);
        }

        // A single params object is shared by every digit cell and the fraction container, so all
        // of them get the same margins and weight.
        LinearLayout.LayoutParams digitViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        digitViewParams.leftMargin = marginInPx;
        digitViewParams.rightMargin = marginInPx;

        // Fewer visible digits get a larger weight each: 10 below 100, 7.5 below 1000 and 6 from
        // 1000 up. Cells that are not needed are set to GONE and take no space.
        if (speed < 100) {
            digitViewParams.weight = 10.f;
            digitViewThousand.setVisibility(GONE);
            digitViewHundreds.setVisibility(GONE);
        } else if (speed < 1000) {
            digitViewParams.weight = 7.5f;
            digitViewThousand.setVisibility(GONE);
            digitViewHundreds.setVisibility(VISIBLE);
        } else {
            digitViewParams.weight = 6.f;
            digitViewThousand.setVisibility(VISIBLE);
            digitViewHundreds.setVisibility(VISIBLE);
        }

        // Weights and margins are applied only in portrait. In landscape the cells keep their
        // current params and the container just centres them.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            digitViewThousand.setLayoutParams(digitViewParams);
            digitViewHundreds.setLayoutParams(digitViewParams);
            digitViewTens.setLayoutParams(digitViewParams);
            digitViewSingular.setLayoutParams(digitViewParams);

            fractionContainer.setLayoutParams(digitViewParams);
        } else {
            digitContainer.setGravity(Gravity.CENTER);
        }

        // Get singular digit, i.e. round down speed %10
        singular = (int) (Math.floor(speed) % 10);
        // Get first digit of fraction, i.e. *10, round down, %10
        fraction = (int) (Math.floor(speed * 10) % 10);

        // With 1234.5 the steps above give singular floor(1234.5) % 10 = 4 and fraction
        // floor(12345) % 10 = 5. Hidden cells still get their digits set, which is 0 for thousand
        // and hundreds below 100.
        Log.e(TAG, "Speed: " + speed + ", hundreds: " + hundreds + ", ten: " + ten + ", Singular: " + singular + ", fraction: " + fraction);

        // Thousands
        digitViewThousand.setDigit(thousand);
        // Hundreds
        digitViewHundreds.setDigit(hundreds);
        // Tens
        digitViewTens.setDigit(ten);
        // Singular
        digitViewSingular.setDigit(singular);
        // Fraction
        digitViewFraction.setDigit(fraction);
    }
}
