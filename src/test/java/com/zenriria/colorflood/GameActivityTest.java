/*
 * Drives GameActivity under Robolectric: each test stores a level number and sound flag in the
 * shared preferences, builds the activity, overwrites its flood grid and clicks colour buttons.
 * Wins and losses are read from the next started activity after the end-of-level wait, sound from
 * the MediaPlayer's source, and interstitials from the SessionValues counter.
 */
package com.zenriria.colorflood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.InterstitialAd;
import com.zenriria.colorflood.data.ConfigData;
import com.zenriria.colorflood.json.JsonProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Before
	public void newRunOfTheApp() {
		// SessionValues is a lazy singleton, so clearing its static field gives each test a
		// counter that starts at 0, as on a new run of the app.
		ReflectionHelpers.setStaticField(SessionValues.class, "instance", null);
		// Gives every media source a 100 ms length and no preparation delay, so the R.raw sounds
		// can be prepared and played without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	static GameActivity startGame(int level, boolean sound) {
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, 0).edit()
				.putInt(AppConstants.LEVEL, level).putBoolean(AppConstants.SOUND_SETTING, sound).commit();
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** A board of one colour but for the top-left box (colour 1) and the bottom-right box. */
	static void setBoard(GameActivity game, int bottomRight) {
		// Colour 0 fills every other box: with bottomRight 0 one click on colour 0 floods the
		// whole board, and any other value leaves a box the flood has not reached.
		for (int[] row : game.flood)
			Arrays.fill(row, 0);
		game.flood[0][0] = 1;
		game.flood[game.rows - 1][game.columns - 1] = bottomRight;
	}

	static Intent endOfLevel(GameActivity game) throws InterruptedException {
		// Lets 800 ms of real time pass and then runs the tasks queued on the main looper, so a
		// result screen opened after the level's end wait is recorded before it is read.
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game).getNextStartedActivity();
	}

	static int shownColor(View view) {
		return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
	}

	static boolean adLoaded(GameActivity game) {
		return ((InterstitialAd) ReflectionHelpers.getField(game, "interstitial")).isLoaded();
	}

	@Test
	public void playFloodsTheRegionJoinedToTheTopLeftBox() {
		GameActivity game = startGame(1, false);
		assertEquals("1", game.levelButton.getText().toString());
		// Level 1 allows 7 moves, and its 16 boxes form the 4 by 4 board the grid below assumes.
		assertEquals("7", game.txtMaxMoves.getText().toString());
		assertEquals(16, game.boxes.size());
		// Each box is laid out at ObjectsResizeManager's square size, and the whole board must fit
		// inside the R.id.box container.
		assertEquals(game.orm.getBoxSize(), game.boxes.get(15).getLayoutParams().width);
		assertTrue(game.orm.getBoardHeight() <= game.findViewById(R.id.box).getHeight());
		for (int k = 0; k < 6; k++) {
			game.boxes.get(0).setColor(k);
			game.boxes.get(0).refreshDrawableState();
			assertEquals(shownColor(game.gameButtons[k]), shownColor(game.boxes.get(0)));
		}

		// The top-left region is (0,0), (0,1) and (1,0); (2,1) also holds 1 but only touches it
		// diagonally, so it must stay out of the flood.
		game.flood = new int[][] {{1, 1, 2, 3}, {1, 2, 1, 3}, {3, 1, 3, 3}, {3, 3, 3, 3}};
		// Clicking the region's own colour must cost no move, so the count keeps its first text.
		game.gameButtons[1].performClick();
		assertEquals(" 0 ", game.txtMoves.getText().toString());
		game.gameButtons[2].performClick();
		// Turning the region to 2 recolours its three boxes and takes in (0,2) and (1,1), which
		// already hold 2; (1,2) and (2,1) keep colour 1.
		assertArrayEquals(new int[][] {{2, 2, 2, 3}, {2, 2, 1, 3}, {3, 1, 3, 3}, {3, 3, 3, 3}}, game.flood);
		assertEquals("1", game.txtMoves.getText().toString());
		assertEquals(shownColor(game.gameButtons[2]), shownColor(game.boxes.get(4)));
	}

	/** A config of one level with 3 rows and 5 columns. */
	@Implements(JsonProcessor.class)
	public static class NonSquareConfig {
		@Implementation
		protected static ConfigData readConfig(Context context) throws IOException {
			// Parsing a 5 by 3 level through Jackson makes a board where swapped row and column
			// indexes would show.
			return new ObjectMapper().readValue("{\"levels\": [{\"id\": 1, \"columns\": 5, \"rows\": 3}]}", ConfigData.class);
		}
	}

	@Test
	@Config(shadows = NonSquareConfig.class)
	public void levelWithMoreColumnsThanRowsPlaysAndWins() throws InterruptedException {
		GameActivity game = startGame(1, false);
		assertEquals(15, game.boxes.size());
		setBoard(game, 0);
		game.flood[1][0] = 1;
		// Grid and view are set apart: box 5, row 1 column 0 of a 5-wide board, is repainted to 0
		// so the next check sees the click redraw it.
		game.boxes.get(5).setColor(0);
		game.boxes.get(5).refreshDrawableState();
		game.gameButtons[3].performClick();
		assertEquals(shownColor(game.gameButtons[3]), shownColor(game.boxes.get(5)));
		game.gameButtons[0].performClick();
		assertEquals(SuccessActivity.class.getName(), endOfLevel(game).getComponent().getClassName());
	}

	@Test
	public void soundPlaysOnlyWhenTheSettingIsOn() throws InterruptedException {
		GameActivity silent = startGame(1, false);
		setBoard(silent, 2);
		// bottomRight 2 keeps the board from becoming one colour, so this click neither wins nor
		// ends play, and with sound off no player is made.
		silent.gameButtons[3].performClick();
		assertNull(silent.mp);

		GameActivity game = startGame(1, true);
		setBoard(game, 0);
		game.gameButtons[3].performClick();
		// An ordinary move plays R.raw.click and the winning move then plays R.raw.success.
		assertEquals(R.raw.click, ((ShadowMediaPlayer) Shadow.extract(game.mp)).getSourceResId());
		game.gameButtons[0].performClick();
		assertEquals(R.raw.success, ((ShadowMediaPlayer) Shadow.extract(game.mp)).getSourceResId());
		endOfLevel(game);
	}

	@Test
	public void winOpensSuccessAndOnEvenLevelsGoesThroughTheInterstitial() throws InterruptedException {
		GameActivity odd = startGame(1, false);
		setBoard(odd, 0);
		odd.gameButtons[0].performClick();
		// A click after the win must not count: MOVES stays 1 and no second activity is started.
		odd.gameButtons[1].performClick();
		Intent success = endOfLevel(odd);
		assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals(1, success.getIntExtra("ID", 0));
		assertEquals(1, success.getIntExtra("MOVES", 0));
		assertEquals(0, SessionValues.getInstance().getInterstitialsShown());
		assertNull(shadowOf(odd).getNextStartedActivity());

		// On level 2 InterstitialAd.show closes the ad at once, so success must still open, the
		// counter must reach 1 and the game must finish.
		GameActivity even = startGame(2, false);
		setBoard(even, 0);
		even.gameButtons[0].performClick();
		success = endOfLevel(even);
		assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals(2, success.getIntExtra("ID", 0));
		assertEquals(1, SessionValues.getInstance().getInterstitialsShown());
		assertTrue(even.isFinishing());
	}

	@Test
	public void lastAllowedMoveWithoutOneColourOpensFail() throws InterruptedException {
		for (int level = 1; level <= 2; level++) {
			GameActivity game = startGame(level, true);
			// The colour-5 corner is never reached while the moves alternate between 3 and 4, so
			// the last allowed move loses on both levels.
			setBoard(game, 5);
			for (int move = 0; move < game.maxmoves; move++) {
				assertNull(shadowOf(game).getNextStartedActivity());
				game.gameButtons[3 + move % 2].performClick();
			}
			assertEquals(R.raw.fail, ((ShadowMediaPlayer) Shadow.extract(game.mp)).getSourceResId());
			Intent fail = endOfLevel(game);
			assertEquals(FailActivity.class.getName(), fail.getComponent().getClassName());
			assertEquals(level, fail.getIntExtra("ID", 0));
			assertTrue(game.isFinishing());
		}
		// Of levels 1 and 2 only level 2 is even, so the two losses show one interstitial.
		assertEquals(1, SessionValues.getInstance().getInterstitialsShown());
	}

	@Test
	public void backShowsTheLoadedInterstitialOnEvenLevelsAndCloses() {
		GameActivity odd = startGame(1, false);
		odd.onBackPressed();
		assertTrue(odd.isFinishing());
		assertEquals(0, SessionValues.getInstance().getInterstitialsShown());

		GameActivity even = startGame(2, false);
		even.onBackPressed();
		assertTrue(even.isFinishing());
		assertEquals(1, SessionValues.getInstance().getInterstitialsShown());
		assertNull(shadowOf(even).getNextStartedActivity());
	}

	@Test
	public void interstitialsLoadOnEvenLevelsUntilFiveWereShown() {
		// Odd level 3 loads no ad; even level 4 loads one while fewer than INTERSTITIAL_COUNT were
		// shown this run, and none after that.
		assertFalse(adLoaded(startGame(3, false)));
		for (int shown = 0; shown < AppConstants.INTERSTITIAL_COUNT; shown++) {
			assertTrue(adLoaded(startGame(4, false)));
			SessionValues.getInstance().incrementInterstitialsShown();
		}
		assertFalse(adLoaded(startGame(4, false)));
	}
}
