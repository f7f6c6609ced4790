/*
 * Mutable set of chart display settings with setters only: titles, axis labels, visibility, and
 * numeric bounds, step and maximum.
 */
package com.evvevik.quote.model;

public class ChartStyle
{
	private String title;
	private String subtitle;
	private boolean visible = false;
	/**
	 * The four float settings start as NaN, so NaN here means the setter was never called or was
	 * given NaN; every comparison against NaN is false.
	 */
	private float lowerBound = Float.NaN;
	private float upperBound = Float.NaN;
	private float step = Float.NaN;
	private String xLabel;
	private String yLabel;
	private float maxValue = Float.NaN;
	
	public ChartStyle()
	{
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}

	public void setSubtitle(final String subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setVisible(final boolean visible)
	{
		this.visible = visible;
	}

	public void setLowerBound(final float lowerBound)
	{
		this.lowerBound = lowerBound;
	}

	public void setUpperBound(final float upperBound)
	{
		this.upperBound = upperBound;
	}

	public void setStep(final float step)
	{
		this.step = step;
	}

	public void setXLabel(final String xLabel)
	{
		this.xLabel = xLabel;
	}

	public void setYLabel(final String yLabel)
	{
		this.yLabel = yLabel;
	}

	public void setMaxValue(final float maxValue)
	{
		this.maxValue = maxValue;
	}
}
