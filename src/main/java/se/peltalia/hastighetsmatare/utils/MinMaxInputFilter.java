package se.peltalia.hastighetsmatare.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class MinMaxInputFilter implements InputFilter {

    private int min;
    private int max;

    public MinMaxInputFilter(int minValue, int maxValue) {
        this.min = minValue;
        this.max = maxValue;
    }

    public MinMaxInputFilter(String minValue, String maxValue) {
        this.min = Integer.parseInt(minValue);
        this.max = Integer.parseInt(maxValue);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        try {
            // remove the string out of destination that is to be replaced
            String newStr = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            // add the new string - in case of empty string ""
            // this does not change anything
            newStr = newStr.substring(0, dstart) + source.toString() + newStr.substring(dstart, newStr.length());

            int newValue = Integer.parseInt(newStr);

            // A number shorter than the minimum may still grow into the range as digits are added.
            if (isInRange(min, max, newValue) || newStr.length() < String.valueOf(Math.min(min, max)).length() && newValue <= Math.max(min, max))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }

    private boolean isInRange(int minValue, int maxValue, int value) {
        // Bounds given in reverse order are treated as swapped.
        return maxValue > minValue ? value >= minValue && value <= maxValue : value >= maxValue && value <= minValue;
    }
}
