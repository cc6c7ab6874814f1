/*
 * Turns SpeedData snapshots into LiveData for the analog screen, with the current speed as a raw
 * float and the other figures as locale-formatted strings plus unit abbreviations. Data comes from
 * two places: a snapshot taken from the application's speed data logger when subscribeSpeedData
 * runs, and BroadcastHandler callbacks to onSpeedData while subscribed. Both go through
 * updateViews. That method scales each value by factors taken from the speed-unit setting and
 * picks the number of decimals from the size of the value. Nothing is published until that setting
 * has been loaded.
 */
package se.peltalia.hastighetsmatare.ui.analog;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.text.NumberFormat;

import se.peltalia.hastighetsmatare.SpeedometerApplication;
import se.peltalia.hastighetsmatare.data.SpeedData;
import se.peltalia.hastighetsmatare.utils.BroadcastHandler;

public class AnalogMeterViewModel extends ViewModel implements BroadcastHandler.ISpeedData {

    /**
     * The formatters use the default locale's separators, and the constructor pins them to exactly
     * 0, 1 and 2 fraction digits.
     */
    NumberFormat noFractionDigitFormatter = NumberFormat.getNumberInstance();
    NumberFormat oneFractionDigitFormatter = NumberFormat.getNumberInstance();
    NumberFormat twoFractionDigitFormatter = NumberFormat.getNumberInstance();

    final SpeedometerApplication app = (SpeedometerApplication) SpeedometerApplication.getSpeedometerApplicationContext();
    /**
     * The handler is given this ViewModel as its ISpeedData callback, which is how broadcasts
     * reach onSpeedData.
     */
    BroadcastHandler speedDataBroadcastHandler = new BroadcastHandler(app, this);

    private final MutableLiveData<Float> currentSpeed;
    private final MutableLiveData<String> averageSpeed;
    private final MutableLiveData<String> maxSpeed;
    private final MutableLiveData<String> tripMeter1;
    private final MutableLiveData<String> tripMeter2;
    private final MutableLiveData<String> odometer;

    private final MutableLiveData<String> speedUnit;
    private final MutableLiveData<String> distanceUnit;

    public AnalogMeterViewModel() {
        currentSpeed = new MutableLiveData<>();
        averageSpeed = new MutableLiveData<>();
        maxSpeed = new MutableLiveData<>();
        tripMeter1 = new MutableLiveData<>();
        tripMeter2 = new MutableLiveData<>();
        odometer = new MutableLiveData<>();
        speedUnit = new MutableLiveData<>();
        distanceUnit = new MutableLiveData<>();

        noFractionDigitFormatter.setMinimumFractionDigits(0);
        noFractionDigitFormatter.setMaximumFractionDigits(0);
        oneFractionDigitFormatter.setMinimumFractionDigits(1);
        oneFractionDigitFormatter.setMaximumFractionDigits(1);
        twoFractionDigitFormatter.setMinimumFractionDigits(2);
        twoFractionDigitFormatter.setMaximumFractionDigits(2);
    }

    public void subscribeSpeedData() {
        speedDataBroadcastHandler.subscribe();
        // Publishing the logger's current snapshot right after subscribing fills the views at
        // once, without waiting for the next broadcast.
        updateViews(app.getSpeedDataLogger().getSpeedData());
    }

    public void unsubscribeSpeedData() {
        speedDataBroadcastHandler.unsubscribe();
    }

    public LiveData<Float> getCurrentSpeed() {
        return currentSpeed;
    }

    public LiveData<String> getAverageSpeed() {
        return averageSpeed;
    }

    public LiveData<String> getMaxSpeed() {
        return maxSpeed;
    }

    public LiveData<String> getTrip1Distance() {
        return tripMeter1;
    }

    public LiveData<String> getOdometer() {
        return odometer;
    }

    public LiveData<String> getSpeedUnit() {
        return speedUnit;
    }

    public LiveData<String> getDistanceUnit() {
        return distanceUnit;
    }

    @Override
    public void onSpeedData(SpeedData speedData) {
        updateViews(speedData);
    }

    private void updateViews(SpeedData srcSpeedData) {
        // If the speed unit is still null, the method returns before publishing anything and
        // observers keep their previous values; every scale factor and abbreviation below
        // dereferences that setting.
        if (app.getSettingsHelper().getSettingSpeedUnit() == null) {
            Log.e("main", "SETTINGS NOT LOADED YET!");
            return;
        }
        // The dashboard gets the unformatted scaled float, while average and max speed are always
        // shown with one decimal.
        currentSpeed.setValue(srcSpeedData.getSpeed(getSpeedScaleFactor()));
        averageSpeed.setValue(oneFractionDigitFormatter.format(srcSpeedData.getAverageSpeed(getSpeedScaleFactor())));
        maxSpeed.setValue(oneFractionDigitFormatter.format(srcSpeedData.getMaxSpeed(getSpeedScaleFactor())));
        // The distance is read once to choose the precision and again to format it with that
        // formatter.
        odometer.setValue(getFractionDigitFormatter(srcSpeedData.getOdometerDistance(getDistanceScaleFactor())).format(srcSpeedData.getOdometerDistance(getDistanceScaleFactor())));
        tripMeter1.setValue(getFractionDigitFormatter(srcSpeedData.getTripMeter1Distance(getDistanceScaleFactor())).format(srcSpeedData.getTripMeter1Distance(getDistanceScaleFactor())));
        tripMeter2.setValue(getFractionDigitFormatter(srcSpeedData.getTripMeter2Distance(getDistanceScaleFactor())).format(srcSpeedData.getTripMeter2Distance(getDistanceScaleFactor())) + " " + getDistanceAbbreviation());

        distanceUnit.setValue(getDistanceAbbreviation());
        speedUnit.setValue(getSpeedAbbreviation());
    }

    /**
     * Precision shrinks as the value grows, which keeps the displayed width roughly steady:
     * 1234.56 formats as 1235 (plus the locale's grouping), 123.46 as 123.5, and 5 as 5.00.
     */
    private NumberFormat getFractionDigitFormatter(float value) {
        if (value >= 1000)
            return noFractionDigitFormatter;
        if (value >= 100)
            return oneFractionDigitFormatter;
        return twoFractionDigitFormatter;
    }

    private float getSpeedScaleFactor() {
        return app.getSettingsHelper().getSettingSpeedUnit().getSpeedScaleFactor();
    }

    private String getSpeedAbbreviation() {
        return app.getSettingsHelper().getSpeedAbbreviation(app.getSettingsHelper().getSettingSpeedUnit());
    }

    /**
     * The distance factor comes from the same speed-unit setting as the speed factor, so one
     * setting switches both.
     */
    private float getDistanceScaleFactor() {
        return app.getSettingsHelper().getSettingSpeedUnit().getDistanceScaleFactor();
    }

    private String getDistanceAbbreviation() {
        return app.getSettingsHelper().getDistanceAbbreviation(app.getSettingsHelper().getSettingSpeedUnit());
    }


}
