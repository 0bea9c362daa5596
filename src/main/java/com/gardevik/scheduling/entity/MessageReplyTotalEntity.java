package com.gardevik.scheduling.entity;

import java.util.List;

/**
 * One page of replies to a message; content is null when the page carries none.
 */
public class MessageReplyTotalEntity {

    private List<MessageDetailEntity> content;

    public List<MessageDetailEntity> getContent() {
        return content;
    }
}
