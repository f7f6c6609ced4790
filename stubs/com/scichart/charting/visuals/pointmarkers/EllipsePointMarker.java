// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.pointmarkers.EllipsePointMarker: keeps its size and colours.
package com.scichart.charting.visuals.pointmarkers;

public class EllipsePointMarker implements IPointMarker {

    private int width;
    private int height;
    private int strokeColor;
    private float strokeThickness;
    private int fillColor;

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setStroke(int color, float thickness) {
        this.strokeColor = color;
        this.strokeThickness = thickness;
    }

    @Override
    public void setFill(int color) {
        this.fillColor = color;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeThickness() {
        return strokeThickness;
    }

    public int getFillColor() {
        return fillColor;
    }
}
