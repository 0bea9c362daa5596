/*
 * Wraps one map search result together with a picked flag that a list can flip row by row.
 */
package com.gardevik.scheduling.entity;

import com.amap.api.services.core.PoiItem;

/**
 * A map search result; choosed marks the single picked row.
 */
public class PoiEntity {

    private boolean choosed;
    private PoiItem poiItem;

    /**
     * This constructor leaves choosed false; use the two-argument form to start a row as picked.
     */
    public PoiEntity(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public PoiEntity(boolean choosed, PoiItem poiItem) {
        this.choosed = choosed;
        this.poiItem = poiItem;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }
}
