package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import java.util.List;
import org.json.JSONObject;

public class AitalkParseData {

	/**
	 * Results of the last search, shared by every branch. A null or empty list throws at the first
	 * read and is swallowed by the catch.
	 */
	private static List<Poi> vPois = null;
	
	/**
	 * Speaks the answer to a distance follow-up about the last POI search. Every branch checks or
	 * uses only the first result, and any exception ends the handler silently with nothing played.
	 */
	private static void dealPoiSceneByDistance(Context context, JSONObject obj) {
		try {
			String type = obj.getString("type");
			// Farthest and nearest both take entry 0, so the list must already be ordered for the
			// requested extreme.
			if ("farthest".equals(type)) {
				PlayData pd = new PlayData();
				pd.setPoi(vPois.get(0));
				SoundRecordManager.getSoundRecordManager().playSceneData("已为您找到最远的地点，即将为您导航", pd, 174);
			} else if ("nearest".equals(type)) {
				PlayData pd = new PlayData();
				pd.setPoi(vPois.get(0));
				SoundRecordManager.getSoundRecordManager().playSceneData("已为您找到最近的地点，即将为您导航", pd, 174);
			} else if ("sort".equals(type)) {
				int size = vPois.size();
				// Copies the results into an array for the choice list, so the displayed count
				// matches the size spoken in the title.
				Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
				WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("为您找到" + vPois.size() + "条结果", pois);
				SoundRecordManager.getSoundRecordManager()
						.playSceneData(
								"已为您按距离远近排序，您要选择去哪个？不需要请说取消",
								null,
								172);
			} else if ("around".equals(type)) {
				Poi poi = vPois.get(0);
				double center = obj.getDouble("center");
				// For center 1000 the first result must lie between 900 and 1100. Only this first
				// entry is tested, not the rest of the list.
				double distance = poi.getDistance();
				// accept results within 10% of the requested distance
				if (distance >= 0.9 * center
						&& distance <= 1.1 * center) {
					if (vPois.size() == 1) {
						// A single match switches the scene and asks for confirmation. Several
						// matches instead show the choice list and play the selection prompt.
						SoundRecordManager.getSoundRecordManager().setCurScene(2);
						WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
						String playStr = "为您找到距离在" + center + "米左右的1个结果"
								+ poi.getBriefalias() + "，确认导航到该地吗？"
								+ "不需要请说取消";
						SoundRecordManager.getSoundRecordManager().playSceneData(
								playStr, null, 169);
					} else {
						int size = vPois.size();
						Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
						WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个", pois);
						SoundRecordManager
								.getSoundRecordManager()
								.playSceneData(
										"已为您找到距离在"
												+ center
												+ "米左右的多个结果，您要选择去哪个？"
												+ "不需要请说取消",
										null,
										172);
					}
				} else {
					SoundRecordManager.getSoundRecordManager().playSceneData("没有找到距离在" + center + "左右的结果，若想继续选择请说第几个，不需要请说取消",
									null, 172);
				}
			} else if ("range".equals(type)) {

				int length = obj.length();
				Poi poi = vPois.get(0);
				double distance = poi.getDistance();
				// Three keys is read as type plus floor and cap. With any other key count, floor
				// and cap are checked separately, so both prompts can play one after the other.
				if (length == 3) {

					double floor = obj.getDouble("floor");
					double cap = obj.getDouble("cap");
					if (distance >= floor && distance <= cap) {
						if (vPois.size() == 1) {
							SoundRecordManager.getSoundRecordManager().setCurScene(2);
							WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
							String playStr = "为您找到距离在" + floor + "到" + cap
									+ "之间的1个结果" + poi.getBriefalias()
									+ "，确认导航到该地吗？" + "不需要请说取消";
							SoundRecordManager.getSoundRecordManager()
									.playSceneData(playStr, null,
											169);
						} else {

							int size = vPois.size();
							Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
							WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个", pois);
							SoundRecordManager
									.getSoundRecordManager()
									.playSceneData(
											"已为您找到距离在" + floor + "到" + cap + "米之间的多个结果，您要选择去哪个？" + "不需要请说取消",
											null,
											172);
						}
					} else {
						SoundRecordManager
								.getSoundRecordManager()
								.playSceneData(
										"没有找到距离在" + floor + "到" + cap + "之间的结果，若想继续选择请说第几个，不需要请说取消",
										null, 172);
					}
				} else {

					if (obj.has("floor")) {
						double floor = obj.getDouble("floor");
						if (distance >= floor) {
							if (vPois.size() == 1) {
								SoundRecordManager.getSoundRecordManager().setCurScene(2);
								WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
								String playStr = "为您找到距离超过" + floor + "的1个结果"
										+ poi.getBriefalias() + "，确认导航到该地吗？"
										+ "不需要请说取消";
								SoundRecordManager.getSoundRecordManager()
										.playSceneData(playStr, null,
												169);
							} else {

								int size = vPois.size();
								Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
								WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个", pois);
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"已为您找到距离超过"
														+ floor
														+ "米的多个结果，您要选择去哪个？"
														+ "不需要请说取消",
												null,
												172);
							}
						} else {
							SoundRecordManager.getSoundRecordManager().playSceneData("没有找到距离超过" + floor + "的结果，若想继续选择请说第几个，不需要请说取消",
									null, 172);
						}
					}
					if (obj.has("cap")) {
						double cap = obj.getDouble("cap");
						if (distance <= cap) {
							if (vPois.size() == 1) {
								SoundRecordManager.getSoundRecordManager().setCurScene(2);
								WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
								String playStr = "为您找到距离在" + cap + "以内的1个结果"
										+ poi.getBriefalias() + "，确认导航到该地吗？"
										+ "不需要请说取消";
								SoundRecordManager.getSoundRecordManager()
										.playSceneData(playStr, null,
												169);
							} else {

								int size = vPois.size();
								Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
								WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个", pois);
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"已为您找到距离在"
														+ cap
														+ "米以内的多个结果，您要选择去哪个？"
														+ "不需要请说取消",
												null,
												172);
							}
						} else {
							SoundRecordManager.getSoundRecordManager().playSceneData("没有找到距离在" + cap + "以内的结果，若想继续选择请说第几个，不需要请说取消",
									null, 172);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
}
