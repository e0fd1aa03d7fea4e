/*
 * Callback receiving a picked color as separate alpha, red, green and blue channels.
 */
package com.example.countdown.ui.callback;

public interface PickCallback {
    void onPicked(int alpha, int red, int green, int blue);

}
