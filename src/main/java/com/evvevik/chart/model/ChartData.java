/*
 * Holds one price series as separate lists, one per price field plus a date list, all created
 * empty. The getters hand out the live lists, so callers fill and read them in place. Nothing here
 * keeps the list lengths equal, so code that indexes them together must add to every list in step.
 */
package com.evvevik.chart.model;

import java.util.ArrayList;
import java.util.Date;

public class ChartData {

    private ArrayList<Double> opens = new ArrayList<Double>();
    private ArrayList<Double> highs = new ArrayList<Double>();
    private ArrayList<Double> lows = new ArrayList<Double>();
    private ArrayList<Double> closes = new ArrayList<Double>();
    private ArrayList<Double> volumes = new ArrayList<Double>();
    private ArrayList<Double> turnovers = new ArrayList<Double>();
    private ArrayList<Date> dates = new ArrayList<Date>();

    public ArrayList<Double> getOpens() {
        return opens;
    }

    public ArrayList<Double> getHighs() {
        return highs;
    }

    public ArrayList<Double> getLows() {
        return lows;
    }

    public ArrayList<Double> getCloses() {
        return closes;
    }

    public ArrayList<Double> getVolumes() {
        return volumes;
    }

    public ArrayList<Double> getTurnovers() {
        return turnovers;
    }

    public ArrayList<Date> getDates() {
        return dates;
    }
}
