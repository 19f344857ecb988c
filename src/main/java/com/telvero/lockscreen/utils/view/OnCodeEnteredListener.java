/*
 * A callback that receives the whole entered code as one string.
 */
package com.telvero.lockscreen.utils.view;

/**
 * Told when a PIN or a pattern has been entered; a pattern comes as its dots' numbers, 1 to 9.
 */
public interface OnCodeEnteredListener {
    void onCodeEntered(String code);
}
