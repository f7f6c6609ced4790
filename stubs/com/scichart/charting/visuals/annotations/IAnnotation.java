// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.annotations.IAnnotation: something placed at data coordinates of
// a surface.
package com.scichart.charting.visuals.annotations;

public interface IAnnotation {

    Comparable getX1();

    void setX1(Comparable x1);

    Comparable getY1();

    void setY1(Comparable y1);

    Comparable getX2();

    void setX2(Comparable x2);

    Comparable getY2();

    void setY2(Comparable y2);

    String getXAxisId();

    void setXAxisId(String xAxisId);

    String getYAxisId();

    void setYAxisId(String yAxisId);

    Object getTag();

    void setTag(Object tag);
}
