package com.zenriria.colorflood.data;

import java.util.List;

/**
 * The level config read from the config asset, levels in play order.
 */
public class ConfigData {

	private List<LevelData> levels;

	public List<LevelData> getLevels() {
		return levels;
	}

	public int getNoLevels() {
		return levels.size();
	}
}
