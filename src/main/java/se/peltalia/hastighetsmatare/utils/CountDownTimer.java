/*
 * Counts whole seconds down with a Handler that posts one tick a second on the thread whose Looper
 * was current at construction. The listener hears when the count finishes, and from restart either
 * restarted or updated. Plain ticks send no callback.
 */
package se.peltalia.hastighetsmatare.utils;

import android.os.Handler;

public class CountDownTimer {

    public interface CountDownTimerListener {
        void onCountDownTimerUpdated();
        void onCountDownTimerFinished();
        void onCountDownTimerRestarted();
    }

    private static final String TAG = CountDownTimer.class.getSimpleName();

    private int initialSeconds;
    private int secondsLeft;
    private boolean isStarted;

    private Handler countDownHandler;

    private CountDownTimerListener callback;

    public CountDownTimer(CountDownTimerListener callback, int initialSeconds) {
        this.countDownHandler = new Handler();

        initCallback(callback);

        this.initialSeconds = initialSeconds;
        this.secondsLeft = initialSeconds;
    }

    /**
     * Resumes a count part way. For example, initialSeconds 60 with secondsLeft 15 finishes after
     * 15 ticks, but restart goes back to 60.
     */
    public CountDownTimer(CountDownTimerListener callback, int initialSeconds, int secondsLeft) {
        this.countDownHandler = new Handler();

        initCallback(callback);

        this.initialSeconds = initialSeconds;
        this.secondsLeft = secondsLeft;
    }

    private void initCallback(CountDownTimerListener callback) {
        try {
            this.callback = callback;
        } catch (ClassCastException e) {
            throw new ClassCastException(callback.toString() + " must implement CountDownTimerListener");
        }
    }

    /**
     * With secondsLeft below 1, this reports finished at once, posts nothing and leaves isStarted
     * false.
     */
    public void start() {
        if(secondsLeft < 1) {
            callback.onCountDownTimerFinished();
        } else {
            countDownHandler.postDelayed(runnable, 1000);
            isStarted = true;
        }
    }

    public void stop() {
        countDownHandler.removeCallbacks(runnable);
        isStarted = false;
    }

    /**
     * A stopped timer is started and reported as restarted. A running timer keeps its pending tick
     * and is reported as updated, so its next tick can come in under a second.
     */
    public void restart() {
        secondsLeft = initialSeconds;

        if(!isStarted) {
            start();
            callback.onCountDownTimerRestarted();
        } else {
            callback.onCountDownTimerUpdated();
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 3, the ticks leave 2, then 1, then 0. At 0 the timer reports finished
            // and stops itself.
            secondsLeft--;
            if(secondsLeft <1) {
                callback.onCountDownTimerFinished();
                stop();
            } else {
                countDownHandler.postDelayed(this, 1000);
            }
        }
    };

    public int getSecondsLeft() {
        return secondsLeft;
    }

    public int getInitialSeconds() {
        return initialSeconds;
    }
}
