/*
 * Shows a speed as up to four integer digits and one tenths digit, each drawn by a DigitView
 * inflated from the dashboard layout, together with a unit label. setSpeed splits the float into
 * place values and hides the thousands and hundreds views when the speed is too low to need them.
 * It gives the digit views a larger layout weight the fewer integer digits are shown, then pushes
 * each value to its view. The margin placed around each digit is converted from dp once, in init.
 */
package se.peltalia.hastighetsmatare.ui.digital;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.stylelibrary.views.TextViewStyled;

/**
 * Widget to show the digital speed dashboard.
 */
public class DigitalDashboard extends ConstraintLayout {

    private static final String TAG = DigitalDashboard.class.getSimpleName();

    private LinearLayout digitContainer;
    private ConstraintLayout fractionContainer;
    /**
     * digitViewSingular shows the units place and digitViewFraction the tenths.
     */
    private DigitView digitViewThousand;
    private DigitView digitViewHundreds;
    private DigitView digitViewTens;
    private DigitView digitViewSingular;
    private DigitView digitViewFraction;
    private View dot;
    private TextViewStyled textViewUnit;
    
    private int marginInPx;

    private static final float MARGIN_IN_DP = 8;

    public DigitalDashboard(Context context) {
        super(context);
        init(context, null);
    }

    public DigitalDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DigitalDashboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public DigitalDashboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflate the widget layout into this view
        inflate(getContext(), R.layout.widget_digital_dashboard, this);

        digitContainer = findViewById(R.id.digitContainer);

        fractionContainer = findViewById(R.id.fractionContainer);

        digitViewThousand = findViewById(R.id.digitViewThousand);
        digitViewHundreds = findViewById(R.id.digitViewHundreds);
        digitViewTens = findViewById(R.id.digitViewTens);
        digitViewSingular = findViewById(R.id.digitViewSingular);
        digitViewFraction = findViewById(R.id.digitViewFraction);
        textViewUnit = findViewById(R.id.textViewUnit);
        dot = findViewById(R.id.dot);

        // Converts 8 dp to px using the display density; at density 2.0 this gives 16 px.
        marginInPx = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                MARGIN_IN_DP,
                getResources().getDisplayMetrics()
        );
    }

    public void setUnit(String unit) {
        textViewUnit.setText(unit);
    }

    public void setSpeed(float speed) {
        Log.e(TAG, "Speed: " + speed);

        // Hundreds is split into thousands only from 1000 up. For example, 1234.5 gives hundreds
        // 12, which becomes thousand 1 and hundreds 2; ten is 3, singular 4 and fraction 5. From
        // 10000 up the thousand value is above 9, and its DigitView draws nothing.
        int hundreds = (int)(speed / 100);
        int thousand = 0;
        if (hundreds >= 10) {
            thousand = hundreds/10;
            hundreds = hundreds % 10;
        }

        // Ten is -1 if there is no ten shown.
        int ten = speed < 10f ? -1 : (int) Math.floor((speed % 100) / 10);

        // Layout parameters shared for each digit view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // One LayoutParams instance is assigned below to all five children, so they all share the
        // same margins and weight.
        layoutParams.leftMargin = marginInPx;
        layoutParams.rightMargin = marginInPx;

        // The weight is 10, 7.5 or 6 for two, three or four integer digits. Below 10, ten is -1,
        // so the tens view is blank; for example, 5.3 shows only 5 and 3.
        if (speed < 100) {
            layoutParams.weight = 10;
            digitViewThousand.setVisibility(GONE);
            digitViewHundreds.setVisibility(GONE);
        } else if (speed < 1000){
            layoutParams.weight = 7.5f;
            digitViewThousand.setVisibility(GONE);
            digitViewHundreds.setVisibility(VISIBLE);
        } else {
            layoutParams.weight = 6;
            digitViewThousand.setVisibility(VISIBLE);
            digitViewHundreds.setVisibility(VISIBLE);
        }

        digitViewThousand.setLayoutParams(layoutParams);
        digitViewHundreds.setLayoutParams(layoutParams);
        digitViewTens.setLayoutParams(layoutParams);
        digitViewSingular.setLayoutParams(layoutParams);
        fractionContainer.setLayoutParams(layoutParams);

        // Set the digits to show.
        int singular = (int) (Math.floor(speed) % 10);
        // Tenths digit, truncated: 123.45 gives floor(1234.5) = 1234, and 1234 % 10 = 4.
        int fraction = (int) (Math.floor(speed * 10) % 10);
        Log.e(TAG, "Speed: " + speed + ", hundreds: " + hundreds + ", ten: " + ten + ", Singular: " + singular + ", fraction: " + fraction);

        digitViewThousand.setDigit(thousand);
        digitViewHundreds.setDigit(hundreds);
        digitViewTens.setDigit(ten);
        digitViewSingular.setDigit(singular);
        digitViewFraction.setDigit(fraction);
    }
}
