/*
 * Keeps navigation-map markers in step with map renderers obtained through NaviManager, adding or
 * removing each marker's annotation whenever the lists change. mOverlays tracks the main renderer
 * and mSmilMapOverlays the small-map renderer. The two lists are filled and emptied independently,
 * so clean and cleanSmallMap must both run to clear every annotation. createItem and
 * getAnnotationIndex find markers by position or by annotation.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapView;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.List;

public class OverLayPoints {
	private ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();
	private ArrayList<MMarker> mSmilMapOverlays = new ArrayList<MMarker>();
	private Drawable marker = null;
	private boolean isMyPoints = false;
	public OverLayPoints(Drawable marker) {
		this.marker = marker;
	}
	public Drawable getDrawableMarker(){
		return marker;
	}
	public void setMyPoints(boolean isMyPoints){
		this.isMyPoints = isMyPoints;
	}
	
	public boolean isMyPoints(){
		return isMyPoints;
	}
	
	/**
	 * Out-of-range indices wrap by one step only. With three markers, i = 3 or 7 gives index 0 and
	 * i = -1 or -5 gives 2. An empty list yields null.
	 */
	public MMarker createItem(int i) {
		MMarker mapOverLay;
		if(size() == 0) {
			mapOverLay = null;
		}else {
		 	if(i >= size()) {
				i = 0;
			} else  if(i < 0) {
				i = size() - 1;
			}
			mapOverLay = mOverlays.get(i);
		}
		
		return mapOverLay;
	}

	public int size() {
		return mOverlays.size();
	}
	
	protected boolean onTap(int index) {
		return false;
	}

	public void addOverlays(List<MMarker> overlay) {
		for (MMarker mapOverLay : overlay) {
			mOverlays.add(mapOverLay);
			NaviManager.getNaviManager().getMapView().getMapRenderer().addAnnotation(mapOverLay.getAnnot());
		}
	}


	public void addOverlay(MMarker overlay) {
		mOverlays.add(overlay);
		NaviManager.getNaviManager().getMapView().getMapRenderer().addAnnotation(overlay.getAnnot());
	}
	
	public void addSmallMapOverlay(MMarker overlay) {
		// A marker without an annotation never enters mSmilMapOverlays. addOverlay does no such
		// check.
		if(overlay.getAnnot() != null) {
			mSmilMapOverlays.add(overlay);
			NaviManager.getNaviManager().getMapView().getSmallMapRenderer().addAnnotation(overlay.getAnnot());
		}
	}
	
	public int getAnnotationIndex(Annotation annot) {
		int index = -1;
		// Annotations are matched by reference. The result is -1 when nothing matches, or when
		// fewer than two markers are held even if the one marker matches.
		if(mOverlays.size() >=2) {
			for(int i= 0;i<mOverlays.size();i++) {
				if(mOverlays.get(i).mAnnot == annot) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	public void clean() {
		for(int i = 0;i<mOverlays.size();i++) {
			
			// Each annotation is removed from the renderer before the list is cleared, because
			// once cleared the list no longer holds them.
			NaviManager.getNaviManager().getMapView().getMapRenderer().removeAnnotation(mOverlays.get(i).getAnnot());
		}
		mOverlays.clear();
	}
	
	public void cleanSmallMap() {
		for(int i= 0;i<mSmilMapOverlays.size();i++) {
			
			NaviManager.getNaviManager().getMapView().getSmallMapRenderer().removeAnnotation(mSmilMapOverlays.get(i).getAnnot());
		}
		mSmilMapOverlays.clear();
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (size() == 0)
			return;
		

	}
	
	
	
	

}
