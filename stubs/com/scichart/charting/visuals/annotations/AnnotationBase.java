// Stand-in for the common part of SciChart's (commercial, not served) annotations: keeps the
// coordinates, axis ids and tag.
package com.scichart.charting.visuals.annotations;

import com.scichart.charting.visuals.axes.AxisBase;

public abstract class AnnotationBase implements IAnnotation {

    private Comparable x1;
    private Comparable y1;
    private Comparable x2;
    private Comparable y2;
    private String xAxisId = AxisBase.DEFAULT_AXIS_ID;
    private String yAxisId = AxisBase.DEFAULT_AXIS_ID;
    private Object tag;

    @Override
    public Comparable getX1() {
        return x1;
    }

    @Override
    public void setX1(Comparable x1) {
        this.x1 = x1;
    }

    @Override
    public Comparable getY1() {
        return y1;
    }

    @Override
    public void setY1(Comparable y1) {
        this.y1 = y1;
    }

    @Override
    public Comparable getX2() {
        return x2;
    }

    @Override
    public void setX2(Comparable x2) {
        this.x2 = x2;
    }

    @Override
    public Comparable getY2() {
        return y2;
    }

    @Override
    public void setY2(Comparable y2) {
        this.y2 = y2;
    }

    @Override
    public String getXAxisId() {
        return xAxisId;
    }

    @Override
    public void setXAxisId(String xAxisId) {
        this.xAxisId = xAxisId;
    }

    @Override
    public String getYAxisId() {
        return yAxisId;
    }

    @Override
    public void setYAxisId(String yAxisId) {
        this.yAxisId = yAxisId;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
