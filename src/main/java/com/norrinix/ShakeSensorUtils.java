/*
 * Watches the default accelerometer and calls the listener whenever the acceleration's magnitude
 * minus standard gravity exceeds degree. start registers this object at game rate, and stop
 * unregisters it. Each reading is checked on its own, so one long shake can fire onShake several
 * times.
 */
package com.norrinix;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake: an acceleration beyond gravity larger than the degree (m/s², 10 by default).
 */
public class ShakeSensorUtils implements SensorEventListener {
    public static final String TAG = "ShakeSensorUtils";

    public interface OnShakeListener {
        void onShake();
    }

    public final SensorManager sensorManager;
    public float degree = 10;
    public OnShakeListener listener;

    public ShakeSensorUtils(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // With no sensor service, or no accelerometer on the device, start logs and returns
        // without registering.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            Logger.debug(TAG, "no accelerometer");
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Example: a reading of (0, 0, 20) has magnitude 20, and subtracting about 9.81 leaves
        // about 10.19, which is above the default 10 and counts as a shake; a phone at rest gives
        // about 0.
        double beyondGravity = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (beyondGravity > degree && listener != null) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
