package com.gardevik.scheduling.server;

/**
 * The stand-in server's handlers for issue 10: scheduling, shifts, templates.
 */
final class SchedulingHandlers {
    private SchedulingHandlers() {
    }

    static void register(final SchedulingServer server) {
    }
}
