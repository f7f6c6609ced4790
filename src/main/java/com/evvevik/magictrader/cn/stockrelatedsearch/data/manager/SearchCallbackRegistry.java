/*
 * Fans search replies out to listeners. Callers register listeners per reply kind, and the
 * dispatch methods, called from SearchRequestTask on the requester's pool threads, invoke every
 * listener of that kind with the same response object. One shared instance holds seven listener
 * sets, one per kind, and its own monitor guards all of them, so adding, removing and dispatching
 * for any kind run one at a time across the whole registry. Listeners run while that lock is held,
 * so a slow listener delays every other add, remove and dispatch.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.manager;

import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.CbbcListListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.DqbListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.IndexConstituentListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.IndexStatusListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.IndustryAvgPctChangeListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.SectorDespListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.WarrantListListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.CBBCListResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.DQBResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexConstituentResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexStatusResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndustryAvgPctChangeResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.SectorDespResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.WarrantListResponse;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SearchCallbackRegistry {
    /**
     * Created eagerly during class initialization, so getInstance needs no locking and always
     * returns this one object.
     */
    private static final SearchCallbackRegistry INSTANCE = new SearchCallbackRegistry();

    /**
     * Each set is backed by a ConcurrentHashMap, so a listener is held at most once by equals and
     * hashCode, a null listener throws NullPointerException, and iteration follows hash order
     * rather than registration order.
     */
    private Set<CbbcListListener> cbbcListListeners;
    private Set<IndexConstituentListener> indexConstituentListeners;
    private Set<IndexStatusListener> indexStatusListeners;
    private Set<IndustryAvgPctChangeListener> industryAvgPctChangeListeners;
    private Set<WarrantListListener> warrantListListeners;
    private Set<SectorDespListener> sectorDespListeners;
    private Set<DqbListener> dqbListeners;

    private SearchCallbackRegistry() {
        // The sets are created once here and never replaced; only their contents change through
        // the add and remove methods.
        this.cbbcListListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.indexConstituentListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.indexStatusListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.industryAvgPctChangeListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.warrantListListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.sectorDespListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.dqbListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    }

    public static final SearchCallbackRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Adding a listener already present leaves the set unchanged, so it still receives each reply
     * once; the call waits while any dispatch holds the monitor.
     */
    public synchronized void addCbbcListListener(CbbcListListener cbbcListListener) {
        this.cbbcListListeners.add(cbbcListListener);
    }

    /**
     * Removing a listener that was never added does nothing; a null argument throws
     * NullPointerException from the backing map.
     */
    public synchronized void removeCbbcListListener(CbbcListListener cbbcListListener) {
        this.cbbcListListeners.remove(cbbcListListener);
    }

    public synchronized void addIndexConstituentListener(IndexConstituentListener indexConstituentListener) {
        this.indexConstituentListeners.add(indexConstituentListener);
    }

    public synchronized void removeIndexConstituentListener(IndexConstituentListener indexConstituentListener) {
        this.indexConstituentListeners.remove(indexConstituentListener);
    }

    public synchronized void addIndexStatusListener(IndexStatusListener indexStatusListener) {
        this.indexStatusListeners.add(indexStatusListener);
    }

    public synchronized void removeIndexStatusListener(IndexStatusListener indexStatusListener) {
        this.indexStatusListeners.remove(indexStatusListener);
    }

    public synchronized void addIndustryAvgPctChangeListener(IndustryAvgPctChangeListener listener) {
        this.industryAvgPctChangeListeners.add(listener);
    }

    public synchronized void removeIndustryAvgPctChangeListener(IndustryAvgPctChangeListener listener) {
        this.industryAvgPctChangeListeners.remove(listener);
    }

    public synchronized void addWarrantListListener(WarrantListListener warrantListListener) {
        this.warrantListListeners.add(warrantListListener);
    }

    public synchronized void removeWarrantListListener(WarrantListListener warrantListListener) {
        this.warrantListListeners.remove(warrantListListener);
    }

    public synchronized void addSectorDespListener(SectorDespListener sectorDespListener) {
        this.sectorDespListeners.add(sectorDespListener);
    }

    public synchronized void removeSectorDespListener(SectorDespListener sectorDespListener) {
        this.sectorDespListeners.remove(sectorDespListener);
    }

    public synchronized void addDqbListener(DqbListener dqbListener) {
        this.dqbListeners.add(dqbListener);
    }

    public synchronized void removeDqbListener(DqbListener dqbListener) {
        this.dqbListeners.remove(dqbListener);
    }

    /**
     * Calls each CBBC listener in turn with the same response, which may be null; if a listener
     * throws, the rest are skipped and the exception reaches the caller, where
     * SearchRequestTask.parseResponse prints it.
     */
    public void dispatchCbbcList(StockSearchResponse<CBBCListResponse> cbbcListResponse) {
        // Holding the monitor keeps other threads from changing listeners during the loop; a
        // listener may still add or remove listeners on its own thread, since the lock is
        // reentrant and the set's iterator tolerates changes.
        synchronized (this) {
            for (CbbcListListener cbbcListListener : this.cbbcListListeners) {
                cbbcListListener.onCbbcList(cbbcListResponse);
            }
        }
    }

    /**
     * Same pattern as dispatchCbbcList: every index constituent listener gets the identical
     * response object, so changes one listener makes to it are seen by the listeners called after
     * it.
     */
    public void dispatchIndexConstituent(StockSearchResponse<IndexConstituentResponse> indexConstituentResponse) {
        synchronized (this) {
            for (IndexConstituentListener indexConstituentListener : this.indexConstituentListeners) {
                indexConstituentListener.onIndexConstituent(indexConstituentResponse);
            }
        }
    }

    public void dispatchIndexStatus(StockSearchResponse<IndexStatusResponse> indexStatusResponse) {
        synchronized (this) {
            for (IndexStatusListener indexStatusListener : this.indexStatusListeners) {
                indexStatusListener.onIndexStatus(indexStatusResponse);
            }
        }
    }

    public void dispatchIndustryAvgPctChange(StockSearchResponse<IndustryAvgPctChangeResponse> industryAvgPctChangeResponse) {
        synchronized (this) {
            for (IndustryAvgPctChangeListener industryAvgPctChangeListener : this.industryAvgPctChangeListeners) {
                industryAvgPctChangeListener.onIndustryAvgPctChange(industryAvgPctChangeResponse);
            }
        }
    }

    public void dispatchWarrantList(StockSearchResponse<WarrantListResponse> warrantListResponse) {
        synchronized (this) {
            for (WarrantListListener warrantListListener : this.warrantListListeners) {
                warrantListListener.onWarrantList(warrantListResponse);
            }
        }
    }

    public void dispatchSectorDesp(StockSearchResponse<SectorDespResponse> sectorDespResponse) {
        synchronized (this) {
            for (SectorDespListener sectorDespListener : this.sectorDespListeners) {
                sectorDespListener.onSectorDesp(sectorDespResponse);
            }
        }
    }

    /**
     * Unlike the other dispatch methods this one takes a DQBResponse without the
     * StockSearchResponse wrapper; SearchRequestTask calls it from handleStream, so a listener
     * exception here propagates into run's catch block rather than parseResponse's.
     */
    public void dispatchDqb(DQBResponse dqb) {
        synchronized (this) {
            for (DqbListener dqbListener : dqbListeners) {
                dqbListener.onDqb(dqb);
            }
        }
    }
}
