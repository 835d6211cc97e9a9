/*
 * Builds a 0–100 emulator score by subtracting weighted penalties for eleven checks. The checks
 * cover filesystem paths, tty drivers, telephony values, Build fields, cpuinfo lines, Bluetooth
 * libraries in /system/lib and x86 ABIs. Signature lists come from DetectionSignatures. The
 * telephony checks share one TelephonyManager, cached from the first Context passed in. A helper
 * also reports the device's CPU ABIs as a comma-joined string.
 */
package com.tallano.location.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tallano.location.util.DetectionSignatures;
import com.tallano.location.util.ShellCommandRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;

public class SystemInfo {

	/**
	 * Cached on first use; a Context passed in later is ignored.
	 */
	private static TelephonyManager telephonyManager = null;

	// detection weights, one per check
	private static double[] riskWeights = new double[] { 1.0, // unused
			1.0, // system path detected
			3.0, // specific emulator path detected
			1.0, // default telephone number
			1.0, // default device id
			1.0, // build fields
			1.0, // subscriber id
			1.0, // network operator
			1.5, // bluetooth hardware
			1.0, // ttydrivers indicates emulator
			2.5, // x86 ABI
			1.5 // cpu info
	};

	public static TelephonyManager getTelephonyManager(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	/**
	 * Starts at 100 and subtracts a weighted penalty for every emulator indicator
	 * found; an error stops the checks and returns the score reached so far.
	 */
	public static float getEmulatorScore(Context context) {
		int baseScore = 100;
		int decScore = 0;
		// 100 / 12 weights = 8 by integer division. Each hit subtracts 8 × weight, and the
		// compound assignment truncates back to int: x86 costs 20, an emulator path 24 and
		// Bluetooth 12. If every check hits, the total is 124, which is clamped to 0.
		decScore = baseScore / riskWeights.length;
		try {

			// Order matters when a check throws: the catch returns the score reached so far, so
			// later checks never reduce it.
			if (checkSystemPaths())
				baseScore -= decScore * riskWeights[1];

			if (checkTtyDrivers())
				baseScore -= decScore * riskWeights[9];

			if (checkEmulatorPaths())
				baseScore -= decScore * riskWeights[2];

			if (checkLine1Number(context))
				baseScore -= decScore * riskWeights[3];

			if (checkDeviceId(context))
				baseScore -= decScore * riskWeights[4];

			if (checkBuildFields())
				baseScore -= decScore * riskWeights[5];

			if (checkSubscriberId(context))
				baseScore -= decScore * riskWeights[6];

			if (checkNetworkOperator(context))
				baseScore -= decScore * riskWeights[7];

			if (checkCpuInfo())
				baseScore -= decScore * riskWeights[11];

			if (checkBluetoothLibs()) {
				baseScore -= decScore * riskWeights[8];
			}

			// 检测x86
			if (hasX86Abi()) {
				baseScore -= decScore * riskWeights[10];
			}

			if (baseScore < 0)
				return 0;
		} catch (Throwable e) {
		}

		return baseScore;
	}

	/**
	 * Checks the tty drivers list for known emulator signatures.
	 */
	private static Boolean checkTtyDrivers() {
		// Reads at most 1024 bytes in one call, so a signature past that point is missed. A failed
		// read leaves the buffer zeroed and matches nothing.
		File f = new File("/proc/tty/drivers");
		if (f.exists() && f.canRead()) {
			byte[] buff = new byte[1024];
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(f);
				fin.read(buff);
			} catch (Exception e) { /* do nothing */
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException ignore) {
					}
				}
			}
			String rv = new String(buff, Charset.defaultCharset());
			for (String sig : DetectionSignatures.TTY_DRIVERS) {
				if (rv.contains(sig)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Boolean checkEmulatorPaths() {
		for (int i = 0; i < DetectionSignatures.EMULATOR_PATHS.length; i++) {
			if (new File(DetectionSignatures.EMULATOR_PATHS[i]).exists())
				return true;
		}
		return false;
	}

	@SuppressLint("MissingPermission")
	private static Boolean checkSubscriberId(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		// A null manager or an empty id means no match. An exception from the call, such as a
		// SecurityException without phone-state permission, ends scoring in getEmulatorScore.
		String testString = manager != null ? manager.getSubscriberId() : null;
		boolean foundString = !TextUtils.isEmpty(testString);

		if (foundString) {
			for (String sig : DetectionSignatures.KNOWN_SUBSCRIBER_IDS) {
				if (sig.equalsIgnoreCase(testString)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean checkNetworkOperator(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		String name = manager != null ? manager.getNetworkOperatorName() : null;
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name)) {
			// Case-insensitive whole-name comparison with "android".
			return name.toLowerCase().equals("android");
		}
		return false;
	}

	private static boolean checkCpuInfo() {

		// Each cpuinfo line is lower-cased before matching, so only lower-case signatures can
		// match.
		Iterator<String> iterator = ShellCommandRunner.runCommand("cat /proc/cpuinfo").iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			String line = iterator.next();
			for (String sig : DetectionSignatures.CPU_SIGNATURES) {
				if (line.toLowerCase().contains(sig)) {
					return true;
				}
			}
		}

		return false;
	}

	private static boolean checkBluetoothLibs() {
		boolean isEmulator = false;

		File[] files = new File[0];
		try {
			files = new File("/system/lib").listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.toLowerCase().contains("bluetooth");
				}
			});
		} catch (Throwable ex) {

		}

		// A missing or unlistable /system/lib (listFiles returns null) also counts as an emulator
		// sign.
		if ((files == null) || (files.length <= 0)) {
			isEmulator = true;
		}

		return isEmulator;
	}

