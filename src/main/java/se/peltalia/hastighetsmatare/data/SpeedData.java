/*
 * Carries a snapshot of speed readings and distance counters through an Android Parcel, for
 * example as an Intent extra. Speeds are stored as given and multiplied by a caller-supplied
 * factor on read. Distances are stored as whole decimetres and divided by a factor on read, so
 * passing one of the DISTANCE_ constants gives miles, kilometres or nautical miles. The parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package se.peltalia.hastighetsmatare.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedData implements Parcelable {

    public static final float DISTANCE_MILES = 16093.44f; // dm
    /**
     * Example: an odometer value of 25000 dm divided by 10000 gives 2.5 km, and divided by
     * DISTANCE_MILES it gives about 1.55 miles.
     */
    public static final float DISTANCE_KILOMETERS = 10000.0f; // dm
    public static final float DISTANCE_NAUTICAL_MILES = 18520f; // dm

    private float speed;
    private float maxSpeed;
    private float averageSpeed;
    private long tripMeter1Distance;
    private long tripMeter2Distance;
    private long odometerDistance;

    public SpeedData(float _speed, float _maxSpeed, float _averageSpeed, long _tripMeter1Distance, long _tripMeter2Distance, long _odometerDistance) {
        speed = _speed;
        maxSpeed = _maxSpeed;
        averageSpeed = _averageSpeed;
        tripMeter1Distance = _tripMeter1Distance;
        tripMeter2Distance = _tripMeter2Distance;
        odometerDistance = _odometerDistance;
    }

    /**
     * The speed getters multiply rather than divide, so the factor converts the stored unit into
     * the display unit, and a factor of 1 returns the raw value.
     */
    public float getSpeed(float factor) {
        return speed * factor;
    }

    public float getMaxSpeed(float factor) {
        return maxSpeed * factor;
    }

    public float getAverageSpeed(float factor) {
        return averageSpeed * factor;
    }

    // This returns in the output unit of choice
    public float getOdometerDistance(float factor) {
        // The count is cast to float before the division so the result keeps its fractional part.
        return (float) odometerDistance / factor;
    }

    public float getTripMeter1Distance(float factor) {
        return (float) tripMeter1Distance / factor;
    }

    public float getTripMeter2Distance(float factor) {
        return (float) tripMeter2Distance / factor;
    }

    /**
     * The platform uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<SpeedData> CREATOR = new Creator<SpeedData>() {
        @Override
        public SpeedData createFromParcel(Parcel in) {
            return new SpeedData(in);
        }

        @Override
        public SpeedData[] newArray(int size) {
            return new SpeedData[size];
        }
    };

    /**
     * This reads three floats and then three longs, matching writeToParcel exactly. A change to
     * the order in one method must be made in the other too, or values land in the wrong fields.
     */
    protected SpeedData(Parcel in) {
        speed = in.readFloat();
        maxSpeed = in.readFloat();
        averageSpeed = in.readFloat();
        tripMeter1Distance = in.readLong();
        tripMeter2Distance = in.readLong();
        odometerDistance = in.readLong();
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(speed);
        dest.writeFloat(maxSpeed);
        dest.writeFloat(averageSpeed);
        dest.writeLong(tripMeter1Distance);
        dest.writeLong(tripMeter2Distance);
        dest.writeLong(odometerDistance);
    }
}
