/*
 * Receives each raw accelerometer reading and the force of each detected shake.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

public interface ShakeListener
{
    void onShake(float force);
    void onSensorValues(float x,float y,float z);
}
