/*
 * Collects accelerometer, magnetometer and gyroscope readings into per-sensor SensorData buffers
 * at a fixed sample rate. Sensor callbacks overwrite the latest three-axis values in plain arrays.
 * A polling Runnable on a cached thread pool wakes every intervalMs, scales those values to
 * integers and appends them while holding a lock on the class object. Callers register listeners
 * with startListening and start polling with startCollecting. They read the buffers with
 * getSensorDataList, then call flushData to clear them and move each window start forward;
 * stopCollecting ends the current poll loop and stopListening unregisters. A null sensor list
 * turns most public methods into no-ops.
 */
package com.tallano.location.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tallano.location.toolkit.model.SensorData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 传感数据采集器
 */
public class FeatureSource implements SensorEventListener {

	/**
	 * Null when the SensorManager service is unavailable; public methods check it as their off
	 * switch.
	 */
	private final List<Sensor> sensorList;
	private final SensorManager sensorManager;

	/**
	 * Latest raw readings, written by onSensorChanged and read by the poller without a lock. Each
	 * poll records whatever values are current, so a sensor that reports slower than the poll rate
	 * yields repeated samples, and polls before its first event record zeros.
	 */
	private float[] accelerometerValues = new float[3];
	private float[] magneticValues = new float[3];
	private float[] gyroscopeValues = new float[3];

	/**
	 * Integer division: sampleRate 20 gives 50 ms and 30 gives 33 ms. A sampleRate above 1000
	 * gives 0, and a sampleRate of 0 throws ArithmeticException in the constructor.
	 */
	private final int intervalMs;// 采集数据间隔

	// 是否有对应传感器
	private boolean hasAccelerometer = false;
	private boolean hasMagnetometer = false;
	private boolean hasGyroscope = false;

	// 采集时钟开关
	private boolean stopped = false;

	// 采集轮次, 每次停止采集时递增
	private volatile int generation = 0;

	// 线程池
	private final ExecutorService executor;

	/**
	 * Stay null for sensor types missing from the list; the matching has flag guards every access.
	 */
	private volatile SensorData accelerometerData = null;
	private volatile SensorData magnetometerData = null;
	private volatile SensorData gyroscopeData = null;

	/**
	 * Set by initScales to 10000 for acceleration and 1000 for magnetic field and rotation rate,
	 * matching the precision values 4 and 3 written in initSensorData.
	 */
	private int accelerometerScale = 0;
	private int magnetometerScale = 0;
	private int gyroscopeScale = 0;
	private int sampleRate = 20;

	/**
	 * One Runnable instance is reused by every startCollecting; its loop reads generation when it
	 * starts so that rounds can be told apart.
	 */
	private SampleCollector collector = new SampleCollector();

	/**
	 * 构造函数
	 * 
	 * @param context 系统上下文对象
	 */
	public FeatureSource(Context context, int sampleRate) {
		// Must be assigned before intervalMs is computed and before initSensorData copies it into
		// each frequency field.
		this.sampleRate = sampleRate;
		// 获取传感器对象
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorList = sensorManager != null ? sensorManager.getSensorList(Sensor.TYPE_ALL) : null;
		// 初始化采集时钟间隔
		intervalMs = 1000 / sampleRate;
		// 初始化线程池
		executor = Executors.newCachedThreadPool();
		// 初始化数据
		initScales();
		// Runs after sensorList is assigned, because initSensorData scans it.
		initSensorData();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 传感器数据变更回调方法
	 * 
	 * @param event 传感器数据
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (sensorList == null) {
			return;
		}
		// 获取对应传感器采集到的数据
		switch (event.sensor.getType()) {
		// Only the first three components of values are copied; other sensor types are ignored.
		case Sensor.TYPE_ACCELEROMETER:
			accelerometerValues[0] = event.values[0];
			accelerometerValues[1] = event.values[1];
			accelerometerValues[2] = event.values[2];
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			magneticValues[0] = event.values[0];
			magneticValues[1] = event.values[1];
			magneticValues[2] = event.values[2];
			break;
		case Sensor.TYPE_GYROSCOPE:
			gyroscopeValues[0] = event.values[0];
			gyroscopeValues[1] = event.values[1];
			gyroscopeValues[2] = event.values[2];
			break;
		default:
			break;
		}
	}

	/**
	 * 数值缩放倍数
	 */
	private void initScales() {
		// 传感数据缩放倍数
		accelerometerScale = powerOfTen(4);
		magnetometerScale = powerOfTen(3);
		gyroscopeScale = powerOfTen(3);
	}

	/**
	 * 数据初始化
	 */
	private void initSensorData() {
		// If two listed sensors share a type, the later one replaces the earlier SensorData, which
		// is still empty at that point. startTime is the wall-clock time of construction.
		if (sensorList != null && sensorList.size() > 0) {
			for (int i = 0; i < sensorList.size(); i++) {
				if (sensorList.get(i).getType() == Sensor.TYPE_ACCELEROMETER) {
					hasAccelerometer = true;

					accelerometerData = new SensorData();
					accelerometerData.name = "accelerometer";
					accelerometerData.frequency = sampleRate;
					accelerometerData.precision = 4;
					accelerometerData.startTime = System.currentTimeMillis();
					accelerometerData.values = new ArrayList<Integer>();
				}

				if (sensorList.get(i).getType() == Sensor.TYPE_MAGNETIC_FIELD) {
					hasMagnetometer = true;

					magnetometerData = new SensorData();
					magnetometerData.name = "magnetic_field";
					magnetometerData.frequency = sampleRate;
					magnetometerData.precision = 3;
					magnetometerData.startTime = System.currentTimeMillis();
					magnetometerData.values = new ArrayList<Integer>();
				}

				if (sensorList.get(i).getType() == Sensor.TYPE_GYROSCOPE) {
					hasGyroscope = true;

					gyroscopeData = new SensorData();
					gyroscopeData.name = "gyroscope";
					gyroscopeData.frequency = sampleRate;
					gyroscopeData.precision = 3;
					gyroscopeData.startTime = System.currentTimeMillis();
					gyroscopeData.values = new ArrayList<Integer>();
				}
			}
		}
	}

