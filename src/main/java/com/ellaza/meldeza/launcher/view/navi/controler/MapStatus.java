package com.ellaza.meldeza.launcher.view.navi.controler;

/**
 * 地图状态
 */
public enum MapStatus {
	/** 地图加载成功 */
	loaded,
	/** 初始化导航引擎完成 */
	naviInited, onSurfaceChanged,
	/** 放大缩小改变 */
	zoomChang,
	/** 放大缩小改变按钮 */
	zoomChangByButton,
	/** 中心点变更 */
	centerChang,
	/** 模式变更 */
	mapModeChang,
	/** 路况变更 */
	tmcChang,
	/**
	 * Renaming a constant breaks valueOf lookups by name. Inserting one before others changes
	 * their ordinal() values.
	 */
	heading,
	/** 移动地图 */
	moveMap,
	/** 触摸地图 */
	touchMap,
	/** 地图跟随 */
	lockMap,
	/** 第一次定位 */
	firstLocation,
	/** GPS断开连接 */
	gpsDisConnected,
	/** GPS连接成功 */
	gpsConnected,
	/** 路径搜索完成 */
	routed,
	/** 选择路径 */
	selectRoute,
	/** 重新算路 */
	reRouted,
	newTmcRoute,
	
	checkNewTmcRoute,

	routeDetail,

	startNavi,
	/** 开启模拟 */
	startSimNavi,
	/**
	 * Counterparts of startSimNavi and startNavi. resumeNavi is not limited to simulation.
	 */
	stopSimNavi,
	resumeNavi,
	pauseSimNavi,
	/** 到达目的地 */
	destArrived,
	/** 导航数据变更 */
	naviDataChange,
	/**
	 * Several constants share this line. Their order still sets their ordinals.
	 */
	checkRouteDetail, checkNextRoute, checkPreRoute, exitCheckRoute,

	/** 下针该事件 */
	onLongPressDown,
	/** 搜索POI点 */
	onPoiClicked,
	/** 搜索推荐点 */
	onAnnotationClicked,
	/** 路径TMC数据更新了 */
	routeTmcUpdated,
	deletRoute,

	/**
	 * setHome, setCom and setFav here are distinct from the int SET_ constants in Commons. Both
	 * sets need to be kept in sync by hand.
	 */
	naviSeting, skimRoute, routeSeting, setHome, setCom, setFav, cancleColloct, cancleSet, checkPoiList, checkNextPoi, checkPrePoi,

	planRouteHome,
	planRouteCom, naviToHome, naviToCom,
	/**
	 * 外车联查询附近搜索页面
	 */
	outCallNearBySearch,
	/** 左栏显示和隐藏变化 */
	leftDisplayBoardChang,
	/** 导航车道线显示 **/
	naviLaneShow,
	/** 导航车道线隐藏 **/
	naviLaneClose,
	/** 返回地图 */
	naviCloseMap, wxGroupNavi,
}
