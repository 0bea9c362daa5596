/*
 * Holds a single name string, stored in field nameX and read and written through getName and
 * setName.
 */
package com.gardevik.scheduling.entity;

public class ClassOrdeListEntity {


    private String nameX;

    public void setName(String name) {
        this.nameX = name;
    }

    public String getName() {
        return nameX;
    }
}
