package com.example.countdown.transition;

/**
 * An implementation of {@link Transition.TransitionListener} that
 * has empty implementations for every method in the listener.
 */
public abstract class TransitionAdapter implements Transition.TransitionListener {

    /**
     * The class is abstract though no method is, so it is used only through subclasses.
     */
    @Override
    public void onResume(Transition transition) {

    }

    @Override
    public void onStart(Transition transition) {

    }

    @Override
    public void onPause(Transition transition) {

    }

    @Override
    public void onStop(Transition transition) {

    }
}
