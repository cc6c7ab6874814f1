/*
 * Queues status messages for the user by priority and shows the head of the queue as an indefinite
 * Snackbar on the application's current activity, using a custom layout with an icon and a text.
 * Messages enter through showMessage or showTemporaryMessage and leave through removeMessage, and
 * a manual dismissal of the snackbar shows whatever is then first in the queue. A countdown timer,
 * restarted by each speed data broadcast, adds WAITING_FOR_GPS when it finishes and removes it
 * when it restarts or updates. While the repository reports a billing flow in progress nothing is
 * displayed, but messages still queue.
 */
package se.peltalia.hastighetsmatare.utils;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.hastighetsmatare.SpeedometerApplication;
import se.peltalia.hastighetsmatare.data.SpeedData;
import se.peltalia.stylelibrary.views.TextViewStyled;

public class UserMessageHandler extends Snackbar.Callback implements CountDownTimer.CountDownTimerListener, BroadcastHandler.ISpeedData
{
    private static final String TAG = "UserMessageHandler";

    /**
     * Lower priority numbers sort nearer the head of the queue, so PURCHASABLE_ITEM (0) is shown
     * before LOCATION_DISABLED (1) when both are queued.
     */
    public enum UserMessage {
        PURCHASABLE_ITEM(0),
        LOCATION_DISABLED(1),
        WAITING_FOR_GPS(2),
        BLUETOOTH_DISABLED(3);
        private final int priority;

        UserMessage(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }


    private final SpeedometerApplication app;
    private Snackbar snackbar;
    private final CountDownTimer noGpsCountDownTimer;
    /**
     * Cleared while a billing flow runs, which makes showMessage() return before touching any
     * view; the queue is left as it is, so a later showQueuedMessage() can still display its head.
     */
    private boolean okToShowMessage = true;
    /**
     * Kept sorted by ascending priority with no duplicates, and index 0 is the entry that
     * showMessage() renders.
     */
    private final ArrayList<UserMessage> messageQueue = new ArrayList<>();

    public UserMessageHandler(SpeedometerApplication application) {
        app = application;
        // This handler is the timer's own listener, so when the timer finishes WAITING_FOR_GPS is
        // queued, and when it restarts or updates that message is removed.
        noGpsCountDownTimer = new CountDownTimer(this, 3);
        // Subscribing registers this object for speed data, and each arrival restarts the no-GPS
        // timer.
        BroadcastHandler broadcastHandler = new BroadcastHandler(app, this);
        broadcastHandler.subscribe();
        // check if billing is in progress
        app.getSpeedometerRepository().getBillingFlowInProcess().observeForever(billingFlowInProgress -> {
            if (billingFlowInProgress) {
                Log.e(TAG, "!!!! Billing in progress!");
                okToShowMessage = false;
            } else {
                Log.e(TAG, "!!!! Billing NOT in progress");
                okToShowMessage = true;
            }
        });
    }

    public void stopNoGpsTimer() {
        noGpsCountDownTimer.stop();
    }

    /**
     * Renders the current head again without adding anything, and does nothing on an empty queue.
     */
    public void showQueuedMessage() {
        if (!messageQueue.isEmpty()) {
            // the message should always be the first in the queue.. Basically we can
            // just show what ever is first in the message queue
            showMessage(messageQueue.get(0));
        }
    }

    /**
     * Shows the message at once and starts a new timer for this call, separate from the no-GPS
     * timer; when it finishes it calls removeMessage(PURCHASABLE_ITEM).
     */
    public void showTemporaryMessage(UserMessage userMessage) {
        CountDownTimer.CountDownTimerListener countDownTimerListener = new CountDownTimer.CountDownTimerListener() {
            @Override
            public void onCountDownTimerFinished() {
                removeMessage(UserMessage.PURCHASABLE_ITEM);
            }
            @Override
            public void onCountDownTimerRestarted() {/* intentionally blank */ }
            @Override
            public void onCountDownTimerUpdated() {/* intentionally blank */ }
        };
        showMessage(userMessage);
        CountDownTimer countDownTimer = new CountDownTimer(countDownTimerListener, 3);
        countDownTimer.start();
    }

    /**
     * The snackbar always renders the head of the queue, so a new message that sorts behind others
     * is queued but the current head is drawn again.
     */
    public void showMessage(UserMessage userMessage) {
        addMessageToQueue(userMessage);
        showMessage();
    }

    private void addMessageToQueue(UserMessage userMessage) {
        // A message that is already queued keeps its place, so a duplicate call adds nothing.
        if (!messageQueue.contains(userMessage)) {
            int i;
            // Finds the first entry whose priority is at least the new one and inserts before it.
            // Example: [LOCATION_DISABLED(1), BLUETOOTH_DISABLED(3)] plus WAITING_FOR_GPS(2) stops
            // at i = 1 and gives [LOCATION_DISABLED, WAITING_FOR_GPS, BLUETOOTH_DISABLED]; if no
            // entry qualifies, i ends at the size and the message is appended.
            for (i = 0; i < messageQueue.size(); ++i) {
                UserMessage oldQueMessage = messageQueue.get(i);
                if (oldQueMessage.getPriority() >= userMessage.getPriority()) {
                    break;
                }
            }
            messageQueue.add(i, userMessage);
        }
    }

