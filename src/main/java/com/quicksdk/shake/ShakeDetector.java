/*
 * Watches the accelerometer and, when the smoothed rise in acceleration magnitude goes above 20,
 * calls the SET_GAME_ROLE plugin with the SDK activity and the stored role. start registers the
 * listener and resets the filter; stop unregisters it. setRoleInfo stores the role and calls the
 * same plugin at once. One lazily created shared instance holds this state.
 */
package com.quicksdk.shake;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Sdk;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;

/**
 * 摇一摇检测: 加速度变化足够大时触发插件弹窗.
 */
public final class ShakeDetector implements SensorEventListener {
	/**
	 * Non-null from start until stop, so the listener is registered only once.
	 */
	private SensorManager sensorManager;
	// magnitude of the acceleration at this instant measured in m/s^2
	// Used for reference to determine if shake occurred.
	private float lastMagnitude;
	/**
	 * Current reading; lastMagnitude keeps the reading before it, so each event can compute the
	 * change.
	 */
	private float magnitude;

	/**
	 * A decaying sum of magnitude changes, multiplied by 0.9 before each new change is added. It
	 * is reset to 10 on start.
	 */
	private float smoothedDelta;
	Activity activity;
	GameRoleInfo roleInfo;

	private static ShakeDetector instance;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static ShakeDetector getInstance(){
		if(instance == null){
			instance = new ShakeDetector();
		}
		return instance;
	}
	public void start(Activity activity) {
		// The activity is replaced on every call, but registration happens only while
		// sensorManager is null, so repeated calls register just once.
		this.activity = activity;
		if (sensorManager == null) {
			sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			// Without a sensor service nothing is registered and sensorManager stays null, so the
			// next start tries again.
			if (sensorManager != null) {
				Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				sensorManager.registerListener(this, sensor,
						SensorManager.SENSOR_DELAY_UI);
			}
			
			smoothedDelta = 10.0f;
			// Both magnitudes start at Earth's gravity, so a first reading from a device at rest
			// adds a change close to 0.
			magnitude = SensorManager.GRAVITY_EARTH;
			lastMagnitude = SensorManager.GRAVITY_EARTH;
		}
		
	}

	/**
	 * Unregisters the listener when the game's activity is destroyed; the next start registers it again.
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		activity = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = 0, y = 0, z = 0;
		// Only accelerometer events update the state; events from any other sensor are ignored.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			x = event.values[SensorManager.DATA_X];
			y = event.values[SensorManager.DATA_Y];
			z = event.values[SensorManager.DATA_Z];
			lastMagnitude = magnitude;
			magnitude = (float) Math.sqrt(x * x + y * y + z * z);
			float delta = magnitude - lastMagnitude;
			float factor = 0.9f;
			// Example: with smoothedDelta at 10 and a reading that jumps from 9.8 to 21, delta is
			// 11.2 and the sum is 0.9*10 + 11.2 = 20.2, which passes 20. Steady readings let it
			// decay: 10, then 9, then 8.1.
			smoothedDelta = (factor * smoothedDelta) + delta;
			// The popup fires again on every event while the sum stays above 20.
			if(smoothedDelta >20){
				showPopup();
			}
		}
	}

	private void showPopup() {
		System.out.println("摇一摇-------------触发了弹窗");
		// Takes the activity from Sdk, not the one stored by start. Both callbacks are empty, so
		// the plugin result is ignored.
		PluginManager.getInstance().callPlugin(PluginNode.SET_GAME_ROLE, new BaseCallBack() {

			@Override
			public void onSuccess(Object... result) {}

			@Override
			public void onFailed(Object... result) {}

		}, new Object[]{Sdk.getInstance().getActivity(), roleInfo});
	}

	public void setRoleInfo(GameRoleInfo roleInfo){
		this.roleInfo = roleInfo;
		// Storing the role also calls the plugin straight away, without waiting for a shake.
		PluginManager.getInstance().callPlugin(PluginNode.SET_GAME_ROLE, new BaseCallBack() {

			@Override
			public void onSuccess(Object... result) {}

			@Override
			public void onFailed(Object... result) {}

		}, new Object[]{Sdk.getInstance().getActivity(), roleInfo});
	}
}
