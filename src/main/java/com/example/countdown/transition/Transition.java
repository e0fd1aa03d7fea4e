package com.example.countdown.transition;

/**
 * A screen transition whose stages are reported to a {@link TransitionListener}.
 */
public class Transition {

    /**
     * Told when a transition starts, pauses, resumes and stops.
     */
    public interface TransitionListener {
        void onStart(Transition transition);

        void onPause(Transition transition);

        void onResume(Transition transition);

        void onStop(Transition transition);
    }
}