	/**
	 * 获取结果数据列表
	 * 
	 * @return 数据列表
	 */
	public List<SensorData> getSensorDataList() {
		if (sensorList == null) {
			return null;
		}
		// Returns the live SensorData objects, whose values lists keep growing under the poller; a
		// caller holding this list sees the lists emptied by the next flushData. All buffers share
		// one endTime.
		List<SensorData> sensorDataList = new ArrayList<SensorData>();
		long now = System.currentTimeMillis();
		// 加线程锁
		synchronized (FeatureSource.class) {
			if (hasAccelerometer) {
				accelerometerData.endTime = now;
				sensorDataList.add(accelerometerData);
			}

			if (hasMagnetometer) {
				magnetometerData.endTime = now;
				sensorDataList.add(magnetometerData);
			}

			if (hasGyroscope) {
				gyroscopeData.endTime = now;
				sensorDataList.add(gyroscopeData);
			}
		}
		return sensorDataList;
	}

	/**
	 * 启动传感器采集
	 */
	public void startListening() {
		// Every sensor is registered at SENSOR_DELAY_NORMAL whatever the sampleRate; the poll
		// interval, not the delivery rate, decides how many samples are stored.
		if (sensorManager != null) {
			// 注册传感器监听器
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * 传送后清空数据
	 */
	public void flushData() {
		if (sensorList == null) {
			return;
		}
		// 加线程锁
		synchronized (FeatureSource.class) {
			if (hasAccelerometer) {
				// Each new window starts at the endTime stamped by the last getSensorDataList, so
				// windows chain only if that call comes before each flush.
				accelerometerData.startTime = accelerometerData.endTime;
				accelerometerData.values.clear();
			}

			if (hasMagnetometer) {
				magnetometerData.startTime = magnetometerData.endTime;
				magnetometerData.values.clear();
			}

			if (hasGyroscope) {
				gyroscopeData.startTime = gyroscopeData.endTime;
				gyroscopeData.values.clear();
			}
		}

	}

	/**
	 * 启动数据采集
	 */
	public void startCollecting() {
		if (sensorList == null) {
			return;
		}
		// Each call submits a new loop. Two calls in the same generation run two loops that both
		// append samples.
		stopped = false;
		executor.submit(collector);
	}

	/**
	 * 停止数据采集
	 */
	public void stopCollecting() {
		if (sensorList == null) {
			return;
		}
		// Incrementing generation makes a running loop exit at its next check, even if
		// startCollecting clears stopped again before that loop wakes.
		generation++;
		stopped = true;
	}

	/**
	 * 停止传感器采集
	 */
	public void stopListening() {
		// Any exception from unregistering is swallowed.
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @param n exponent
	 * @return 10^n
	 */
	private int powerOfTen(int n) {
		// powerOfTen(4) = 10000. The int result overflows beyond n = 9.
		int result = 1;
		for (int i = 0; i < n; i++) {
			result *= 10;
		}
		return result;
	}

	/**
	 * 采集轮寻类
	 */
	class SampleCollector implements Runnable {

		@Override
		public void run() {
			final int runGeneration = generation;
			while (!stopped && runGeneration == generation) {
				try {
					// The sleep comes before each sample, so the first sample lands intervalMs
					// after the start. An interrupt only prints its stack trace, and the loop goes
					// on.
					Thread.sleep(intervalMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 缩放数据 加锁
				synchronized (FeatureSource.class) {
					if (hasAccelerometer) {
						// Converts m/s² to g and multiplies by 10000, truncating toward zero: 9.81
						// gives 10000 and 4.905 gives 5000. Samples are stored interleaved as x,
						// y, z.
						accelerometerData.values
								.add((int) (accelerometerValues[0] * accelerometerScale / 9.81F));
						accelerometerData.values
								.add((int) (accelerometerValues[1] * accelerometerScale / 9.81F));
						accelerometerData.values
								.add((int) (accelerometerValues[2] * accelerometerScale / 9.81F));
					}

					if (hasMagnetometer) {
						// Magnetic field is multiplied by 1000 and truncated, so 45.6789 becomes
						// 45678.
						magnetometerData.values.add((int) (magneticValues[0] * magnetometerScale));
						magnetometerData.values.add((int) (magneticValues[1] * magnetometerScale));
						magnetometerData.values.add((int) (magneticValues[2] * magnetometerScale));
					}

					if (hasGyroscope) {
						// Rotation rate is multiplied by 1000 and truncated, so 0.0125 becomes 12.
						gyroscopeData.values.add((int) (gyroscopeValues[0] * gyroscopeScale));
						gyroscopeData.values.add((int) (gyroscopeValues[1] * gyroscopeScale));
						gyroscopeData.values.add((int) (gyroscopeValues[2] * gyroscopeScale));
					}
				}
			}
		}
	}
}
