package com.zenriria.colorflood.data;

/**
 * One level of the config asset: its id and the size of its board.
 */
public class LevelData {

	private int id;
	private int columns;
	private int rows;

	public int getId() {
		return id;
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}
}
