package com.gardevik.scheduling.server;

/**
 * The stand-in server's handlers for issue 16: mine, enterprise purchase, points.
 */
final class MineHandlers {
    private MineHandlers() {
    }

    static void register(final SchedulingServer server) {
    }
}
