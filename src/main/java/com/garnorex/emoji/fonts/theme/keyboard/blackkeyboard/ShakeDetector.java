/*
 * Detects shakes from the accelerometer through static state shared by all callers, and passes
 * each reading and each detected shake to one ShakeListener. isSensorAvailable must be called with
 * a non-null context before start, because start reads the context it stores. start registers at
 * game rate only if an accelerometer exists, and stop clears the flag and unregisters. A shake is
 * a jump in the summed axis values above the threshold, reported at most once per minimum
 * interval.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class ShakeDetector
{
    private static SensorManager sensorManager = null;
    private static Sensor sensor = null;
    private static ShakeListener listener = null;
    private static Context context = null;

    /**
     * Compared against the absolute change in x+y+z between readings, in m/s², the unit of
     * accelerometer values.
     */
    private static float threshold = 15.0f;  // default shake detection threshold
    private static int minInterval = 200;    // default minimum time between shake events
    private static boolean registered = false;   // is this detector already connected
    private static Boolean available = null;     // does the sensor exist?

    static int getMinInterval()
    {
        return minInterval;
    }

    static ShakeListener getListener()
    {
        return listener;
    }

    static float getThreshold()
    {
        return threshold;
    }

    public static boolean isRegistered()
    {
        return registered;
    }

    public static boolean isSensorAvailable(Context context)
    {
        ShakeDetector.context = context;

        // The first answer is cached, so a later call with another context still returns it, and a
        // null context on the first call caches false for good.
        if(ShakeDetector.available == null)
        {
            if(context != null)
            {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                available = new Boolean(sensors.size() > 0);
            }
            else
            {
                available = Boolean.FALSE;
            }
        }

        return available.booleanValue();
    }

    public static void start(ShakeListener listener)
    {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

        if(sensors.size() > 0)
        {
            sensor = sensors.get(0);

            // registered holds the result of registerListener. If no accelerometer exists, nothing
            // changes and any previous listener stays in place.
            registered = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);

            ShakeDetector.listener = listener;
        }
    }


    private static SensorEventListener sensorListener = new SensorEventListener() {

        private long currentTimestamp = 0;
        private long delta = 0;
        private long lastTimestamp = 0;
        private long lastShakeTime = 0;

        private float x = 0.0f;
        private float y = 0.0f;
        private float z = 0.0f;
        private float prevX = 0.0f;
        private float prevY = 0.0f;
        private float prevZ = 0.0f;
        private float force = 0.0f;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            currentTimestamp = event.timestamp;
            x = event.values[0];
            y = event.values[1];
            z = event.values[2];

            // The first event only seeds the previous values and timestamps, so it can never count
            // as a shake.
            if(lastTimestamp == 0)
            {
                lastTimestamp = currentTimestamp;
                lastShakeTime = currentTimestamp;

                prevX = x;
                prevY = y;
                prevZ = z;
            }
            else
            {
                delta = currentTimestamp - lastTimestamp;
                if(delta > 0)
                {
                    // Example: previous values 0, 9.8, 0 and current values 12, 9.8, 5 give a
                    // force of 17, which is above the default of 15.
                    force = Math.abs(x + y + z - prevX - prevY - prevZ);

                    if (Float.compare(force, getThreshold()) > 0 )
                    {
                        // timestamps are in nanoseconds, minInterval in milliseconds
                        if(currentTimestamp - lastShakeTime >= getMinInterval() * 1000000L)
                        {
                            getListener().onShake(force);
                        }

                        // Updated on every reading over the threshold, even one too soon to
                        // report, so continued shaking keeps postponing the next report.
                        lastShakeTime = currentTimestamp;
                    }

                    prevX = x;
                    prevY = y;
                    prevZ = z;

                    lastTimestamp = currentTimestamp;
                }
            }

            // Called for every event, including the first, so a listener must be set before
            // readings arrive.
            getListener().onSensorValues(x,y,z);
        }
    };

    public static void stop()
    {
        // The flag is cleared before unregistering, and any exception from the manager is ignored.
        registered = false;
        try
        {
            if(sensorManager != null && sensorListener != null)
            {
                sensorManager.unregisterListener(sensorListener);
            }
        }
        catch(Exception e) {}
    }
}
