package com.gardevik.scheduling.entity;

/**
 * EventBus message to the main screen: exit closes it, otherwise it switches to tab pos.
 */
public class TabEntity {

    private boolean exit;
    private int pos;

    public TabEntity(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }

    public int getPos() {
        return pos;
    }
}
