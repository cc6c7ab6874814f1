/*
 * A button whose font FontUtilities picks from its attributes, with the weight in the
 * font_weight_regular resource as the fallback. The one-argument constructor passes on to the
 * two-argument one, and the three-argument one makes the same call, so coded and inflated buttons
 * both get the font.
 */
package se.peltalia.stylelibrary.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import se.peltalia.stylelibrary.FontUtilities;
import se.peltalia.stylelibrary.R;

/**
 * A Button in the Rajdhani weight of its textStyle attribute, regular when that is unset.
 */
public class ButtonStyled extends AppCompatButton {

    public ButtonStyled(Context context) {
        this(context, null);
    }

    public ButtonStyled(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtilities.applyCustomFont(this, context, attrs, context.getResources().getInteger(R.integer.font_weight_regular));
    }

    public ButtonStyled(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtilities.applyCustomFont(this, context, attrs, context.getResources().getInteger(R.integer.font_weight_regular));
    }
}
