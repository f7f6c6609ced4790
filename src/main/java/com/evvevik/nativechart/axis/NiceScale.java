/*
 * Computes axis bounds and a tick spacing, rounded to 1, 2 or 5 times a power of ten, that cover a
 * given data range. The constructor and both setters rerun calculate, which refreshes the fields
 * the getters return.
 */
package com.evvevik.nativechart.axis;

public class NiceScale
{
    private double minPoint;
    private double maxPoint;
    /**
     * maxTicks must be greater than 1, because the spacing divides the span by maxTicks - 1.
     */
    private double maxTicks;
    private double tickSpacing;
    private double range;
    private double niceMin;
    private double niceMax;
    private boolean FORCE_TICKS;

    public NiceScale(double min, double max) 
    {
        FORCE_TICKS = false;
        this.maxTicks = 10;
        this.minPoint = min;
        this.maxPoint = max;
        calculate();
    }

    private void calculate()
    {
        // An equal min and max would give a zero span, which niceNumber turns into zero spacing
        // and NaN bounds, so a small fixed span is used instead.
        if (this.FORCE_TICKS || this.maxPoint == this.minPoint)
        {
            this.range = niceNumber(0.1f, false);
            this.tickSpacing = niceNumber(this.range / (this.maxTicks - 1), true);
            this.niceMin = Math.floor(this.minPoint / this.tickSpacing) * this.tickSpacing;
            this.niceMax = Math.ceil(this.maxPoint / this.tickSpacing) * this.tickSpacing;
        }
        else 
        {
            // Example: min 3 and max 47 give a span of 44, rounded up to 50. The spacing 50/9 ≈
            // 5.56 rounds to 5, so the bounds become 0 and 50.
            this.range = niceNumber(this.maxPoint - this.minPoint, false);
            this.tickSpacing = niceNumber(this.range / (this.maxTicks - 1), true);
            this.niceMin = Math.floor(this.minPoint / this.tickSpacing) * this.tickSpacing;
            this.niceMax = Math.ceil(this.maxPoint / this.tickSpacing) * this.tickSpacing;
        }

    }
 
    public static double niceNumber(double range, boolean round) 
    {
        double exponent;
        double fraction;
        double niceFraction;
        
        // range must be positive. It is split as fraction × 10^exponent, with the fraction between
        // 1 and 10.
        exponent = Math.floor(Math.log10(range)); // exponent of range 
        fraction = range / Math.pow(10, exponent); // fractional part of range 
 
        // With round, the fraction goes to the nearest of 1, 2, 5 or 10 using the cut points 1.5,
        // 3 and 7. Without it, the fraction goes to the smallest of those that is not below it, so
        // the result is never smaller than range.
        if (round) 
        {
            if (fraction < 1.5) {
                niceFraction = 1; 
            }
            else if (fraction < 3) {
                niceFraction = 2;
            }
            else if (fraction < 7) {
                niceFraction = 5;
            }
            else {
                niceFraction = 10;
            }
        }
        else {
            if (fraction <= 1) {
                niceFraction = 1;
            }
            else if (fraction <= 2) {
                niceFraction = 2;
            }
            else if (fraction <= 5) {
                niceFraction = 5;
            }
            else {
                niceFraction = 10;
            }
        }

        return niceFraction * Math.pow(10, exponent);
    }
 
    public void setRange(double min, double max)
    {
    	this.minPoint = min;
    	this.maxPoint = max;
    	
    	calculate();
    }
    
    public void setTickCount(double tick) 
    {
    	maxTicks = tick;
    	
    	calculate();
    }

    public double getStep()
    {
    	return this.tickSpacing;
    }
    
    public double getNiceMin() 
    {
        return niceMin;
    }

    public double getNiceMax()
    {
        return niceMax;
    }
}
