/*
 * Runs once at process start. It registers itself as the singleton and as F.APPLICATION, settles
 * the server address, creates the picture and apk folders and reads a starting position. Later
 * code reads these globals, so they are filled before any activity starts.
 */
package com.privolix.qiuai.activity;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;

import java.io.File;

/**
 * The application: fills the globals in F and keeps the last known position of the device.
 */
public class AusApplication extends Application {

	private static AusApplication instance;

	/** Last known position, uploaded by MainActivity as the user's xy. */
	public double mLongitude;
	public double mLatitude;

	public static AusApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		F.APPLICATION = this;
		// A server address set before start (the stand-in server does so) is kept.
		if (F.SERVER_URL == null) {
			F.SERVER_URL = getString(R.string.server_url);
		}
		// getExternalFilesDir returns null when external app storage is unavailable, so internal
		// storage is the fallback.
		File base = getExternalFilesDir(null);
		if (base == null) {
			base = getFilesDir();
		}
		F.USER_PIC_LOCAL = makeDir(base, "pic");
		F.USER_APK_LOCAL = makeDir(base, "apk");
		readLastLocation();
	}

	private static String makeDir(File base, String name) {
		File dir = new File(base, name);
		// mkdirs returns false when the folder already exists; the result is ignored and the path
		// is returned either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Takes the newest last known position of the enabled providers. Without a location
	 * permission the position stays 0,0.
	 */
	private void readLastLocation() {
		if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			// Keeps the fix with the largest timestamp, so a stale fix from one provider loses to
			// a fresher one from another.
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		if (best != null) {
			mLongitude = best.getLongitude();
			mLatitude = best.getLatitude();
		}
	}
}
