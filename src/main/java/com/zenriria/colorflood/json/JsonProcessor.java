package com.zenriria.colorflood.json;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenriria.colorflood.data.ConfigData;
import com.zenriria.colorflood.data.HighScore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the level config asset and the stored high scores with Jackson.
 */
public class JsonProcessor {
	private static final String TAG = "JsonProcessor";
	private static final String CONFIG_FILE = "config.json";

	public static ConfigData readConfig(Context context) {
		try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
			return new ObjectMapper().readValue(in, ConfigData.class);
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + CONFIG_FILE, e);
			return null;
		}
	}

	/**
	 * @return the stored list, or null when the text can't be read
	 */
	public static ArrayList<HighScore> readHighScores(String json) {
		try {
			return new ObjectMapper().readValue(json, new TypeReference<ArrayList<HighScore>>() {});
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
			return null;
		}
	}
}
