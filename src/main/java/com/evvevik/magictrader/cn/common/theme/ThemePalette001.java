/*
 * Defines theme 001 as an indexed record with MEDIUM as the default font size. It maps each of the
 * five font sizes to its own theme001 style resource, so a style can be looked up by size.
 */
package com.evvevik.magictrader.cn.common.theme;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.IndexedRecord;
import com.evvevik.magictrader.cn.common.enums.FontSize;
import com.evvevik.magictrader.cn.common.enums.Theme;

public final class ThemePalette001 extends IndexedRecord {

    public ThemePalette001() {
        super(Theme.THEME_001, FontSize.MEDIUM, R.string.themeName, false);
        this.indexes.put(FontSize.SMALL, R.style.theme001Small);
        this.indexes.put(FontSize.MEDIUM, R.style.theme001Medium);
        this.indexes.put(FontSize.LARGE, R.style.theme001Large);
        this.indexes.put(FontSize.EXTRA_LARGE, R.style.theme001ExtraLarge);
        this.indexes.put(FontSize.HUGE, R.style.theme001Huge);
    }

}
