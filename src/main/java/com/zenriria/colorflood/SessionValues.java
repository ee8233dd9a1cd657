package com.zenriria.colorflood;

/**
 * Values that last for one run of the app: how many interstitials were shown so far.
 */
public class SessionValues {

	private static SessionValues instance;
	private int interstitialsShown = 0;

	public static synchronized SessionValues getInstance() {
		if (instance == null)
			instance = new SessionValues();
		return instance;
	}

	public int getInterstitialsShown() {
		return interstitialsShown;
	}

	public void incrementInterstitialsShown() {
		interstitialsShown++;
	}
}
