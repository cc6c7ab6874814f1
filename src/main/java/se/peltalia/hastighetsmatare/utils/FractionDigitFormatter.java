/*
 * Picks a locale-default number format so larger values show fewer decimals. For example, 1234.5
 * gets none, 123.4 gets one, and 12.3 or any negative value gets two. The three formats are built
 * once and returned shared, so changing a returned format's settings changes the output of every
 * later call.
 */
package se.peltalia.hastighetsmatare.utils;

import java.text.NumberFormat;

public class FractionDigitFormatter {

    private final NumberFormat noFractionDigitFormatter = NumberFormat.getNumberInstance();
    private final NumberFormat oneFractionDigitFormatter = NumberFormat.getNumberInstance();
    private final NumberFormat twoFractionDigitFormatter = NumberFormat.getNumberInstance();

    public FractionDigitFormatter () {
        noFractionDigitFormatter.setMinimumFractionDigits(0);
        noFractionDigitFormatter.setMaximumFractionDigits(0);

        oneFractionDigitFormatter.setMinimumFractionDigits(1);
        oneFractionDigitFormatter.setMaximumFractionDigits(1);

        twoFractionDigitFormatter.setMinimumFractionDigits(2);
        twoFractionDigitFormatter.setMaximumFractionDigits(2);
    }

    public NumberFormat getFractionDigitFormatter(float value){

        if(value >= 1000){
            return noFractionDigitFormatter;
        } else if(value >= 100){
            return oneFractionDigitFormatter;
        } else {
            return twoFractionDigitFormatter;
        }
    }
}
