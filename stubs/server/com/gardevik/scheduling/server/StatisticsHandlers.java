package com.gardevik.scheduling.server;

/**
 * The stand-in server's handlers for issue 15: statistics and rankings.
 */
final class StatisticsHandlers {
    private StatisticsHandlers() {
    }

    static void register(final SchedulingServer server) {
    }
}
