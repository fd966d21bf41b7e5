package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import java.util.List;
import org.json.JSONObject;

public class AitalkParseData {

	private static List<Poi> vPois = null;

	// POI按照价格搜索的处理(规则)
	private static void dealPoiSceneByPrice(Context mContext, JSONObject jsonRaw) {
		// Any exception is swallowed and nothing is spoken. This covers a missing JSON key, a null
		// vPois and an empty vPois.
		try {
			String type = jsonRaw.getString("type");
			// Only the first POI is checked. Its price flag and its price decide the outcome for
			// the whole list in every branch.
			Poi vPoi = vPois.get(0);
			boolean bHasPrice = vPoi.isHasPrice();
			if (bHasPrice) {
				if ("expensive".equals(type)) { // 最贵
					// The announcement names vPois[0] as it stands, so the list's current order
					// decides which place is called the most expensive or the cheapest.
					PlayData poiData = new PlayData();
					poiData.setPoi(vPoi);

					// 人均消费380,星级4.8
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"已为您找到最贵的地点，" + vPoi.getBriefalias() + "人均消费"
									+ vPoi.getPrice() + "元评价"
									+ vPoi.getRating() + "颗星,即将为您导航",
							poiData, 174);
				} else if ("cheap".equals(type)) { // 最便宜
					PlayData poiData = new PlayData();
					poiData.setPoi(vPoi);

					// 人均消费380,星级4.8
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"已为您找到便宜地点，" + vPoi.getBriefalias() + "人均消费"
									+ vPoi.getPrice() + "元评价"
									+ vPoi.getRating() + "颗星,即将为您导航",
							poiData, 174);
				} else if ("sort".equals(type)) { // 价格排序
					int number = vPois.size();
					// The array is sized to the list, so toArray fills it without allocating a new
					// one.
					Poi[] poiArray = vPois.toArray(new Poi[number]);
					WmAitalkManager.getInstance(mContext).aitalkDialogue
							.loadNaviChoice("为您找到" + vPois.size() + "条结果",
									poiArray);
					SoundRecordManager
							.getSoundRecordManager()
							.playSceneData(
									"已为您按价格高低排序，您要选择去哪个？不需要请说取消", null,
									172);

				} else if ("around".equals(type)) { // 左右
					double center = jsonRaw.getDouble("center");
					double dPrice = vPoi.getPrice();
					// The range is ten percent either side, inclusive. For example, a center of
					// 350 accepts prices from 315 to 385.
					if (dPrice >= center * 0.9 && dPrice <= center * 1.1) { // 上下浮动一成以内
						// 判断结果有多个吗?
						if (vPois.size() == 1) {
							// A single match goes to a confirm prompt (scene 169). Several matches
							// instead load a choice list and play scene 172.
							SoundRecordManager.getSoundRecordManager()
									.setCurScene(2);
							WmAitalkManager.getInstance(mContext).aitalkDialogue
									.loadDialogue(null);
							// 为您找到价格在350元左右的1个结果xxx，确认导航到该地吗？不需要请说取消
							String vToastString = "为您找到价格在" + center + "元左右的1个结果"
									+ vPoi.getBriefalias() + "，确认导航到该地吗？不需要请说取消";
							SoundRecordManager.getSoundRecordManager()
									.playSceneData(vToastString, null,
											169);
						} else {
							int number = vPois.size();
							Poi[] poiArray = vPois.toArray(new Poi[number]);
							WmAitalkManager.getInstance(mContext).aitalkDialogue
									.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个",poiArray);
							// 已为您找到价格在400元左右的多个结果，您要选择去哪个？不需要请说取消
							SoundRecordManager.getSoundRecordManager()
									.playSceneData(
											"已为您找到价格在" + center
													+ "元左右的多个结果，您要选择去哪个？不需要请说取消",
											null,
											172);
						}
					} else {
						// 没有找到价格在350元左右的结果，若想继续选择请说第几个，不需要请说取消
						SoundRecordManager
								.getSoundRecordManager()
								.playSceneData(
										"没有找到价格在" + center
												+ "元左右的结果，若想继续选择请说第几个，不需要请说取消",
										null,
										172);
					}
				} else if ("range".equals(type)) { // 范围
					// This counts every key, including "type". A value of 3 therefore means type
					// plus exactly two more keys, here taken as floor and cap.
					int nLen = jsonRaw.length();
					double dPrice = vPoi.getPrice();
					if (nLen == 3) { // 同时给出 floor 和 cap
						double floor = jsonRaw.getDouble("floor");
						double cap = jsonRaw.getDouble("cap");
						if (dPrice >= floor && dPrice <= cap) {
							// 判断结果有多个吗?
							if (vPois.size() == 1) {
								SoundRecordManager.getSoundRecordManager()
										.setCurScene(2);
								WmAitalkManager.getInstance(mContext).aitalkDialogue
										.loadDialogue(null);
								// 为您找到价格在350到400元之间的1个结果xxx，确认导航到该地吗？不需要请说取消
								String vToastString = "为您找到价格在" + floor + "元到"
										+ cap + "元之间的1个结果"
										+ vPoi.getBriefalias() + "，确认导航到该地吗？不需要请说取消";
								SoundRecordManager.getSoundRecordManager()
										.playSceneData(vToastString, null,
												169);
							} else {
								int number = vPois.size();
								Poi[] poiArray = vPois
										.toArray(new Poi[number]);
								WmAitalkManager.getInstance(mContext).aitalkDialogue
										.loadNaviChoice("找到"+ vPois.size() + "个结果，请选择第几个",poiArray);
								// 已为您找到价格在350到400元之间的多个结果，您要选择去哪个？不需要请说取消
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"已为您找到价格在" + floor + "到" + cap
														+ "元之间的多个结果，您要选择去哪个？不需要请说取消",
												null,
												172);
							}
						} else {
							// 没有找到价格在350到400元之间的结果，若想继续选择请说第几个，不需要请说取消
							SoundRecordManager.getSoundRecordManager().playSceneData(
									"没有找到价格在" + floor + "元到" + cap
											+ "元之间的结果，若想继续选择请说第几个，不需要请说取消",
									null,
									172);
						}
					} else {
						// Reached when the key count is not 3. Floor and cap are checked
						// independently here, so if both keys are present alongside an extra key,
						// both blocks run and two prompts are played.
						if (jsonRaw.has("floor")) {
							double floor = jsonRaw.getDouble("floor");
							if (dPrice >= floor) { // 最小值
								// 判断结果有多个吗?
								if (vPois.size() == 1) {
									SoundRecordManager.getSoundRecordManager()
											.setCurScene(2);
									WmAitalkManager.getInstance(mContext).aitalkDialogue
											.loadDialogue(null);
									// 为您找到价格超过300元的1个结果xxx，确认导航到该地吗？不需要请说取消
									String vToastString = "为您找到价格超过" + floor
											+ "元的1个结果" + vPoi.getBriefalias()
											+ "，确认导航到该地吗？不需要请说取消";
									SoundRecordManager.getSoundRecordManager()
											.playSceneData(vToastString, null,
													169);
								} else {
									int number = vPois.size();
									Poi[] poiArray = vPois
											.toArray(new Poi[number]);
									WmAitalkManager.getInstance(mContext).aitalkDialogue
											.loadNaviChoice("找到"+ vPois.size() + "个结果，请选择第几个",poiArray);
									// 已为您找到价格超过280元的多个结果，您要选择去哪个？不需要请说取消
									SoundRecordManager
											.getSoundRecordManager()
											.playSceneData(
													"已为您找到价格超过" + floor
															+ "元的多个结果，您要选择去哪个？不需要请说取消",
													null,
													172);
								}
							} else {
								// 没有找到价格超过280元的结果，若想继续选择请说第几个，不需要请说取消
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"没有找到价格超过" + floor
														+ "元的结果，若想继续选择请说第几个，不需要请说取消",
												null,
												172);
							}
						}

						// Runs even after the floor block has already spoken, whenever "cap" is
						// also present.
						if (jsonRaw.has("cap")) {
							double cap = jsonRaw.getDouble("cap");
							if (dPrice <= cap) { // 最大值
								// 判断结果有多个吗?
								if (vPois.size() == 1) {
									SoundRecordManager.getSoundRecordManager()
											.setCurScene(2);
									WmAitalkManager.getInstance(mContext).aitalkDialogue
											.loadDialogue(null);
									// 为您找到价格在300元以内的1个结果xxx，确认导航到该地吗？不需要请说取消
									String vToastString = "为您找到价格在" + cap
											+ "元以内的1个结果" + vPoi.getBriefalias()
											+ "，确认导航到该地吗？不需要请说取消";
									SoundRecordManager.getSoundRecordManager()
											.playSceneData(vToastString, null,
													169);
								} else {
									int number = vPois.size();
									Poi[] poiArray = vPois
											.toArray(new Poi[number]);
									WmAitalkManager.getInstance(mContext).aitalkDialogue
											.loadNaviChoice("找到"+ vPois.size() + "个结果，请选择第几个",poiArray);
									// 已为您找到价格在200元以内的多个结果，您要选择去哪个？不需要请说取消
									SoundRecordManager
											.getSoundRecordManager()
											.playSceneData(
													"已为您找到价格在" + cap
															+ "元以内的多个结果，您要选择去哪个？不需要请说取消",
													null,
													172);
								}
							} else {
								// 没有找到价格在200元以内的结果，请重新选择，您可以直接说名称或说第几个，不需要请说取消
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"没有找到价格在" + cap
														+ "元以内的结果，请重新选择，您可以直接说名称或说第几个，不需要请说取消",
												null,
												172);

							}
						}
					}
				}
			} else {
				// 无价格信息，若想继续选择请说第几个，不需要请说取消
				SoundRecordManager.getSoundRecordManager().playSceneData(
						"无价格信息，若想继续选择请说第几个，不需要请说取消", null,
						172);
			}
		} catch (Exception e) {
		}
	}

}
