package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped row of a sector_desp reply: the description of one sector.
 */
public class SectorDespResponse {

	@SerializedName("sector_desp")
	private String sectorDesp;

	public String getSectorDesp() {
		return sectorDesp;
	}

}
