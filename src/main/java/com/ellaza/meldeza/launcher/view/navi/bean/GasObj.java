/*
 * Wraps the content list of a gas-station or parking search. It turns each entry into a PoiObj for
 * display, or joins the entries' ids.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油站/停车场搜索的应答（json 的 content 数组）
 */
public class GasObj {
	private List<Gases> content;

	public List<Gases> getContent() {
		return content;
	}

	public void setContent(List<Gases> content) {
		this.content = content;
	}

	/**
	 * 前 n 个结果的 id，以逗号分隔；没有结果时为 null
	 */
	public String getIds(int n) {
		// With results present, n of 0 or less gives an empty string rather than null. For
		// example, ids a, b, c, d with n = 3 give a,b,c.
		if (content == null || content.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < content.size() && i < n; i++) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(content.get(i).getId());
		}
		return sb.toString();
	}

	/**
	 * 转成列表显示用的兴趣点，坐标由度换成 1/100000 度
	 */
	public List<PoiObj> getPois(String keyword) {
		List<PoiObj> pois = new ArrayList<PoiObj>();
		if (content == null) {
			return pois;
		}
		for (Gases g : content) {
			PoiObj p = new PoiObj();
			p.setName(g.getName());
			p.setAddress(g.getAddress());
			p.setPhone(g.getTel());
			// Entries without a brand are labelled with the search keyword.
			p.setTypeName(g.getBrand() == null ? keyword : g.getBrand());
			p.setSource(g.getSource());
			Point navi = toPoint(g.getLon(), g.getLat());
			Point show = toPoint(g.getDisplayLon(), g.getDisplayLat());
			// Each point falls back to the other when its own coordinates are missing or
			// unparsable, so both are null only when neither pair parses.
			p.setNaviPoint(navi != null ? navi : show);
			p.setShowPoint(show != null ? show : navi);
			if (g.getPrices() != null) {
				for (Prices price : g.getPrices()) {
					String type = price.getOiltype();
					if (type == null) {
						continue;
					}
					// 92 is tested first, so a type containing both strings fills the 92 prices.
					// Types containing neither are ignored.
					if (type.contains("92")) {
						p.setOil92Price(price.getPrice());
						p.setCp92Price(price.getCpPrice());
					} else if (type.contains("95")) {
						p.setOil95Price(price.getPrice());
						p.setCp95Price(price.getCpPrice());
					}
				}
			}
			pois.add(p);
		}
		return pois;
	}

	private static Point toPoint(String lon, String lat) {
		try {
			// Degrees are scaled by 100000 and rounded, e.g. 116.39 becomes 11639000. Null or
			// non-numeric text throws and yields null.
			return new Point((int) Math.round(Double.parseDouble(lon) * 100000),
					(int) Math.round(Double.parseDouble(lat) * 100000));
		} catch (Exception e) {
			return null;
		}
	}
}
