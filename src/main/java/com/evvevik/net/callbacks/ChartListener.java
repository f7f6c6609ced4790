package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TextStatusHandler;

public interface ChartListener {
	void onChart(TextStatusHandler data);
}
