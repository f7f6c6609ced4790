package com.evvevik.chart.model2;

/**
 * SeriesBase carries the fields shared by named series: an ID, a name, an
 * index, a flags byte and a kind byte. Fields default to {@code -1} /
 * {@code null} until set.
 */
public class SeriesBase {
	/**
	 * ChartStyle and ChartBounds inherit these fields and their unset defaults.
	 */
	private int seriesId = -1;
	private String name = null;
	private int index = -1;
	/**
	 * The byte fields use -1 for unset, so a real flags or kind value of -1 reads the same as
	 * unset.
	 */
	private byte flags = -1;
	private byte kind = -1;

	/** @param seriesId series ID */
	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	/** @return series name, or {@code null} if unset */
	public String getName() {
		return name;
	}

	/** @param name series name */
	public void setName(String name) {
		this.name = name;
	}

	/** @return index, or {@code -1} if unset */
	public int getIndex() {
		return index;
	}

	/** @param index index */
	public void setIndex(int index) {
		this.index = index;
	}

	/** @return raw flags byte, or {@code -1} if unset */
	public byte getFlags() {
		return flags;
	}

	/** @param flags raw flags byte */
	public void setFlags(byte flags) {
		this.flags = flags;
	}

	/** @return kind byte, or {@code -1} if unset */
	public byte getKind() {
		return kind;
	}

	/** @param kind kind byte */
	public void setKind(byte kind) {
		this.kind = kind;
	}
}
