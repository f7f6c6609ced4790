/*
 * Keeps the app's watchlists in one shared instance: local watchlists, stored as one JSON object
 * in a private SharedPreferences file, and a single backend watchlist. Edits to the backend
 * watchlist are sent through RequestSender and confirmed by one-shot visitors on EventDispatcher,
 * plus a progress listener on ProgressDispatcher. Every operation reports its outcome to the
 * registered WatchlistEventListener set through the notify helpers at the end. Local state is
 * guarded by localLock, backend state by backendLock, and notifications by the instance monitor.
 * Backend methods read index 0 of backendWatchlists, so loadBackendWatchlist has to run before
 * them, and local methods look watchlists up by id, so loadLocalWatchlists or createWatchlist must
 * come first.
 */
package com.evvevik.magictrader.cn.common.watchlist.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.RemoteWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.p.b.request.ApiResponse.ResponseInfo;
import com.evvevik.p.b.b.parser.StockDescriptionParser;
import com.evvevik.p.b.b.parser.StockListParser;
import com.evvevik.p.b.b.parser.StockMapParser;
import com.evvevik.p.b.b.parser.StockStatusParser;
import com.evvevik.p.b.session.Item;
import com.evvevik.p.b.session.Session;
import com.evvevik.watchlist.service.visitor.StockDescriptionVisitor;
import com.evvevik.watchlist.service.visitor.StockStatusVisitor;
import com.evvevik.watchlist.service.visitor.StockListVisitor;
import com.evvevik.watchlist.service.visitor.StockMapVisitor;
import com.evvevik.p.dispatch.EventDispatcher;
import com.evvevik.p.dispatch.ProgressDispatcher;
import com.evvevik.p.dispatch.RequestSender;
import com.evvevik.p.listener.ProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchlistManager2 {
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to obtain it.
	 */
	private static final WatchlistManager2 instance = new WatchlistManager2();
	/**
	 * Both locks are static, which with a single instance amounts to per-instance locking;
	 * localLock covers the two local collections and backendLock the backend list, and no method
	 * here takes both.
	 */
	private static final Object localLock = new Object();
	private static final Object backendLock = new Object();
	
	/**
	 * Local watchlists in load or creation order; index 0 is the one that receives defaults and
	 * the one reorderInstruments edits.
	 */
	private ArrayList<LocalWatchlist> localWatchlists = new ArrayList<>();
	/**
	 * Despite its name, keyed by watchlist id: the JSON key on load and getWatchlistId on
	 * creation, the same key saveLocalWatchlists writes.
	 */
	private HashMap<String, LocalWatchlist> localWatchlistsByName = new HashMap<>();
	/**
	 * Holds one RemoteWatchlist after loadBackendWatchlist; every backend path reads get(0) and
	 * ignores any watchlist id it is given.
	 */
	private ArrayList<RemoteWatchlist> backendWatchlists = new ArrayList<>();
	/**
	 * Backed by a ConcurrentHashMap, so its weakly consistent iterator lets a listener remove
	 * itself during a notification loop, as the default-watchlist listener does, without a
	 * ConcurrentModificationException.
	 */
	private Set<WatchlistEventListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<WatchlistEventListener, Boolean>());
	
	/**
	 * While true, saveLocalWatchlists writes nothing; only setLoading changes it.
	 */
	private boolean loading = false;
	/**
	 * Cleared when a backend load starts and set by the stock list reply; a progress event leaves
	 * it false.
	 */
	private boolean backendLoaded = false;
	
	private WatchlistManager2(){
		
	}
	
	public static final WatchlistManager2 getInstance(){
		return instance;
	}
	
	/**
	 * Returns the live list, not a copy, so callers read it without localLock.
	 */
	public ArrayList<LocalWatchlist> getLocalWatchlists() {
		return localWatchlists;
	}

	/**
	 * Live list; after loadBackendWatchlist it holds exactly one watchlist.
	 */
	public ArrayList<RemoteWatchlist> getBackendWatchlists() {
		return backendWatchlists;
	}

	public int getInstrumentLimit(){
		return AppSettings.getInstance().getInstrumentLimit();
	}
	
	public void addListener(WatchlistEventListener listener){
		listeners.add(listener);
	}
	
	public void removeListener(WatchlistEventListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * Ensures a default local watchlist exists. The preferences file is named by the SHA-256 hex
	 * of the package name, the same file that load and save use. An empty or missing
	 * DEFAULT_WATCHLIST value triggers creation of a local watchlist named DEFAULT_WATCHLIST.
	 */
	public void initDefaultWatchlist(Context context){
		final SharedPreferences prefs =  context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE);
		String defaultWatchlistName = prefs.getString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), "");

		// No default watchlist stored yet: create one and remember its id
		if (EmptyChecks.isEmpty(defaultWatchlistName)){
			// The listener must be registered before createWatchlist, because addLocalWatchlist
			// notifies synchronously within that call. If the watchlist limit is already reached,
			// only onWatchlistOperationResult fires, which this listener ignores, so it stays
			// registered.
			this.addListener(new WatchlistEventListener(){

				@Override
				public void onWatchlistOperationResult(
						WatchlistSource watchlistSource,
						String watchlistName, WatchlistResultCode resultCode) {
				}
				
				@Override
				public void onItemAddResult(WatchlistSource watchlistSource,
						String watchlistName, Market market, String symbol,
						WatchlistResultCode resultCode) {
				}
				
				@Override
				public void onWatchlistLoaded(WatchlistSource watchlistSource,
						String watchlistName, WatchlistUpdateResult updateResult) {
				}
				
				// Receives the creation notice, since notifyListenersSelected delivers it through
				// onWatchlistRemoved. It finds the watchlist by name, stores that watchlist's id
				// (not its name) under DEFAULT_WATCHLIST, and saves. saveLocalWatchlists re-enters
				// localLock, which works because this runs on the thread already holding it inside
				// addLocalWatchlist.
				@Override
				public void onWatchlistRemoved(WatchlistSource watchlistSource,
						String watchlistName) {
					for (Watchlist watchlist: localWatchlists){
						if (watchlist.getName().equals(watchlistName)){
							// commit writes synchronously, so the id is on disk before the
							// watchlists are saved.
							prefs.edit().putString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), watchlist.getWatchlistId()).commit();
							saveLocalWatchlists(context);
							break;
						}
					}
					// Unregisters after the first removal event, even when no name matched.
					removeListener(this);
				}
				
				@Override
				public void onItemRemoved(WatchlistSource watchlistSource,
						String watchlistName, Market market, String symbol) {
				}
				
				@Override
				public void onItemRemovedLegacy(WatchlistSource watchlistSource,
						String watchlistName, Market market, String symbol) {
				}
				
				@Override
				public void onItemAddResultLegacy(WatchlistSource watchlistSource,
						String watchlistName, Market market, String symbol,
						WatchlistResultCode resultCode) {
				}
			});
			
			createWatchlist(WatchlistSource.LOCAL, "DEFAULT_WATCHLIST");
		}

	}
	
	/**
	 * Replaces in-memory local state from preferences: both collections are cleared, the sequence
	 * counter is restored (0 when absent), and each key of the stored JSON object becomes one
	 * LocalWatchlist built from its value.
	 */
	public void loadLocalWatchlists(Context context){
		synchronized (localLock) {
			// A null context returns before clearing, so the current lists survive.
			if (context == null){
				return;
			}
			
			localWatchlists.clear();
			localWatchlistsByName.clear();
			
			SharedPreferences prefs = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE);
			SequenceCounter.getInstance().setValue(prefs.getInt(PreferenceKey.LAST_LOCAL_WATCHLIST_ID.getEncodedKey(), 0));
			String watchlistsStr = prefs.getString(PreferenceKey.LOCAL_WATCHLIST.getEncodedKey(), null);
			
			// With nothing stored, both collections stay empty and no defaults are applied.
			if (!EmptyChecks.isEmpty(watchlistsStr)){
				try{
					JSONObject watchlistsObject = new JSONObject(watchlistsStr);
					
					Iterator<String> watchAllListId = watchlistsObject.keys();
					
					while(watchAllListId.hasNext()){
						String watchlistId = watchAllListId.next();
						// A JSONException here ends the loop in the empty catch; watchlists read
						// before the bad entry stay loaded, and later ones are dropped.
						JSONObject entries = watchlistsObject.getJSONObject(watchlistId);
						LocalWatchlist watchlist = new LocalWatchlist(entries);
						localWatchlists.add(watchlist);
						localWatchlistsByName.put(watchlistId, watchlist);
					}
					
				}catch(JSONException e){
					
				}
			}
			
			// Seeds only the first watchlist, and only if it has no items.
			if (!localWatchlists.isEmpty()){
				applyDefaults(localWatchlists.get(0));
			}
		}
	}
	
	/**
	 * Serialises every local watchlist into one JSON object keyed by watchlist id and writes it
	 * together with the sequence counter.
	 */
	public void saveLocalWatchlists(Context context){
		synchronized (localLock) {
			// Skipping an empty list means an empty in-memory state never overwrites the stored
			// watchlists; saving while a load is in progress is skipped as well.
			if (isLoading() || localWatchlists.size() <= 0){
				return;
			}
			
			JSONObject jsonWatchlists = new JSONObject();
			try{
				for (LocalWatchlist watchlist: localWatchlists){
					// Two watchlists with the same id collapse into one key, and the later one
					// wins.
					jsonWatchlists.put(watchlist.getWatchlistId(), watchlist.toJson());
				}
				
				SharedPreferences prefs = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE);
				// Counter and watchlists go in two separate commits, each applied on its own.
				prefs.edit().putInt(PreferenceKey.LAST_LOCAL_WATCHLIST_ID.getEncodedKey(), SequenceCounter.getInstance().getValue()).commit();
				prefs.edit().putString(PreferenceKey.LOCAL_WATCHLIST.getEncodedKey(), jsonWatchlists.toString()).commit();
			}catch(JSONException e){
				
			}
		}
	}
	
	/**
	 * The argument becomes the watchlist's name; the map key is the id the new LocalWatchlist
	 * reports. For example, with a maximum of 5 and five watchlists loaded, the next call only
	 * reports MAX_WATCHLIST_NUM_IS_REACHED.
	 */
	private void addLocalWatchlist(String watchlistId){
		synchronized (localLock) {
			if (localWatchlists.size() < AppSettings.getInstance().getMaxWatchlists()){
				LocalWatchlist watchlist = new LocalWatchlist();
				watchlist.setName(watchlistId);
				// The watchlist is stored before the notification, so a listener that saves, like
				// the default-watchlist one, already sees it.
				localWatchlistsByName.put(watchlist.getWatchlistId(), watchlist);
				localWatchlists.add(watchlist);
				notifyListenersSelected(WatchlistSource.LOCAL, watchlistId);
			} else{
				notifyListenersError(WatchlistSource.LOCAL, watchlistId, WatchlistResultCode.MAX_WATCHLIST_NUM_IS_REACHED);
			}
		}
	}
	
	/**
	 * Only LOCAL creates anything. Defaults then go to index 0, which is the new watchlist only
	 * when it is the first one. BACKEND just seeds the existing backend watchlist if it is empty.
	 * The emptiness checks run outside the locks.
	 */
	public void createWatchlist(WatchlistSource watchlistSource, String watchlistId){
		switch(watchlistSource){
		case LOCAL: {
			addLocalWatchlist(watchlistId);
			if (!localWatchlists.isEmpty()){
				applyDefaults(localWatchlists.get(0));
			}
			break;
		}
		case BACKEND:
			if (!backendWatchlists.isEmpty()){
				applyDefaults(backendWatchlists.get(0));
			}
			break;
		default:
		}
	}
	
	/**
	 * Adds one instrument, reporting failures through onItemAddResult and success through
	 * onItemRemoved (via notifyInstrumentAdded). LOCAL requires watchlistId to be a loaded id;
	 * BACKEND requires loadBackendWatchlist to have run.
	 */
	public void addInstrument(final WatchlistSource watchlistSource, final String watchlistId, final Market market, final String symbol){
		switch(watchlistSource){
		case LOCAL:
			synchronized (localLock) {
				LocalWatchlist watchlist = localWatchlistsByName.get(watchlistId);
				// Duplicate is checked before capacity, so a full list that already holds the
				// symbol reports DUPLICATE_INSTRUMENT.
				if (watchlist.containsItem(market, symbol)){
					notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.DUPLICATE_INSTRUMENT);
				} else if (watchlist.isFull()){
					notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.WATCHLIST_IS_FULL);
				} else{
					// Appends at the end: with 3 items, both the overall and the market position
					// become 3.
					watchlist.addItemWithRange(market, symbol, watchlist.getItems().size(), watchlist.getItems().size());
					notifyInstrumentAdded(watchlistSource, watchlistId, market, symbol);
				}
			}
			break;
		case BACKEND:
			synchronized (backendLock) {
				final RemoteWatchlist watchlist = backendWatchlists.get(0);
				
				// The same local checks run first, so no request goes out for a known duplicate or
				// a full list.
				if (watchlist.containsItem(market, symbol)){
					notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.DUPLICATE_INSTRUMENT);
				} else if (watchlist.isFull()){
					notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.WATCHLIST_IS_FULL);
				} else{
					// One-shot handler for the reply: it unregisters itself and the progress
					// listener first, so a later reply or progress event cannot report this add
					// again.
					final StockDescriptionVisitor stockDescriptionParser = new StockDescriptionVisitor(){
						@Override
						public void accept(StockDescriptionParser parser) {
							EventDispatcher.getInstance().removeStockDescriptionVisitor(this);
							ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
							// Each returned stock is matched to its status by toKey. On success
							// the instrument is added only if still absent, using the overall and
							// market positions from the reply. Error codes map 1000 to
							// DUPLICATE_INSTRUMENT, 1001 to WATCHLIST_IS_FULL, 1101 to
							// INSTRUMENT_NOT_EXIST, 9999 to INVALID_INSTRUMENT and anything else
							// to UNKNOWN. An empty result map reports INVALID_INSTRUMENT.
							if(parser.getResultsBySymbol().size() > 0){
								for (Session stock: parser.getStocks()){
									ResponseInfo response = parser.getResultsBySymbol().get(stock.toKey());

									if (response.isSuccess()){
										// Reads the list through getInstance; the callback does
										// not hold backendLock.
										if (!WatchlistManager2.getInstance().getBackendWatchlists().get(0).containsItem(market, symbol)){
											WatchlistManager2.getInstance().getBackendWatchlists().get(0).addItemWithRange(market, symbol, stock.getAllCount(), stock.getCounts().get(MarketCodeConverter.getInstance().toLowerCaseCode(market)));
											notifyInstrumentAdded(watchlistSource, watchlistId, market, symbol);
										}
									} else{
										if (response.getMeta().equals("1000")){
											notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.DUPLICATE_INSTRUMENT);
										} else if (response.getMeta().equals("1001")){
											notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.WATCHLIST_IS_FULL);
										} else if (response.getMeta().equals("1101")){
											notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INSTRUMENT_NOT_EXIST);
										} else if (response.getMeta().equals("9999")){
											notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INVALID_INSTRUMENT);
										} else{
											notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.UNKNOWN);
										}
									}
								}
							} else{
								notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INVALID_INSTRUMENT);
							}
						}
					};
						
					// Any progress event on key 101 is treated as a transport failure: both
					// handlers are removed and HTTP_ERROR is reported.
					final ProgressListener listener = new ProgressListener(){
						@Override
						public void onProgress(int count, int total) {
							ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
							EventDispatcher.getInstance().removeStockDescriptionVisitor(stockDescriptionParser);
							notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.HTTP_ERROR);
						}
					};
					
					// Handlers are registered before sending so they are in place when the reply
					// comes; every backend request in this class uses the same progress key 101.
					ProgressDispatcher.getInstance().addListener(Byte.valueOf((byte) 101), listener);
					EventDispatcher.getInstance().addStockDescriptionVisitor(stockDescriptionParser);

					// The current item count goes in as both the total and the market's count,
					// matching the end position the local branch uses.
					Session stock = new Session();
					stock.setCode(MarketCodeConverter.getInstance().toConnectCode(market));
					stock.setName(symbol);
					stock.setTotal(watchlist.getItems().size());
					stock.putCount(MarketCodeConverter.getInstance().toLowerCaseCode(market), watchlist.getItems().size());
					
					ArrayList<Session> stocks = new ArrayList<Session>();
					stocks.add(stock);
					
					// If sending fails, both handlers are removed again so none is left waiting; a
					// JSONException reports INVALID_INSTRUMENT and a LibraryNotLoadedException
					// reports UNKNOWN.
					try {
						RequestSender.getInstance().sendOrders(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt(), stocks);
					} catch (JSONException e) {
						e.printStackTrace();
						ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
						EventDispatcher.getInstance().removeStockDescriptionVisitor(stockDescriptionParser);
						notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INVALID_INSTRUMENT);
					} catch (LibraryNotLoadedException e) {
						e.printStackTrace();
						ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
						EventDispatcher.getInstance().removeStockDescriptionVisitor(stockDescriptionParser);
						notifyInstrumentError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.UNKNOWN);
					}
				}
			}
			break;
		default:
		}
	}
	
	/**
	 * Despite its name, removes each given instrument and reports all outcomes once through
	 * onWatchlistLoaded, with per-item codes keyed by symbol string.
	 */
	public void updateInstruments(final WatchlistSource watchlistSource, final String watchlistId, final ArrayList<MarketSymbol> marketSymbols) {
		switch(watchlistSource){
		case LOCAL:
			synchronized (localLock) {
				HashMap<String, WatchlistResultCode> itemStatuses = new HashMap<>();
				
				LocalWatchlist watchlist = localWatchlistsByName.get(watchlistId);

				// The map is keyed by symbol, so a repeated symbol overwrites. For [A, A] with A
				// present, the first pass removes A and records SUCCESS, the second records
				// INSTRUMENT_NOT_EXIST, and that is what the caller sees.
				for (MarketSymbol marketSymbol: marketSymbols){
					if (watchlist.containsItem(marketSymbol.getMarket(), marketSymbol.getSymbol())){
						watchlist.removeItem(marketSymbol.getMarket(), marketSymbol.getSymbol());
						itemStatuses.put(marketSymbol.toKeyString(), WatchlistResultCode.SUCCESS);
					} else{
						itemStatuses.put(marketSymbol.toKeyString(), WatchlistResultCode.INSTRUMENT_NOT_EXIST);
					}
				}
				
				WatchlistUpdateResult updateResult = new WatchlistUpdateResult();
				// The overall status is SUCCESS even when every item failed; callers must read the
				// item statuses.
				updateResult.setStatus(WatchlistResultCode.SUCCESS);
				updateResult.setItemStatuses(itemStatuses);
				
				notifyUpdateResult(watchlistSource, watchlistId, updateResult);
			}
			break;
		case BACKEND:
			synchronized (backendLock) {
				// One-shot reply handler. Successful items are removed from the backend list;
				// failures go through mapErrorCode. Keys are built with MarketSymbol.join from the
				// stock in the reply.
				final StockStatusVisitor stockStatusParser = new StockStatusVisitor(){
					@Override
					public void accept(StockStatusParser parser) {
						EventDispatcher.getInstance().removeStockStatusVisitor(this);
						ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
						WatchlistUpdateResult updateResult = new WatchlistUpdateResult();
						updateResult.setStatus(WatchlistResultCode.SUCCESS);
						HashMap<String, WatchlistResultCode> itemStatuses = new HashMap<>();
						
						// With no parser or no result map, every requested symbol, including any
						// that were not sent, is marked UNKNOWN.
						if(parser != null && parser.getResultsByStock() != null){
							for (Session stock: parser.getResultsByStock().keySet()){
								final ResponseInfo response = parser.getResultsByStock().get(stock);
								
								if (response.isSuccess()){
									WatchlistManager2.getInstance().getBackendWatchlists().get(0).removeItem(MarketCodeConverter.getInstance().fromConnectCode(stock.getCode()), stock.getName());
									itemStatuses.put(MarketSymbol.join(stock.getName(), MarketCodeConverter.getInstance().fromConnectCode(stock.getCode())), WatchlistResultCode.SUCCESS);
								} else{
									itemStatuses.put(MarketSymbol.join(stock.getName(), MarketCodeConverter.getInstance().fromConnectCode(stock.getCode())), mapErrorCode(parser.getResultsByStock().get(stock).getMeta()));
								}
							}
						} else {
							for (MarketSymbol stock: marketSymbols){
								itemStatuses.put(stock.toKeyString(), WatchlistResultCode.UNKNOWN);
							}
						}
						
						updateResult.setItemStatuses(itemStatuses);
						
						notifyUpdateResult(watchlistSource, watchlistId, updateResult);
					}
				};
				
				// On a progress event the result carries HTTP_ERROR and no item statuses.
				final ProgressListener listener = new ProgressListener(){
					@Override
					public void onProgress(int count, int total) {
						ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
						EventDispatcher.getInstance().removeStockStatusVisitor(stockStatusParser);
						WatchlistUpdateResult updateResult = new WatchlistUpdateResult();
						updateResult.setStatus(WatchlistResultCode.HTTP_ERROR);
						notifyUpdateResult(watchlistSource, watchlistId, updateResult);
					}
				};
				
				RemoteWatchlist watchlist = WatchlistManager2.getInstance().getBackendWatchlists().get(0);
				ProgressDispatcher.getInstance().addListener(Byte.valueOf((byte) 101), listener);
				EventDispatcher.getInstance().addStockStatusVisitor(stockStatusParser);
				
				ArrayList<Session> stocks = new ArrayList<Session>();
				// Only symbols already in the backend list are sent, so the others get no entry in
				// a successful reply's statuses. The request still goes out when none qualify.
				for (MarketSymbol marketSymbol: marketSymbols){
					if (watchlist.containsItem(marketSymbol.getMarket(), marketSymbol.getSymbol())){
						Session stock = new Session();
						stock.setCode(MarketCodeConverter.getInstance().toConnectCode(marketSymbol.getMarket()));
						stock.setName(marketSymbol.getSymbol());
						stocks.add(stock);
					}
				}
				
				// Send failures remove both handlers and report UNKNOWN with no item statuses.
				try {
					RequestSender.getInstance().sendQuotes(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt(), stocks);
				} catch (JSONException e) {
					e.printStackTrace();
					ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
					EventDispatcher.getInstance().removeStockStatusVisitor(stockStatusParser);
					WatchlistUpdateResult updateResult = new WatchlistUpdateResult();
					updateResult.setStatus(WatchlistResultCode.UNKNOWN);
					notifyUpdateResult(watchlistSource, watchlistId, updateResult);
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
					ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
					EventDispatcher.getInstance().removeStockStatusVisitor(stockStatusParser);
					WatchlistUpdateResult updateResult = new WatchlistUpdateResult();
					updateResult.setStatus(WatchlistResultCode.UNKNOWN);
					notifyUpdateResult(watchlistSource, watchlistId, updateResult);
				}
			}
			break;
		default:
		}
	}
	
	// Every backend error code is reported as a missing instrument
	private WatchlistResultCode mapErrorCode(String meta){
		if (meta.equals("1002")){
			return WatchlistResultCode.INSTRUMENT_NOT_EXIST;
		} else if (meta.equals("9999")){
			return WatchlistResultCode.INSTRUMENT_NOT_EXIST;
		} else{
			return WatchlistResultCode.INSTRUMENT_NOT_EXIST;
		}
	}
	
	/**
	 * Deprecated single-item removal that reports through the legacy callbacks:
	 * onItemRemovedLegacy on success and onItemAddResultLegacy with a code on failure.
	 */
	@Deprecated
	public void removeInstrument(final WatchlistSource watchlistSource, final String watchlistId, final Market market, final String symbol){
		switch(watchlistSource){
		case LOCAL:
			synchronized (localLock) {
				LocalWatchlist watchlist = localWatchlistsByName.get(watchlistId);
				if (watchlist.containsItem(market, symbol)){
					watchlist.removeItem(market, symbol);
					notifyInstrumentRemoved(watchlistSource, watchlistId, market, symbol);
				} else{
					notifyInstrumentRemoveError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INSTRUMENT_NOT_EXIST);
				}
			}
			break;
		case BACKEND:
			synchronized (backendLock) {
				// A symbol missing from the backend list is rejected without a request.
				if (backendWatchlists.get(0).containsItem(market, symbol)){
					final StockStatusVisitor stockStatusParser = new StockStatusVisitor(){
						@Override
						public void accept(StockStatusParser parser) {
							EventDispatcher.getInstance().removeStockStatusVisitor(this);
							ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
							
							// Each successful entry removes the requested market and symbol, not
							// the stock named in the reply, and notifies once. Every failure code,
							// and an empty result map, reports INSTRUMENT_NOT_EXIST.
							if(parser.getResultsByStock().size() > 0){
								for (ResponseInfo response: parser.getResultsByStock().values()){
									if (response.isSuccess()){
										WatchlistManager2.getInstance().getBackendWatchlists().get(0).removeItem(market, symbol);
										notifyInstrumentRemoved(watchlistSource, watchlistId, market, symbol);
									} else{
										if (response.getMeta().equals("1002")){
											notifyInstrumentRemoveError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INSTRUMENT_NOT_EXIST);
										} else if (response.getMeta().equals("9999")){
											notifyInstrumentRemoveError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INSTRUMENT_NOT_EXIST);
										} else{
											notifyInstrumentRemoveError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INSTRUMENT_NOT_EXIST);
										}
									}
								}
							} else{
								notifyInstrumentRemoveError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INSTRUMENT_NOT_EXIST);
							}
						}
					};
					
					// Only this progress path reports HTTP_ERROR; send failures below report
					// INSTRUMENT_NOT_EXIST.
					final ProgressListener listener = new ProgressListener(){
						@Override
						public void onProgress(int count, int total) {
							ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
							EventDispatcher.getInstance().removeStockStatusVisitor(stockStatusParser);
							notifyInstrumentRemoveError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.HTTP_ERROR);
						}
					};
					
					ProgressDispatcher.getInstance().addListener(Byte.valueOf((byte) 101), listener);
					EventDispatcher.getInstance().addStockStatusVisitor(stockStatusParser);
					
					// Unlike the add request, this carries no positions.
					Session stock = new Session();
					stock.setCode(MarketCodeConverter.getInstance().toConnectCode(market));
					stock.setName(symbol);
					
					ArrayList<Session> stocks = new ArrayList<Session>();
					stocks.add(stock);
					
					try {
						RequestSender.getInstance().sendQuotes(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt(), stocks);
					} catch (JSONException e) {
						e.printStackTrace();
						ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
						EventDispatcher.getInstance().removeStockStatusVisitor(stockStatusParser);
						notifyInstrumentRemoveError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INSTRUMENT_NOT_EXIST);
					} catch (LibraryNotLoadedException e) {
						e.printStackTrace();
						ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
						EventDispatcher.getInstance().removeStockStatusVisitor(stockStatusParser);
						notifyInstrumentRemoveError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INSTRUMENT_NOT_EXIST);
					}
				}else{
					notifyInstrumentRemoveError(watchlistSource, watchlistId, market, symbol, WatchlistResultCode.INSTRUMENT_NOT_EXIST);
				}
			}
			break;
		default:
		}
	}
	
	// Renumbers the overall positions from allMarketPos on, then the positions within the market from marketPos on
	public void reorderInstruments(WatchlistSource watchlistSource, final Market market, final int allMarketPos, final int marketPos){
		// Works on the first local watchlist for LOCAL and on the first backend watchlist for any
		// other source, without taking either lock.
		Watchlist watchlist;
		
		if (watchlistSource.equals(WatchlistSource.LOCAL)){
			watchlist = localWatchlists.get(0);
		} else{
			watchlist = backendWatchlists.get(0);
		}
		
		// Sorting by overall position first makes list index follow the stored order, which the
		// index-based renumbering below relies on. A getter exception makes the pair compare
		// equal; otherwise the result is pos1 - pos2, so positions 5 and 2 give 3.
		Collections.sort(watchlist.getItems(), new Comparator(){

			@Override
			public int compare(Object entry1, Object entry2) {
				return compareAllMarketPos((WatchlistEntry)entry1, (WatchlistEntry)entry2);
			}
			
			public int compareAllMarketPos(WatchlistEntry entry1, WatchlistEntry entry2) {
				int pos1, pos2;
				
				try{
					pos1 = entry1.getAllMarketPos();
					pos2 = entry2.getAllMarketPos();
				} catch(Exception e){
					return 0;
				}
				
				return pos1 - pos2;
			}}
		);
		
		int noOfEntries = watchlist.getItems().size();
		ArrayList<WatchlistEntry> entries = watchlist.getItems();
		ArrayList<WatchlistEntry> entriesByMarket = new ArrayList<>();
		
		// Entries before allMarketPos keep their overall positions, but every entry in market goes
		// into entriesByMarket, so the market renumbering below sees the whole market. For example,
		// with five entries, allMarketPos 2, one head and two tail entries in market and marketPos
		// 0, the overall positions become 2, 3 and 4, and the three market entries get 0, 1 and 2.
		for (int i = 0; i < noOfEntries; i++){
			if (i >= allMarketPos){
				entries.get(i).setAllMarketPos(i);
			}
			if (entries.get(i).getMarket().equals(market)){
				entriesByMarket.add(entries.get(i));
			}
		}
		
		// Collections.sort is stable, so market entries with equal market positions keep their
		// overall order.
		Collections.sort(entriesByMarket, new Comparator() {

			@Override
			public int compare(Object entry1, Object entry2) {
				return compareMarketPos((WatchlistEntry)entry1, (WatchlistEntry)entry2);
			}
			
			public int compareMarketPos(WatchlistEntry entry1, WatchlistEntry entry2) {
				int pos1, pos2;
				
				try{
					pos1 = entry1.getMarketPos();
					pos2 = entry2.getMarketPos();
				} catch(Exception e){
					return 0;
				}
				
				return pos1 - pos2;
			}
		});
		
		// Entries below marketPos in the sorted market list keep their values, and each later one
		// gets its index. For example, market positions 0, 2, 2, 5 with marketPos 1 become 0, 1,
		// 2, 3.
		int noOfEntriesByMarket = entriesByMarket.size();
		
		// Here i indexes the market's entries in the whole list, so marketPos counts from the
		// market's first entry.
		for (int i = marketPos; i < noOfEntriesByMarket; i++){
			entriesByMarket.get(i).setMarketPos(i);
		}
	}
	
	/**
	 * Sends every backend entry with its stored overall and market positions through
	 * sendPositions; only BACKEND does anything.
	 */
	public void restoreInstruments(WatchlistSource watchlistSource){
		switch(watchlistSource){
		case BACKEND:
			synchronized (backendLock) {
				final RemoteWatchlist watchlist = backendWatchlists.get(0);
				// Registered without a progress listener, it removes itself on its first message.
				final StockMapVisitor stockMapParser = new StockMapVisitor(){
	
					// The results are checked but not acted upon
					@Override
					public void accept(StockMapParser parser) {
						EventDispatcher.getInstance().removeStockMapVisitor(this);
						
						if(parser.getResultsBySymbol().size() > 0){
							Set<String> keys = parser.getResultsBySymbol().keySet();
							for (final String key: keys){
								final ResponseInfo response = parser.getResultsBySymbol().get(key);
								
								if (response.isSuccess()){
									
								}else{
									if (response.getMeta().equals("1000")){
										
									}else if (response.getMeta().equals("1001")){
										
									}else if (response.getMeta().equals("1101")){
										
									}else if (response.getMeta().equals("9999")){
										
									}else{
										
									}
								}
							}
						}
					}
					
				};
				
				EventDispatcher.getInstance().addStockMapVisitor(stockMapParser);
				
				ArrayList<Session> stocks = new ArrayList<Session>();
				Session stock;
				
				// Each entry's market position goes under its lower-case market code and its
				// overall position as the total, the same fields loadBackendWatchlist reads back.
				for (WatchlistEntry entry: watchlist.getItems()){
					stock = new Session();
					stock.setCode(MarketCodeConverter.getInstance().toConnectCode(entry.getMarket()));
					stock.setName(entry.getSymbol());
					stock.putCount(MarketCodeConverter.getInstance().toLowerCaseCode(entry.getMarket()), entry.getMarketPos());
					stock.setTotal(entry.getAllMarketPos());
					stocks.add(stock);
				}
				
				// Send failures are only printed; no WatchlistEventListener hears of them.
				try {
					RequestSender.getInstance().sendPositions(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt(), stocks);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
		}
	}
	
	/**
	 * LOCAL looks the id up and requires it to be loaded; BACKEND ignores the id; any other source
	 * answers false.
	 */
	public boolean containsInstrument(
			WatchlistSource watchlistSource, String watchlistId,
			Market market, String symbol) {
		switch(watchlistSource){
		case LOCAL:
			synchronized (localLock) {
				LocalWatchlist watchlist = localWatchlistsByName.get(watchlistId);
				return watchlist.containsItem(market, symbol);
			}
		case BACKEND:
			synchronized (backendLock) {
				RemoteWatchlist watchlist = backendWatchlists.get(0);
				return watchlist.containsItem(market, symbol);
			}
		default:
			return false;
		}
	}
	
	/**
	 * Fetches the backend watchlist by sending a login request and filling the list from the stock
	 * list reply.
	 */
	public void loadBackendWatchlist(){
		synchronized (backendLock) {
			// A fresh, empty RemoteWatchlist is in place before any reply, so get(0) works in the
			// other backend methods right after this call.
			backendWatchlists.clear();
			RemoteWatchlist watchlist = new RemoteWatchlist();
			backendWatchlists.add(watchlist);
			
			backendLoaded = false;
			
			// The handler sets backendLoaded, unregisters itself and rebuilds the items from the
			// reply, without holding backendLock.
			final StockListVisitor stockListParser = new StockListVisitor(){
	
				@Override
				public void onMessage(StockListParser message) {
					backendLoaded = true;
					EventDispatcher.getInstance().removeStockListVisitor(this);
					
					backendWatchlists.get(0).getItems().clear();
					
					if (message.getStocks().size() > 0){
						for (Session stock: message.getStocks()){
							try{
								// Each stock is added, then its entry is taken as the last item.
								// That entry gets the reply's tag labels without duplicates, plus
								// the overall and market positions from the reply. An exception
								// for one stock is printed, and the rest still load.
								Watchlist watchlist = backendWatchlists.get(0);
								watchlist.addItem(MarketCodeConverter.getInstance().fromConnectCode(stock.getCode()), stock.getName());
								WatchlistEntry entry = watchlist.getItems().get(watchlist.getItems().size()-1);
								
								for(Item tag: stock.getItems()){
									if(!entry.getTags().contains(tag.getLabel())){
										entry.getTags().add(tag.getLabel());
									}
								}
								
								entry.setAllMarketPos(stock.getAllCount());
								entry.setMarketPos(stock.getCounts().get(MarketCodeConverter.getInstance().toLowerCaseCode(MarketCodeConverter.getInstance().fromConnectCode(stock.getCode()))));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					} else{
						// An empty reply seeds defaults locally only; nothing is sent back.
						if (!backendWatchlists.isEmpty()){
							applyDefaults(backendWatchlists.get(0));
						}
					}
				}
				
			};
			
			// A progress event just removes this listener; the stock-list handler stays registered
			// and backendLoaded stays false.
			ProgressListener listener = new ProgressListener(){
	
				@Override
				public void onProgress(int count, int total) {
					ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
				}
				
			};
	
			ProgressDispatcher.getInstance().addListener(Byte.valueOf((byte) 101), listener);
			EventDispatcher.getInstance().addStockListVisitor(stockListParser);
			
			// On a send failure both handlers are removed, and the list stays empty with
			// backendLoaded false.
			try {
				RequestSender.getInstance().sendLogin(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt());
			} catch (JSONException e) {
				e.printStackTrace();
				ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
				EventDispatcher.getInstance().removeStockListVisitor(stockListParser);
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
				ProgressDispatcher.getInstance().removeListener(Byte.valueOf((byte) 101));
				EventDispatcher.getInstance().removeStockListVisitor(stockListParser);
			}
		}
	}
	
	/**
	 * Seeds a watchlist only when it exists and has no items. It takes the extras list when
	 * useWatchlistExtras is on and the defaults otherwise, never both.
	 */
	private void applyDefaults(Watchlist watchlist){
		
		if (watchlist != null && watchlist.isEmpty()){
			if (AppSettings.getInstance().useWatchlistExtras()) {
				addDefaultIndexInstruments(watchlist);
			} else {
				addDefaultInstruments(watchlist);
			}
		}

	}
	
	/**
	 * Copies market and symbol from each configured default; a null list adds nothing, and no
	 * positions are set here.
	 */
	private void addDefaultInstruments(Watchlist watchlist){
		
		ArrayList<WatchlistEntry> defaults = AppSettings.getInstance().getWatchlistDefaults();
		
		if (defaults != null){
			for (WatchlistEntry entry: defaults){
				watchlist.addItem(entry.getMarket(), entry.getSymbol());
			}
		}
		
	}
	
	/**
	 * Same as addDefaultInstruments, using the extras list.
	 */
	private void addDefaultIndexInstruments(Watchlist watchlist){
		
		ArrayList<WatchlistEntry> extras = AppSettings.getInstance().getWatchlistExtras();
		
		if (extras != null){
			for (WatchlistEntry extra: extras){
				watchlist.addItem(extra.getMarket(), extra.getSymbol());
			}
		}
		
	}
	
	/**
	 * Read without backendLock.
	 */
	public boolean isBackendLoaded() {
		return backendLoaded;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	/**
	 * Each notify helper walks the listeners under the instance monitor, so notifications from
	 * different threads do not interleave; this one delivers onWatchlistOperationResult.
	 */
	private void notifyListenersError(WatchlistSource watchlistSource, String watchlistId, WatchlistResultCode resultCode){
		synchronized (this) {
			for (WatchlistEventListener listener: listeners){
				listener.onWatchlistOperationResult(watchlistSource, watchlistId, resultCode);
			}
		}
	}

	/**
	 * Delivers onWatchlistRemoved; addLocalWatchlist calls it for a newly created watchlist.
	 */
	private void notifyListenersSelected(WatchlistSource watchlistSource, String watchlistId) {
		synchronized (this) {
			for (WatchlistEventListener listener: listeners){
				listener.onWatchlistRemoved(watchlistSource, watchlistId);
			}
		}
	}

	/**
	 * Delivers onItemAddResult with the failure code.
	 */
	private void notifyInstrumentError(WatchlistSource watchlistSource, String watchlistId, Market market, String symbol, WatchlistResultCode resultCode){
		synchronized (this) {
			for (WatchlistEventListener listener: listeners){
				listener.onItemAddResult(watchlistSource, watchlistId, market, symbol, resultCode);
			}
		}
	}
	
	/**
	 * Delivers onItemRemoved; both add paths call it on success.
	 */
	private void notifyInstrumentAdded(WatchlistSource watchlistSource,
			String watchlistId, Market market, String symbol) {
		synchronized (this) {
			for (WatchlistEventListener listener: listeners){
				listener.onItemRemoved(watchlistSource, watchlistId, market, symbol);
			}
		}
	}
	
	/**
	 * Delivers onWatchlistLoaded; updateInstruments sends every outcome through it.
	 */
	private void notifyUpdateResult(WatchlistSource watchlistSource,
			String watchlistId, WatchlistUpdateResult updateResult) {
		synchronized (this) {
			for (WatchlistEventListener listener: listeners){
				listener.onWatchlistLoaded(watchlistSource, watchlistId, updateResult);
			}
		}
	}
	
	/**
	 * Delivers onItemAddResultLegacy; only removeInstrument uses it.
	 */
	@Deprecated
	private void notifyInstrumentRemoveError(WatchlistSource watchlistSource, String watchlistId, Market market, String symbol, WatchlistResultCode resultCode){
		synchronized (this) {
			for (WatchlistEventListener listener: listeners){
				listener.onItemAddResultLegacy(watchlistSource, watchlistId, market, symbol, resultCode);
			}
		}
	}
	
	/**
	 * Delivers onItemRemovedLegacy; only removeInstrument uses it.
	 */
	@Deprecated
	private void notifyInstrumentRemoved(WatchlistSource watchlistSource,
			String watchlistId, Market market, String symbol) {
		synchronized (this) {
			for (WatchlistEventListener listener: listeners){
				listener.onItemRemovedLegacy(watchlistSource, watchlistId, market, symbol);
			}
		}
	}
}
