/*
 * Smooths speed samples with two circular buffers of five and three entries, and every update
 * writes to both. The responsiveness setting chooses whether the output is the raw sample, the
 * three-entry value or the five-entry value. Each filtered value is a trimmed mean that drops one
 * largest and one smallest entry, so a single spike is ignored. Both buffers start at zero, which
 * pulls early outputs towards zero until reset seeds them with a real speed.
 */
package se.peltalia.hastighetsmatare.data;

import java.util.Arrays;

public class SpeedFilter {

    private static final String TAG = SpeedFilter.class.getSimpleName();

    // Running filters for the speed data
    private final float[] slowFilter = new float[5];
    /**
     * This is the slot the next sample overwrites; it wraps modulo the buffer length.
     */
    private int slowFilterIndex = 0;

    private final float[] mediumFilter = new float[3];
    private int mediumFilterIndex = 0;

    public SpeedFilter() {
        init();
    }

    private void init() {
        Arrays.fill(slowFilter, 0.f);
        Arrays.fill(mediumFilter, 0.f);
    }

    public void reset(float speed) {
        // Filling every slot makes the next outputs equal this speed. The indices are left
        // unchanged, which does not matter because every slot holds the same value.
        Arrays.fill(slowFilter, speed);
        Arrays.fill(mediumFilter, speed);
    }

    private void updateFilteredSpeed(float newSpeed) {
        slowFilter[slowFilterIndex] = newSpeed;
        slowFilterIndex = (slowFilterIndex + 1) % slowFilter.length;

        mediumFilter[mediumFilterIndex] = newSpeed;
        mediumFilterIndex = (mediumFilterIndex + 1) % mediumFilter.length;
    }

    public float updateGetFilteredSpeed(float newSpeed, int setting) {
        // Both buffers are fed whatever the setting, so a later change of setting finds them
        // already up to date.
        updateFilteredSpeed(newSpeed);
        // Any setting other than 0 or 1, including a negative one, uses the five-entry buffer.
        switch (setting) {
            case 0:
                return newSpeed;
            case 1:
                return getFilteredSpeed(mediumFilter);
            default:
                return getFilteredSpeed(slowFilter);
        }
    }

    private float getFilteredSpeedFromSlowFilter() {
        float sum = 0.0f;
        for (float value : slowFilter) {
            sum += value;
        }
        return (sum - getMax(slowFilter) - getMin(slowFilter)) / (slowFilter.length - 2);
    }

    private float getFilteredSpeed(final float[] filter) {
        float sum = 0.0f;
        for (float value : filter) {
            sum += value;
        }
        // Example with three entries [4, 10, 6]: the sum 20 minus the maximum 10 and the minimum 4
        // leaves 6, divided by 1 gives 6. With five entries [1, 2, 3, 4, 20]: (30 − 20 − 1) / 3 =
        // 3.
        return (sum - getMax(filter) - getMin(filter)) / (filter.length - 2);
    }

    private float getMax(final float[] filter) {
        // Starting from the first element means the result is always one of the buffer's values.
        float max = filter[0];
        for (float value : filter) {
            if (value > max)
                max = value;
        }
        return max;
    }

    private float getMin(final float[] filter) {
        float min = filter[0];
        for (float value : filter) {
            if (value < min)
                min = value;
        }
        return min;
    }
}
