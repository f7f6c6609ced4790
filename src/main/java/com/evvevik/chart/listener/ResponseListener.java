package com.evvevik.chart.listener;

import com.evvevik.chart.response.ChartResponseReader;

/**
 * Interface for listeners of chart responses.
 */
public interface ResponseListener {

    /**
     * Indicates that a chart response has been received.
     */
    public void onResponse(ChartResponseReader response);
}
