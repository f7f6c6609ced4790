/*
 * Defines theme 002 the same way as theme 001, but passes true as the last superclass argument. It
 * maps each of the five font sizes to its theme002 style resource, with MEDIUM as the default.
 */
package com.evvevik.magictrader.cn.common.theme;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.IndexedRecord;
import com.evvevik.magictrader.cn.common.enums.FontSize;
import com.evvevik.magictrader.cn.common.enums.Theme;

public final class ThemePalette002 extends IndexedRecord {

    public ThemePalette002() {
        super(Theme.THEME_002, FontSize.MEDIUM, R.string.themeName, true);
        this.indexes.put(FontSize.SMALL, R.style.theme002Small);
        this.indexes.put(FontSize.MEDIUM, R.style.theme002Medium);
        this.indexes.put(FontSize.LARGE, R.style.theme002Large);
        this.indexes.put(FontSize.EXTRA_LARGE, R.style.theme002ExtraLarge);
        this.indexes.put(FontSize.HUGE, R.style.theme002Huge);
    }

}
