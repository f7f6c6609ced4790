/*
 * Sends chart data requests over a shared command channel and attaches or detaches depth
 * listeners. Both request methods parse the security code to an int and build wire parameters from
 * tick frequency and period through IndicatorUtils, then hand them to CommandSender. A bad code or
 * a missing connection is printed and swallowed, so callers get no error signal. Listeners are
 * registered in ListenerHub under the same byte reqId that the request methods take.
 */
package com.evvevik.chart.api;

import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.chart.request.RequestInfo;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.nativechart.axis.IndicatorUtils;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.DepthListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChartRequester {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final ChartRequester INSTANCE = new ChartRequester();

	private ExecutorService executor = Executors.newCachedThreadPool();
	private Set<Object> pendingRequests = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());

	private ChartRequester(){
	}

	public final static ChartRequester getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The language is mapped to its legacy byte before the try block, so a failure in that mapping
	 * is not caught by the handlers below.
	 */
	public void requestChart (byte reqId, Language lang, Market market, String securityCode, ChartTickFrequency tickFreq, ChartPeriod chartPeriod){
		
		byte legacyLangId = LanguageMapper.getInstance().toLegacyId(lang);
		
		try
		{
			
			// A non-numeric or null code throws NumberFormatException: "600000" becomes 600000,
			// while "60A" is caught below and no command is sent.
			int securityCodeInt = Integer.valueOf(securityCode);
			
			RequestInfo requestInfo = IndicatorUtils.buildRequest(tickFreq, chartPeriod);
			
			// The arguments are positional, so their order must match what sendMultiCommand
			// expects.
			CommandSender.getInstance().sendMultiCommand((byte) 0x02,
						 		reqId,
						 		securityCodeInt,
								requestInfo.getFeedType(),
								requestInfo.getChartType(),
								legacyLangId,
								requestInfo.getNumberOfBlocks(),
								requestInfo.getNumHistoryTicks(),
								requestInfo.getChartPeriod());

		} catch (ConnectionNotExistException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends only the feed type. Language, chart type, block count, history ticks and period are
	 * left out, although the full RequestInfo is still built.
	 */
	public void requestChartWithoutDevice(byte reqId, Market market, String securityCode, ChartTickFrequency tickFreq, ChartPeriod chartPeriod){

		try
		{
			int securityCodeInt = Integer.valueOf(securityCode);

			RequestInfo requestInfo = IndicatorUtils.buildRequest(tickFreq, chartPeriod);
			
			CommandSender.getInstance().sendSymbolFeedCommand(
					(byte) 0x02,
					reqId,
					securityCodeInt,
					requestInfo.getFeedType());
			
		} catch (ConnectionNotExistException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
		
		
	public void subscribeChart(byte reqId, DepthListener depthListener){

		// Registering again with the same reqId hands the listener to ListenerHub under that id.
		ListenerHub.getInstance().registerDepthListener(reqId, depthListener);
		
	}
	
	public void unsubscribeChart(byte reqId){

		ListenerHub.getInstance().unregisterDepthListener(reqId);
		
	}


}
