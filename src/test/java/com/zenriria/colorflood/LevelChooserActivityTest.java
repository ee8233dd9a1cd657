/*
 * Tests the level chooser under Robolectric: the launch intent must lead to a screen with one
 * button per configured level, only the first level and levels after a completed one may start
 * GameActivity, and the sound checkbox must store its state in the shared preferences.
 */
package com.zenriria.colorflood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelChooserActivityTest {

	/**
	 * Robolectric clears shared preferences between tests, so this file starts empty in each one.
	 */
	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, 0);

	@Test
	public void launcherShowsOneButtonPerLevel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Starting from the manifest's launch intent rather than a named class also checks which
		// activity is the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity chooser = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		LinearLayout levels = chooser.findViewById(R.id.levels);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < levels.getChildCount(); i++)
			labels.append(' ').append(((Button) levels.getChildAt(i)).getText());
		System.out.println(chooser.getClass().getSimpleName() + " lists the levels:" + labels);
		// The config asset is expected to hold ten levels with ids 1 to 10 in order.
		assertEquals(" 1 2 3 4 5 6 7 8 9 10", labels.toString());
	}

	@Test
	public void onlyLevelsAfterACompletedLevelOpenTheGame() {
		// With only level 2 completed, level 3 opens and level 1 is always open, while levels 2
		// and 4 stay locked.
		prefs.edit().putBoolean("LEVEL2", true).commit();
		LevelChooserActivity chooser = Robolectric.buildActivity(LevelChooserActivity.class).setup().get();
		LinearLayout levels = chooser.findViewById(R.id.levels);

		// Locked buttons get no click listener, so a click starts nothing.
		levels.getChildAt(1).performClick();
		assertNull(shadowOf(chooser).getNextStartedActivity());
		levels.getChildAt(3).performClick();
		assertNull(shadowOf(chooser).getNextStartedActivity());

		levels.getChildAt(2).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		// The click stores the level id under LEVEL before GameActivity starts.
		assertEquals(3, prefs.getInt(AppConstants.LEVEL, 0));
		levels.getChildAt(0).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, prefs.getInt(AppConstants.LEVEL, 0));
	}

	@Test
	public void soundCheckBoxStoresTheSetting() {
		CheckBox sound = Robolectric.buildActivity(LevelChooserActivity.class).setup().get().findViewById(R.id.sound_setting);
		// The setting defaults to off, a click writes it at once, and a newly built chooser reads
		// it back as checked.
		assertFalse(sound.isChecked());
		sound.performClick();
		assertTrue(prefs.getBoolean(AppConstants.SOUND_SETTING, false));
		assertTrue(Robolectric.buildActivity(LevelChooserActivity.class).setup().get()
				.<CheckBox>findViewById(R.id.sound_setting).isChecked());
	}
}
