package com.gardevik.scheduling.entity;

/**
 * A category tile in the header row of the message list. type is the filter handed back on a
 * tap; choose marks the selected tile.
 */
public class MessageHeaderEntity extends MessageEntity {

    private String title;
    private String type;
    private boolean choose;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
