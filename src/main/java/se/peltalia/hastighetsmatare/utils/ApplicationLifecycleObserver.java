/*
 * Relays lifecycle start and stop events to one optional listener as foreground and background
 * calls. The observer must be added to a Lifecycle before the annotated methods run, and events
 * that arrive while no listener is set are dropped.
 */
package se.peltalia.hastighetsmatare.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class ApplicationLifecycleObserver implements LifecycleObserver {

    public interface OnLifecycleEventListener {
        void OnLifecycleEventInForeground();
        void OnLifecycleEventInBackground();
    }

    private static final String TAG = ApplicationLifecycleObserver.class.getSimpleName();

    /**
     * Holds at most one listener. Setting a new one replaces the previous one, and setting null
     * turns notifications off.
     */
    private OnLifecycleEventListener lifecycleEventListener;

    public void setLifecycleEventListener(OnLifecycleEventListener listener) {
        try {
            lifecycleEventListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement OnLifecycleEventListener.");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        if(lifecycleEventListener != null) {
            lifecycleEventListener.OnLifecycleEventInForeground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        if(lifecycleEventListener != null) {
            lifecycleEventListener.OnLifecycleEventInBackground();
        }
    }
}
