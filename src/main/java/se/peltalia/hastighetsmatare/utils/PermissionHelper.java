/*
 * Asks for fine location and, on Android 13 and later, notification permission, one permission per
 * call. When the system says a rationale is due, it shows an explanatory dialog first.
 * requestPermissions stores the activity that every dialog method and onResponseOk then use, so
 * the show methods do nothing until it has run. Dialog buttons return through onResponseOk: a
 * rationale code leads to the matching system request, and a denied code opens the app's settings
 * page. The outcome of each system request goes to the activity's permission result callback,
 * under the request codes below.
 */
package se.peltalia.hastighetsmatare.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.stylelibrary.InformationDialog;

public class PermissionHelper
        implements InformationDialog.OnDialogResponseListener {

    /**
     * The activity matches these codes in its permission result callback to tell which permission
     * was answered.
     */
    public static final int REQUEST_PERMISSION_LOCATION_REQUEST_CODE = 1234;
    public static final int REQUEST_PERMISSION_POST_NOTIFICATION_REQUEST_CODE = 1235;

    private static final String TAG = PermissionHelper.class.getSimpleName();

    /**
     * The rationale and denied dialogs of one permission share a tag. closeDialog looks dialogs up
     * by these two tags.
     */
    public static final String DIALOG_FRAGMENT_PERMISSION_LOCATION_TAG = "Dialog_permission_location";
    public static final String DIALOG_FRAGMENT_PERMISSION_POST_NOTIFICATION_TAG = "Dialog_permission_post_notification";

    /**
     * These codes pass through each InformationDialog and come back in onResponseOk, where they
     * pick the follow-up action. They must stay distinct from each other.
     */
    private static final int PERMISSION_LOCATION_RATIONALE_DIALOG_CODE = 1001;
    private static final int PERMISSION_POST_NOTIFICATION_RATIONALE_DIALOG_CODE = 2001;
    private static final int PERMISSION_LOCATION_DENIED_DIALOG_CODE = 1011;
    private static final int PERMISSION_POST_NOTIFICATION_DENIED_DIALOG_CODE = 2011;

    private AppCompatActivity activity;

    public PermissionHelper() {

    }

    /**
     * True only when both permissions are granted. Below Android 13 the notification part always
     * counts as granted.
     */
    public boolean checkPermissions(Context context) {
        return hasPermissionLocation(context) && hasPermissionPostNotifications(context);
    }

    public boolean hasPermissionLocation(Context applicationContext) {
        return (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Below Android 13 there is no runtime notification permission, so this reports granted.
     */
    private boolean hasPermissionPostNotifications(Context applicationContext) {
        if(!needPermissionPostNotifications()) {
            return true;
        }

        return (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED);
    }

    public boolean needPermissionPostNotifications() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * A location rationale takes priority over a notification rationale. Without either rationale,
     * only the first missing permission is requested, location before notifications, so getting
     * both takes two calls.
     */
    public void requestPermissions(AppCompatActivity appCompatActivity) {

        this.activity = appCompatActivity;

        boolean shouldProvideLocationRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(appCompatActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Stays false below Android 13, where POST_NOTIFICATIONS is not asked for at runtime.
        boolean shouldProvideNotificationRationale = false;
        if(needPermissionPostNotifications()) {
            shouldProvideNotificationRationale = ActivityCompat.shouldShowRequestPermissionRationale(appCompatActivity,
                            Manifest.permission.POST_NOTIFICATIONS);
        }

        if (shouldProvideLocationRationale) {
            Log.e(TAG, "Displaying LOCATION permission rationale to provide additional context.");
            showPermissionLocationRationaleDialog();

        } else if(shouldProvideNotificationRationale) {
            Log.e(TAG, "Displaying POST NOTIFICATIONS permission rationale to provide additional context.");
            showPermissionPostNotificationsRationaleDialog();

        } else {

            if(!hasPermissionLocation(appCompatActivity.getApplicationContext())) {
                Log.e(TAG, "Requesting LOCATION permission");
                ActivityCompat.requestPermissions(appCompatActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSION_LOCATION_REQUEST_CODE);
            } else if(!hasPermissionPostNotifications(appCompatActivity.getApplicationContext())) {
                Log.e(TAG, "Requesting POST NOTIFICATIONS permission");

                if(needPermissionPostNotifications()) {
                    ActivityCompat.requestPermissions(appCompatActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            REQUEST_PERMISSION_POST_NOTIFICATION_REQUEST_CODE);

                }
            }

        }
    }

    public void showPermissionLocationRationaleDialog() {
        if(checkActivityAndDialog()) {
            showDialog(activity,
                    DIALOG_FRAGMENT_PERMISSION_LOCATION_TAG,
                    PERMISSION_LOCATION_RATIONALE_DIALOG_CODE,
                    activity.getResources().getString(R.string.permission_rationale_location_dialog_title),
                    activity.getResources().getString(R.string.permission_rationale_location_dialog_text),
                    activity.getResources().getString(R.string.permission_rationale_location_dialog_button));
        }
    }

    public void showPermissionPostNotificationsRationaleDialog() {
        if(checkActivityAndDialog()) {
            showDialog(activity,
                    DIALOG_FRAGMENT_PERMISSION_POST_NOTIFICATION_TAG,
                    PERMISSION_POST_NOTIFICATION_RATIONALE_DIALOG_CODE,
                    activity.getResources().getString(R.string.permission_rationale_post_notifications_dialog_title),
                    activity.getResources().getString(R.string.permission_rationale_post_notifications_dialog_text),
                    activity.getResources().getString(R.string.permission_rationale_post_notifications_dialog_button));
        }
    }

    public void showPermissionLocationDeniedDialog() {
        if(checkActivityAndDialog()) {
            showDialog(activity,
                    DIALOG_FRAGMENT_PERMISSION_LOCATION_TAG,
                    PERMISSION_LOCATION_DENIED_DIALOG_CODE,
                    activity.getResources().getString(R.string.permission_denied_location_dialog_title),
                    activity.getResources().getString(R.string.permission_denied_location_dialog_text),
                    activity.getResources().getString(R.string.permission_denied_location_dialog_button));
        }
    }

    public void showPermissionPostNotificationsDeniedDialog() {
        if(checkActivityAndDialog()) {
            showDialog(activity,
                    DIALOG_FRAGMENT_PERMISSION_POST_NOTIFICATION_TAG,
                    PERMISSION_POST_NOTIFICATION_DENIED_DIALOG_CODE,
                    activity.getResources().getString(R.string.permission_denied_post_notifications_dialog_title),
                    activity.getResources().getString(R.string.permission_denied_post_notifications_dialog_text),
                    activity.getResources().getString(R.string.permission_denied_post_notifications_dialog_button));
        }
    }

    /**
     * Returns false, so nothing is shown, while no activity is stored. Otherwise it first
     * dismisses any open permission dialog so that only one is on screen.
     */
    private boolean checkActivityAndDialog() {
        if(activity != null) {

            closeDialog();

            return true;
        }
        return false;
    }

    /**
     * Both tags are checked because either permission's dialog may be showing. The instanceof test
     * also skips a null result when no fragment has that tag.
     */
    private void closeDialog() {

        Fragment dialogFragment = activity.getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_PERMISSION_LOCATION_TAG);
        if(dialogFragment instanceof DialogFragment) {
            ((DialogFragment)dialogFragment).dismiss();
        }

        dialogFragment = activity.getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_PERMISSION_POST_NOTIFICATION_TAG);
        if(dialogFragment instanceof DialogFragment) {
            ((DialogFragment)dialogFragment).dismiss();
        }
    }

    /**
     * The dialog gets this helper as its listener, so button presses come back to onResponseOk or
     * onResponseClose carrying the given code.
     */
    private void showDialog(AppCompatActivity activity, String fragmentTag, int code, String title, String details, String buttonText) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        InformationDialog dialog = InformationDialog.newInstance(code, title, details, buttonText, this);
        dialog.show(fragmentManager, fragmentTag);
    }

    @Override
    public void onResponseOk(int responseCode) {

        // A rationale response goes straight to the system request, without checking the rationale
        // again.
        if(responseCode == PERMISSION_LOCATION_RATIONALE_DIALOG_CODE) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_LOCATION_REQUEST_CODE);

        } else if(responseCode == PERMISSION_POST_NOTIFICATION_RATIONALE_DIALOG_CODE) {
            if(needPermissionPostNotifications()) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_PERMISSION_POST_NOTIFICATION_REQUEST_CODE);

            }

        } else if(responseCode == PERMISSION_LOCATION_DENIED_DIALOG_CODE ||
                responseCode == PERMISSION_POST_NOTIFICATION_DENIED_DIALOG_CODE) {

            // Build intent that displays the App settings to allow user to change permission
            Intent intent = new Intent();
            // Opens this app's details page in the system settings, where the user can change the
            // permission by hand.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // Starts the settings screen in a new task instead of stacking it inside this app's
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onResponseClose(int closeButtonResponseCode) {
        Log.e(TAG, "Clicked close in dialog: " + closeButtonResponseCode);
    }
}