    private void showMessage() {
        Log.e(TAG, "show message");
        if (!okToShowMessage) {
            Log.e(TAG, "NOT ok to show message!");
            return;
        }
        String text = "";
        // 0. need root view
        if (app.getCurrentActivity() != null) {
            // The snackbar is anchored to the activity's content view; with no current activity or
            // no content view nothing is shown.
            View rootView = app.getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            Log.e(TAG, "show message \u00bd: rootView null: " + (rootView == null));
            if (app.getCurrentActivity() instanceof AppCompatActivity) {
                Log.e(TAG, "it is an appCompat: " + app.getCurrentActivity().getClass().getSimpleName());
            } else {
                Log.e(TAG, "it is not an appCompat " + app.getCurrentActivity().getClass().getSimpleName());
            }
            if (rootView == null) return;

            // 1. create the snackbar, but hide the default text field as we will replace it with a layout file that we have created
            snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE);
            Log.e(TAG, "show message 2");
            // A new snackbar is built on each call and kept in the field that removeMessage
            // checks, and registering this handler as callback sends its dismissals to
            // onDismissed.
            snackbar.addCallback(this);
            Log.e(TAG, "show message 3");
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout)snackbar.getView();
            TextView defaultText = snackbarLayout.findViewById(R.id.snackbar_text);
            // INVISIBLE hides the built-in text but keeps its space in the layout, and the custom
            // view added later carries the content.
            defaultText.setVisibility(View.INVISIBLE);

            // 2. inflate the custom Layout
            View snackBarView = app.getCurrentActivity().getLayoutInflater().inflate(R.layout.snackbar_user_message, null);

            // 3. set the text and image
            ImageView imageView = snackBarView.findViewById(R.id.snackbar_image);
            TextViewStyled textView = snackBarView.findViewById(R.id.snackbar_text);
            // 3a. make sure we have a message

            if (messageQueue.isEmpty()) {
                return;
            }

            // 3b. get the message to display
            switch (messageQueue.get(0)) {
                case PURCHASABLE_ITEM:
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(app.getCurrentActivity().getResources(), se.peltalia.stylelibrary.R.drawable.ic_shopping_cart_24dp, null));
                    text = app.getApplicationContext().getResources().getString(R.string.purchasable_item_buy_it_in_the_shop);
                    break;

                case LOCATION_DISABLED:
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(app.getCurrentActivity().getResources(), se.peltalia.stylelibrary.R.drawable.ic_location_disabled_24px, null));
                    text = app.getApplicationContext().getResources().getString(R.string.user_msg_location_disabled);
                    break;
                case BLUETOOTH_DISABLED:
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(app.getCurrentActivity().getResources(), se.peltalia.stylelibrary.R.drawable.ic_bluetooth_disabled_24px, null));
                    text = app.getApplicationContext().getResources().getString(R.string.user_msg_bluetooth_disabled);
                    break;

                // The default label has no break and falls through to WAITING_FOR_GPS, so any
                // value without its own case gets the GPS icon and text.
                default:
                case WAITING_FOR_GPS:
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(app.getCurrentActivity().getResources(), se.peltalia.stylelibrary.R.drawable.ic_location_searching_24px, null));
                    text = app.getApplicationContext().getResources().getString(R.string.user_msg_waiting_for_gps);
                    break;

            }
            textView.setMaxLines(2);

            textView.setText(text);

            // 4. add the layout to the snackbar layout
            snackbarLayout.addView(snackBarView, 0);

            // The custom layout was inserted at index 0, ahead of the hidden default text in the
            // snackbar's layout.
            snackbar.show();
        }
    }

    public void removeMessage(UserMessage userMessage) {
        // With an empty queue there is nothing to dismiss or remove.
        if (messageQueue.size() == 0) return;

        // 1. remove from the view
        if (snackbar != null && snackbar.isShown()
                && messageQueue.get(0) != null
                && messageQueue.get(0).equals(userMessage)) {
            // Only the head is rendered, so the snackbar is dismissed only when the removed
            // message is the head and the snackbar is showing; dismiss() reports
            // DISMISS_EVENT_MANUAL, which onDismissed answers by showing the queue's head again.
            snackbar.dismiss();
        }

        // 2. remove from queue
        int index = -1;
        // Removes the first match only, which is enough because the queue holds no duplicates.
        for (int i = 0; i < messageQueue.size(); ++i) {
            if (messageQueue.get(i).equals(userMessage)) {
                index = i;
                break;
            }
        }
        if (index >  -1) {
            messageQueue.remove(index);
        }


    }


    // Snackbar observer
    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        // removeMessage dismisses the head it removes, and the next message in the queue takes its
        // place. A snackbar replaced by a newer one is dismissed as consecutive.
        if (event == DISMISS_EVENT_MANUAL) {
            // Other dismiss events, such as a swipe, leave the queue and the screen as they are.
            showQueuedMessage();
        }
    }

    // Speed data observer
    @Override
    public void onSpeedData(SpeedData speedData) {
        // speed data is arriving, reset the count down timer
        noGpsCountDownTimer.restart();
    }

    // Count down timer observer
    @Override
    public void onCountDownTimerFinished() {
        // Reached when the no-GPS timer runs out because no restart from speed data came in time.
        showMessage(UserMessage.WAITING_FOR_GPS);
    }
    @Override
    public void onCountDownTimerRestarted() {
        // Clears the GPS warning if it is queued, and dismisses the snackbar if that warning is
        // the head and showing.
        removeMessage(UserMessage.WAITING_FOR_GPS);
    }
    @Override
    public void onCountDownTimerUpdated() {
        // Same effect as a restart: any update removes the GPS warning.
        removeMessage(UserMessage.WAITING_FOR_GPS);
    }
}
