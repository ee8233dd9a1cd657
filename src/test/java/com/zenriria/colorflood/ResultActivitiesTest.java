/*
 * Tests the success, fail and high-score screens, each started with ID and MOVES extras. Success
 * must store the completion flag and the high score and lead to the next level, the chooser or the
 * scores; fail must lead to a replay or the chooser; the score screen must show one row per level
 * and rewrite the stored list whatever text it found.
 */
package com.zenriria.colorflood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenriria.colorflood.data.HighScore;
import com.zenriria.colorflood.json.JsonProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultActivitiesTest {

	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, 0);

	static <T extends Activity> T start(Class<T> screen, int id, int moves) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ID", id).putExtra("MOVES", moves);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return activity.<TextView>findViewById(id).getText().toString();
	}

	static String clickOpens(Activity activity, int button) {
		activity.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	List<HighScore> stored() {
		return JsonProcessor.readHighScores(prefs.getString(AppConstants.HIGHSCORES, ""));
	}

	@Test
	public void successStoresTheLevelAndOffersTheNextOne() {
		SuccessActivity success = start(SuccessActivity.class, 3, 9);
		assertEquals("Level completed in 9 moves", text(success, R.id.success_message));
		// LEVEL3 is the flag the chooser reads to unlock level 4.
		assertTrue(prefs.getBoolean("LEVEL3", false));
		// With no list stored, success writes one entry per level, ten in all, with level 3's 9
		// moves at index 2.
		assertEquals(10, stored().size());
		assertEquals(9, stored().get(2).getMoves());
		// The board button's text tells a new best apart from a result that did not beat the
		// stored one.
		assertEquals("New high score", text(success, R.id.success_board));

		assertEquals(GameActivity.class.getName(), clickOpens(success, R.id.success_play));
		// Play stores the next id, 4, under LEVEL before opening the game.
		assertEquals(4, prefs.getInt(AppConstants.LEVEL, 0));
		assertEquals(LevelChooserActivity.class.getName(), clickOpens(start(SuccessActivity.class, 3, 9), R.id.success_levels));
		assertEquals(HighScoresActivity.class.getName(), clickOpens(start(SuccessActivity.class, 3, 9), R.id.success_board));
	}

	@Test
	public void successKeepsOnlyALowerMoveCountAndPadsTheStoredList() {
		// One stored entry of 6 moves: an equal count of 6 is no new best and leaves the list as
		// it was, one entry long.
		prefs.edit().putString(AppConstants.HIGHSCORES, "[{\"id\":1,\"moves\":6}]").commit();
		assertEquals("View high score", text(start(SuccessActivity.class, 1, 6), R.id.success_board));
		assertEquals(6, stored().get(0).getMoves());
		assertEquals(1, stored().size());

		// Level 4 has no entry, so the list is padded to ten before 8 goes to index 3; then 5 for
		// level 1 beats the stored 6.
		assertEquals("New high score", text(start(SuccessActivity.class, 4, 8), R.id.success_board));
		assertEquals(10, stored().size());
		assertEquals(8, stored().get(3).getMoves());
		assertEquals("New high score", text(start(SuccessActivity.class, 1, 5), R.id.success_board));
		assertEquals(5, stored().get(0).getMoves());
	}

	@Test
	public void playAfterTheLastLevelShowsTheFinishMessage() {
		// Level 10 is the last: play shows the finish message, hides itself and sets LEVEL back to
		// 1 instead of starting a game.
		SuccessActivity success = start(SuccessActivity.class, 10, 12);
		success.findViewById(R.id.success_play).performClick();
		assertNull(shadowOf(success).getNextStartedActivity());
		assertEquals(View.VISIBLE, success.findViewById(R.id.finish_message).getVisibility());
		assertEquals(View.INVISIBLE, success.findViewById(R.id.success_play).getVisibility());
		assertEquals(1, prefs.getInt(AppConstants.LEVEL, 0));
	}

	@Test
	public void failReplaysTheSavedLevelOrOpensTheChooser() {
		FailActivity fail = start(FailActivity.class, 2, 9);
		assertEquals("No moves left.\n Play again?", text(fail, R.id.fail_message));
		// Play again reopens GameActivity, which takes its level from the LEVEL preference.
		assertEquals(GameActivity.class.getName(), clickOpens(fail, R.id.fail_play));
		assertEquals(LevelChooserActivity.class.getName(), clickOpens(start(FailActivity.class, 2, 9), R.id.fail_levels));
	}

	@Test
	public void highScoresShowsARowPerLevelAndSavesTheList() {
		// A missing, a one-entry and an unreadable stored text must each end as a full list of
		// ten, where a kept entry holds its moves and the others show 0.
		String[] storedTexts = {"", "[{\"id\":1,\"moves\":4}]", "not json"};
		int[] firstMoves = {0, 4, 0};
		for (int i = 0; i < storedTexts.length; i++) {
			prefs.edit().putString(AppConstants.HIGHSCORES, storedTexts[i]).commit();
			HighScoresActivity scores = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
			LinearLayout rows = (LinearLayout) scores.<ScrollView>findViewById(R.id.scrolllevels).getChildAt(0);
			assertEquals(10, rows.getChildCount());
			LinearLayout row = (LinearLayout) rows.getChildAt(9);
			assertEquals("10", ((TextView) row.getChildAt(0)).getText().toString());
			assertEquals("0 moves", ((TextView) row.getChildAt(1)).getText().toString());
			assertEquals(firstMoves[i] + " moves", ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(1)).getText().toString());
			assertEquals(10, stored().size());
			assertEquals(firstMoves[i], stored().get(0).getMoves());
		}
	}
}
