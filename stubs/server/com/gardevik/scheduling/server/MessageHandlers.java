package com.gardevik.scheduling.server;

/**
 * The stand-in server's handlers for issue 13: messages.
 */
final class MessageHandlers {
    private MessageHandlers() {
    }

    static void register(final SchedulingServer server) {
    }
}
