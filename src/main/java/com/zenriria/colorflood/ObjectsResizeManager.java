package com.zenriria.colorflood;

import android.util.DisplayMetrics;

import com.zenriria.colorflood.data.LevelData;

/**
 * Sizes the board of a level to the screen: the largest square box that lets the columns fit the
 * width and the rows fit the height left beside activity_game's other rows.
 */
public class ObjectsResizeManager {

	/**
	 * activity_game's rows above and below the board (48dp and 56dp), the action bar (56dp) and
	 * the status bar (24dp).
	 */
	private static final int ADITIONAL_LAYOUTS_DP = 48 + 56 + 56 + 24;

	private int screenWidth;
	private int screenHeight;
	private int dpi;
	private LevelData level;
	private int aditionalLayoutsHeight;
	private int boxSize;

	public ObjectsResizeManager(int screenWidth, int screenHeight, int dpi) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.dpi = dpi;
	}

	public void setLevel(LevelData level) {
		this.level = level;
	}

	public void calculateAditionalLayoutsHeight() {
		aditionalLayoutsHeight = ADITIONAL_LAYOUTS_DP * dpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	public void calculateBoardDimensions() {
		boxSize = Math.min(screenWidth / level.getColumns(),
				(screenHeight - aditionalLayoutsHeight) / level.getRows());
	}

	public int getBoxSize() {
		return boxSize;
	}

	public int getBoardWidth() {
		return boxSize * level.getColumns();
	}

	public int getBoardHeight() {
		return boxSize * level.getRows();
	}
}
