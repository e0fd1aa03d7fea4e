/*
 * A single action with no arguments and no result, run through perform().
 */
package com.example.countdown.ui.fragment;

public interface ActionCallback {
    void perform();
}