	/**
	 * Joins CPU_ABI and CPU_ABI2 with a comma, for example "x86,armeabi-v7a". Returns an empty
	 * string when both are empty.
	 */
	public static String getCpuAbis() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(Build.CPU_ABI)) {
			sb.append(Build.CPU_ABI);
			if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
				sb.append(",");
				sb.append(Build.CPU_ABI2);
			}
		} else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
			sb.append(Build.CPU_ABI2);
		}
		return sb.toString();
	}

	private static boolean hasX86Abi() {
		String[] abis;
		// The substring test also matches "x86_64".
		if (Build.VERSION.SDK_INT >= 21) {
			abis = Build.SUPPORTED_ABIS;
		} else {
			abis = new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
		}
		for (String abi : abis) {
			if (abi.contains("x86")) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("MissingPermission")
	private static Boolean checkDeviceId(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		String deviceId = manager != null ? manager.getDeviceId() : null;

		// An empty or unavailable id never counts as a match.
		if (TextUtils.isEmpty(deviceId))
			return false;

		for (String known_deviceId : DetectionSignatures.KNOWN_DEVICE_IDS) {
			if (known_deviceId.equalsIgnoreCase(deviceId)) {
				return true;
			}
		}

		return false;
	}

	private static Boolean checkBuildFields() {
		String BOARD = Build.BOARD;
		String BOOTLOADER = Build.BOOTLOADER;
		String BRAND = Build.BRAND;
		String DEVICE = Build.DEVICE;
		String HARDWARE = Build.HARDWARE;
		String MODEL = Build.MODEL;
		String PRODUCT = Build.PRODUCT;

		// Exact, case-sensitive comparisons; any one match flags the device.
		return ((BRAND.equals("generic")) || (DEVICE.equals("generic")) || (MODEL.equals("sdk"))
				|| (PRODUCT.equals("sdk")) || (HARDWARE.equals("goldfish")));

	}

	@SuppressLint("MissingPermission")
	private static Boolean checkLine1Number(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		String line1Number = manager != null ? manager.getLine1Number() : null;
		if (TextUtils.isEmpty(line1Number)) {
			return false;
		}

		for (String number : DetectionSignatures.KNOWN_LINE1_NUMBERS) {
			if (number.equalsIgnoreCase(line1Number)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One existing path is enough to flag the device.
	 */
	private static boolean checkSystemPaths() {
		for (int i = 0; i < DetectionSignatures.SYSTEM_PATHS.length; i++) {
			if (new File(DetectionSignatures.SYSTEM_PATHS[i]).exists())
				return true;
		}

		return false;
	}

}
