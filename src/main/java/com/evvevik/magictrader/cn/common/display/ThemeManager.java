/*
 * Holds the app's theme records keyed by Theme and applies the chosen one to an activity. load
 * fills the list and the map once. applyTheme then refuses to run before loading, looks the record
 * up, and sets the activity's style for the current font size.
 */
package com.evvevik.magictrader.cn.common.display;

import android.app.Activity;

import com.evvevik.magictrader.cn.common.dao.IndexedRecord;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.exception.DataException;
import com.evvevik.magictrader.cn.common.enums.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    private HashMap<Theme, IndexedRecord> themeByKey = new HashMap<Theme, IndexedRecord>();
    private ArrayList<IndexedRecord> themes = new ArrayList<IndexedRecord>();
    private AtomicBoolean loaded = new AtomicBoolean(false);

    private ThemeManager() {
    }

    public static final ThemeManager getInstance() {
        return instance;
    }

    /**
     * Load themes, only on the first call
     *
     * @param themes The list of themes
     */
    public void load(ArrayList<IndexedRecord> themes) {
        // Only the first call loads; lists passed later are ignored. The records are copied into
        // the internal list, so later changes to the caller's list do not show here.
        if (loaded.compareAndSet(false, true)) {
            // Clear existing themes
            themeByKey.clear();
            this.themes.clear();

            this.themes.addAll(themes);

            // Setup key for each record
            for (IndexedRecord record : this.themes) {
                // If two records share a group, the later one wins in the map, while both stay in
                // the list.
                themeByKey.put(record.getGroup(), record);
            }
        }
    }

    /**
     * Apply theme to activity
     *
     * @throws DataException if theme cannot be found
     * @throws AppException If themes haven't been initialized
     */
    public void applyTheme(Activity activity, Theme theme) throws DataException, AppException {
        if (!loaded.get()) {
            throw new AppException();
        }

        if (!themeByKey.containsKey(theme)) {
            throw new DataException();
        }

        IndexedRecord record = themeByKey.get(theme);
        // The value the record returns for the app's current font size is given to setTheme as the
        // activity's style.
        activity.setTheme(record.indexOf(AppSettings.getInstance().getFontSize()));
    }

    public ArrayList<IndexedRecord> getThemes() {
        // Returns the live internal list, not a copy.
        return themes;
    }

    public IndexedRecord getTheme(Theme theme) {
        return themeByKey.get(theme);
    }

}
