/*
 * A text view whose font FontUtilities picks from its attributes, with the weight in the
 * font_weight_regular resource as the fallback. The one-argument constructor passes on to the
 * two-argument one, and the three-argument one makes the same call, so coded and inflated text
 * views both get the font.
 */
package se.peltalia.stylelibrary.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import se.peltalia.stylelibrary.FontUtilities;
import se.peltalia.stylelibrary.R;

/**
 * A TextView in the Rajdhani weight of its textStyle attribute, regular when that is unset.
 */
public class TextViewStyled extends AppCompatTextView {

    public TextViewStyled(Context context) {
        this(context, null);
    }

    public TextViewStyled(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtilities.applyCustomFont(this, context, attrs, context.getResources().getInteger(R.integer.font_weight_regular));
    }

    public TextViewStyled(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtilities.applyCustomFont(this, context, attrs, context.getResources().getInteger(R.integer.font_weight_regular));
    }
}
