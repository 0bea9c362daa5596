package com.gardevik.scheduling.entity;

/**
 * EventBus signal: the scheduling page reloads when it receives one.
 */
public class RefreshEntity {

    public RefreshEntity() {
    }
}
