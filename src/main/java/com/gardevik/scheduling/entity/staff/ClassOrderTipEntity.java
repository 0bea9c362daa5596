package com.gardevik.scheduling.entity.staff;

import com.gardevik.scheduling.entity.ClassOrdeListEntity;

/**
 * A section header row ("小组", "班次") in the shift list.
 */
public class ClassOrderTipEntity extends ClassOrdeListEntity {

    private String tips;

    public ClassOrderTipEntity(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }
}
