package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    // ShakeDetector is all static, so this one test walks the whole way.
    @Test
    public void aShakeOverTheThresholdReachesTheListenerOneBelowDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        final ArrayList<Float> shakes = new ArrayList<Float>();
        assertTrue(ShakeDetector.isSensorAvailable(context));
        ShakeDetector.start(new ShakeListener() {
            @Override
            public void onShake(float force) {
                shakes.add(force);
            }

            @Override
            public void onSensorValues(float x, float y, float z) {
            }
        });
        assertTrue(ShakeDetector.isRegistered());
        // The detector is static, so readings of earlier tests may precede these: the first one
        // only sets the baseline, and time goes on from theirs.
        // the last one comes 100 ms after the shake before it
        float[] readings = {9.8f, 9.8f, 20f, 40f, 10f};
        long[] gaps = {0, 1000000000L, 2000000000L, 3000000000L, 3100000000L};
        long time = System.nanoTime();
        for (int i = 0; i < readings.length; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(time + gaps[i])
                    .setValues(new float[] {0f, 0f, readings[i]}).build());
            if (i == 0)
                shakes.clear();
        }
        // 9.8 to 20 is under the threshold of 15; 20 to 40 is over it; 40 to 10 is over it too,
        // but within 200 ms of the last shake.
        assertEquals(Arrays.asList(20f), shakes);
        ShakeDetector.stop();
    }
}
