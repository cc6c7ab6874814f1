package se.peltalia.hastighetsmatare.utils;

public class Constants {

// constants for distance conversions
public static final float SCALE_FACTOR_DISTANCE_KILOMETERS = 10000f;
/**
 * Each distance factor is ten times the meters in one unit: 1000 m, 1609.344 m per mile, 1852 m
 * per nautical mile.
 */
public static final float SCALE_FACTOR_DISTANCE_MILES = 16093.44f;
public static final float SCALE_FACTOR_DISTANCE_NAUTICAL_MILES = 18520f;

// constants for speed conversions from meters per seconds
public static final float SCALE_FACTOR_SPEED_METERS_PER_SECOND = 1f;
/**
 * These multiply a speed in m/s, so 10 m/s × 3.6 = 36 km/h. The mph factor is 3600/1609.344 and
 * the knots factor is 3600/1852.
 */
public static final float SCALE_FACTOR_SPEED_KILOMETERS_PER_HOUR = 3.6f;
public static final float SCALE_FACTOR_SPEED_MILES_PER_HOUR = 2.2369363f;
public static final float SCALE_FACTOR_SPEED_KNOTS = 1.9438444f;
public static final float SCALE_FACTOR_SPEED_FEET_PER_SECOND = 3.28084f;

/** Time out value for speed logging in milliseconds.
 */
public static final long SPEED_TIME_OUT = 20000L;

/** Threshold value for speed when logging speed data.
 */
public static final float SPEED_THRESHOLD = 0.2f;

}
