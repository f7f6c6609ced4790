/*
 * Fills the fragment's eleven view fields from the inflated layout and clears them again on
 * unbind. The constructor looks up each id with findRequiredViewAsType, which throws when a view
 * is missing or has a different type, naming the field in its message. unbind first drops its own
 * reference to the fragment, so any later call fails with IllegalStateException instead of
 * clearing the fields again.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.nex3z.flowlayout.FlowLayout;

public class TagSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the bindings as cleared.
   */
  private TagSettingFragment target;

  public TagSettingFragment_ViewBinding(TagSettingFragment target, View source) {
    this.target = target;

    // Each lookup casts to the field's declared type, so the layout's view classes must match
    // these fields.
    target.ivTagSettingMarket = Utils.findRequiredViewAsType(source, R.id.iv_tag_setting_market, "field 'ivTagSettingMarket'", ImageView.class);
    target.tvTagSettingName = Utils.findRequiredViewAsType(source, R.id.tv_tag_setting_name, "field 'tvTagSettingName'", TextView.class);
    target.tvTagSettingCode = Utils.findRequiredViewAsType(source, R.id.tv_tag_setting_code, "field 'tvTagSettingCode'", TextView.class);
    target.tvTagSettingTagsLabel = Utils.findRequiredViewAsType(source, R.id.tv_tag_setting_tags_label, "field 'tvTagSettingTagsLabel'", TextView.class);
    target.ivTagSettingTagsLabel = Utils.findRequiredViewAsType(source, R.id.iv_tag_setting_tags_label, "field 'ivTagSettingTagsLabel'", ImageView.class);
    target.flTagSettingCurrent = Utils.findRequiredViewAsType(source, R.id.fl_tag_setting_current, "field 'flTagSettingCurrent'", FlowLayout.class);
    target.tvTagSettingAddTagLabel = Utils.findRequiredViewAsType(source, R.id.tv_tag_setting_add_tag_label, "field 'tvTagSettingAddTagLabel'", TextView.class);
    target.tvTagSettingFrequentTagLabel = Utils.findRequiredViewAsType(source, R.id.tv_tag_setting_frequent_tag_label, "field 'tvTagSettingFrequentTagLabel'", TextView.class);
    target.flTagSettingFrequent = Utils.findRequiredViewAsType(source, R.id.fl_tag_setting_frequent, "field 'flTagSettingFrequent'", FlowLayout.class);
    target.tvTagSettingCustomTagLabel = Utils.findRequiredViewAsType(source, R.id.tv_tag_setting_custom_tag_label, "field 'tvTagSettingCustomTagLabel'", TextView.class);
    target.etTagSettingCustomTag = Utils.findRequiredViewAsType(source, R.id.et_tag_setting_custom_tag, "field 'etTagSettingCustomTag'", EditText.class);
  }

  @Override
  public void unbind() {
    TagSettingFragment target = this.target;
    // A second unbind is rejected here because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field leaves the fragment holding no views after TagSettingFragment calls
    // unbind in onDestroyView.
    target.ivTagSettingMarket = null;
    target.tvTagSettingName = null;
    target.tvTagSettingCode = null;
    target.tvTagSettingTagsLabel = null;
    target.ivTagSettingTagsLabel = null;
    target.flTagSettingCurrent = null;
    target.tvTagSettingAddTagLabel = null;
    target.tvTagSettingFrequentTagLabel = null;
    target.flTagSettingFrequent = null;
    target.tvTagSettingCustomTagLabel = null;
    target.etTagSettingCustomTag = null;
  }
}
