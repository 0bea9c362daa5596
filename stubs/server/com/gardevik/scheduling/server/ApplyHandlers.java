package com.gardevik.scheduling.server;

/**
 * The stand-in server's handlers for issue 14: applications and audits.
 */
final class ApplyHandlers {
    private ApplyHandlers() {
    }

    static void register(final SchedulingServer server) {
    }
}
