package com.evvevik.magictrader.cn.common.config;

import com.evvevik.ayers2.config.manager.ConfigurationManager;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.trading.codes.ChannelType;

import java.util.ArrayList;

/**
 * The settings the Ayers gateway reads: the app's (AppSettings) and the gateway channel codes of
 * ayers2.config.Configuration.
 */
public final class AppConfig {

	private static final AppConfig INSTANCE = new AppConfig();

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return INSTANCE;
	}

	/** The channel orders are placed through. */
	public String getTradeChannelCode() {
		try {
			return ConfigurationManager.getInstance().getLoadedConfiguration().TRADE_CHANNEL;
		} catch (Exception e) {
			return ChannelType.MOBILE.getCode();
		}
	}

	/** The channel order enquiries go through. */
	public String getEnquiryChannelCode() {
		try {
			return ConfigurationManager.getInstance().getLoadedConfiguration().ENQUIRY_CHANNEL;
		} catch (Exception e) {
			return ChannelType.ALL.getCode();
		}
	}

	public ArrayList<com.evvevik.magictrader.cn.common.enums.Market> getOptionalMarkets() {
		return AppSettings.getInstance().getOptionalMarkets();
	}

	public boolean isAutoReconnectEnabled() {
		return AppSettings.getInstance().isAutoReconnectEnabled();
	}

	/** Server error texts are replaced by the app's own (R.xml.error_message_ayers_mapping). */
	public boolean isErrorTranslationEnabled() {
		return AppSettings.getInstance().isErrorMappingEnabled();
	}

	/** Two-factor authentication is skipped when the app has it switched off. */
	public boolean isTwoFactorSkipped() {
		return !AppSettings.getInstance().isTfaEnabled();
	}
}
