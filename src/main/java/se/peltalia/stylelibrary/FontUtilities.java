/*
 * Applies one of the bundled Rajdhani typefaces to a TextView, taking the weight from an XML
 * textStyle attribute or else from a default given by the caller, and loading the matching font
 * file from assets.
 */
package se.peltalia.stylelibrary;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontUtilities
{
    public static void applyCustomFont(TextView textView, Context context, AttributeSet attrs, int defaultTextStyle) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewStyled);
            // A result of 0 means the attribute was not set, so the caller's defaultTextStyle is
            // kept; the TypedArray can be recycled because the int has already been read.
            int textStyle = typedArray.getInt(R.styleable.TextViewStyled_textStyle, 0);
            typedArray.recycle();
            if (textStyle != 0) {
                defaultTextStyle = textStyle;
            }
        }
        Typeface customTypeface = selectTypeface(context, defaultTextStyle);
        textView.setTypeface(customTypeface);
    }

    /**
     * Compares the style with the weight integers defined in resources; a value that matches none
     * of them, regular included, falls back to Rajdhani-Regular. Each call creates a new Typeface
     * from the asset.
     */
    public static Typeface selectTypeface(Context context, int textStyle) {
        Resources res = context.getResources();
        // pick the font file in the assets folder that matches the font weight
        if (textStyle == res.getInteger(R.integer.font_weight_light)) { // light
            return Typeface.createFromAsset(context.getAssets(), "fonts/Rajdhani-Light.ttf");
        }
        if (textStyle == res.getInteger(R.integer.font_weight_medium)) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/Rajdhani-Medium.ttf");
        }
        if (textStyle == res.getInteger(R.integer.font_weight_semi_bold)) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/Rajdhani-SemiBold.ttf");
        }
        if (textStyle == res.getInteger(R.integer.font_weight_bold)) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/Rajdhani-Bold.ttf");
        }
        // regular or any other weight
        return Typeface.createFromAsset(context.getAssets(), "fonts/Rajdhani-Regular.ttf");
    }


}
