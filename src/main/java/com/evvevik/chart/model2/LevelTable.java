package com.evvevik.chart.model2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * LevelTable holds an ordered list of threshold/value pairs and looks up
 * values by comparing an input against the thresholds.
 */
public class LevelTable {
	/** Version byte; {@code -1} = not set. */
	private byte version = -1;
	/** Level entries, expected in ascending threshold order. */
	private ArrayList<Level> levels = null;

	/** Empty level table, ready for incremental population. */
	public LevelTable() {
		// The list is always non-null after construction, so an empty table reaches the size check
		// in each lookup and returns -1.
		this.levels = new ArrayList<Level>();
	}

	/**
	 * Appends a level entry. Caller is responsible for adding entries in
	 * ascending order — the lookups rely on it.
	 *
	 * @param threshold the input boundary for this level
	 * @param value the value returned for this level
	 */
	public synchronized void addLevel(float threshold, float value) {
		// Entries are appended as given. Ascending order is not checked, and a repeated threshold
		// is kept.
		Level level = new Level();
		level.threshold = threshold;
		level.value = value;
		this.levels.add(level);
	}

	/**
	 * Finds the value of the first level whose threshold lies above the
	 * input, after rounding the input to 3 decimal places.
	 *
	 * @param value the input to look up
	 * @param reverse when true, a threshold equal to the input also matches
	 *                and inputs at or below the first threshold give
	 *                {@code -1}; when false, inputs at or above the last
	 *                threshold give {@code -1}
	 * @return the matching level's value, or {@code -1} if no level applies
	 */
	public synchronized float findLevelValue(float value, boolean reverse) {
		// Locale.US keeps '.' as the decimal mark so Float.valueOf can parse the text. For
		// example, 1.23456 becomes "1.235" and then 1.235f. NaN formats as "NaN", matches no level
		// and gives -1.
		float num = Float.valueOf(String.format(Locale.US, "%.3f", value));
		if (levels==null||levels.size()<=0) {
			return -1;
		}
		int levelCount = levels.size();
		// Take thresholds 1,2,3 with values 10,20,30. Reverse gives -1 for 1, 20 for 2, 30 for 2.5
		// and -1 for 3.5. Forward gives 10 for 0.5, 20 for 1.5 and -1 for 3.
		if (reverse) {
			if (num<=levels.get(0).threshold) {
				return -1;
			}
			for (int i = 0;i<levelCount;i++) {
				if (num<=levels.get(i).threshold) {
					return levels.get(i).value;
				}
			}
		}
		else {
			if (num>=levels.get(levelCount-1).threshold) {
				return -1;
			}
			for (int i = 0;i<levelCount;i++) {
				if (num<levels.get(i).threshold) {
					return levels.get(i).value;
				}
			}
		}
		return -1;
	}

	/**
	 * Finds the value of the first level whose threshold lies strictly above
	 * the input, after rounding the input to 3 decimal places.
	 *
	 * @param value the input to look up
	 * @return the second level's value when the input equals the first
	 *         threshold, the last level's value when it equals the last
	 *         threshold, or {@code -1} if the input is outside the range
	 */
	public synchronized float findNextLevel(float value) {
		float num = Float.valueOf(String.format(Locale.US, "%.3f", value));
		if (levels==null||levels.size()<=0) {
			return -1;
		}
		int levelCount = levels.size();
		if (num<levels.get(0).threshold||num>levels.get(levelCount-1).threshold) {
			return -1;
		}
		// With the same thresholds, 1 gives 20, 2 gives 30, 3 gives 30 and 3.5 gives -1.
		if (num==levels.get(0).threshold&&levelCount>1) {
			return levels.get(1).value;
		}
		if (num==levels.get(levelCount-1).threshold) {
			return levels.get(levelCount-1).value;
		}
		for (int i = 0;i<levelCount;i++) {
			if (num<levels.get(i).threshold) {
				return levels.get(i).value;
			}
		}
		return -1;
	}

	/**
	 * Returns the greatest threshold which is at or below the input value
	 * (reverse scan).
	 *
	 * @param value the input to look up
	 * @return the largest threshold less-than-or-equal-to {@code value},
	 *         or {@code -1} when the input is above the largest threshold
	 *         or below the smallest
	 */
	public synchronized float findLevelAtOrBelow(float value) {
		float num = Float.valueOf(String.format(Locale.US, "%.3f", value));
		if (levels==null||levels.size()<=0) {
			return -1;
		}
		int levelCount = levels.size();
		if (num>levels.get(levelCount-1).threshold) {
			return -1;
		}
		if (num==levels.get(levelCount-1).threshold) {
			return levels.get(levelCount-1).threshold;
		}
		// This returns a threshold, not a value. With the same thresholds, 2.7 gives 2 and 0.5
		// gives -1.
		for (int i = levelCount - 1;i>=0;i--) {
			if (num>=levels.get(i).threshold) {
				return levels.get(i).threshold;
			}
		}
		return -1;
	}

	/**
	 * @param version version byte
	 */
	public void setVersion(byte version) {
		this.version = version;
	}
	
	/**
	 * Single threshold/value pair.
	 */
	private class Level{
		private float threshold = Float.NaN;
		private float value = Float.NaN;
	}
}
