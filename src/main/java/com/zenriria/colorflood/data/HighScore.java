package com.zenriria.colorflood.data;

/**
 * The best move count of one level, stored as JSON under "HIGHSCORES". 0 means no result yet.
 */
public class HighScore {

	private int id;
	private int moves;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMoves() {
		return moves;
	}

	public void setMoves(int moves) {
		this.moves = moves;
	}
}
