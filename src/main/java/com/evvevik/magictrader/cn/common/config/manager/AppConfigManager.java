/*
 * Keeps app-wide configuration in one eagerly built instance: company menu entries keyed by index,
 * integer-keyed on/off flags, and label maps. setCompanies replaces the company map and marks each
 * enabled entry's index as a flag. isFlagEnabled and getLocalizedName then read that installed
 * data. Lookups swallow errors and answer false or null rather than throwing.
 */
package com.evvevik.magictrader.cn.common.config.manager;

import android.app.Dialog;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dialog2.WebDialog;
import com.evvevik.magictrader.cn.common.config.model.LayoutSection;
import com.evvevik.magictrader.cn.common.config.model.MenuEntry;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.Language;

import java.util.HashMap;

public class AppConfigManager {
    private static final AppConfigManager instance = new AppConfigManager();
    
    private HashMap<Integer, HashMap<String, LayoutSection>> labelMaps = new HashMap<Integer, HashMap<String, LayoutSection>>();
    private HashMap<Integer, MenuEntry> companies = new HashMap<Integer, MenuEntry>();
    private HashMap<Integer, Boolean> flags = new HashMap<Integer, Boolean>();
    
    public static final AppConfigManager getInstance() {
        return instance;
    }
    
    public void setLabelMaps(HashMap<Integer, HashMap<String, LayoutSection>> labelMaps) {
        this.labelMaps = labelMaps;
    }
    
    /**
     * The map is kept by reference. Enabled entries set their index flag to true, while disabled
     * entries add nothing and leave any flag already present, so flags set through setFlag survive
     * a reload.
     */
    public void setCompanies(HashMap<Integer, MenuEntry> companies) {
        this.companies = companies;
        
        if (companies != null) {
            for (MenuEntry entry : companies.values()) {
                if (entry.isEnabled()) {
                    flags.put(entry.getIndex(), true);
                }
            }
        }
    }
    
    public boolean isFlagEnabled(int key) {
        try {
            // A missing key gives false; the catch also covers a key mapped to null, whose
            // unboxing would throw.
            return flags.containsKey(key) ? flags.get(key) : false;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    public void setFlag(int key, boolean value) {
        if (flags != null) {
            flags.put(key, value);
        }
    }
    
    /**
     * Builds a fresh WebDialog for the given activity on every call.
     */
    public Dialog createDialog(BaseActivity activity) {
        return new WebDialog(activity);
    }
    
    /**
     * Picks the field by the current AppSettings language: subtitle for traditional Chinese, url
     * for simplified Chinese, and title for anything else. An unknown id or a null company map
     * throws inside the try and yields null.
     */
    public String getLocalizedName(int id) {
        try {
            if (AppSettings.getInstance().getLanguage() == Language.TRAD_CHINESE) {
                return companies.get(id).getSubtitle();
            }
            else if (AppSettings.getInstance().getLanguage() == Language.SIMP_CHINESE) {
                return companies.get(id).getUrl();
            }
            else {
                return companies.get(id).getTitle();
            }
        }
        catch (Exception e) {
            return null;
        }
    }
}
