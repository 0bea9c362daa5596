/*
 * Declares a class whose only member is an empty public no-argument constructor.
 */
package com.gardevik.scheduling.entity;

public class GroupEditRefreshEntity {

    public GroupEditRefreshEntity() {
    }
}
