package com.gardevik.scheduling.server;

/**
 * The stand-in server's handlers for issue 9: clock-in and attendance.
 */
final class ClockHandlers {
    private ClockHandlers() {
    }

    static void register(final SchedulingServer server) {
    }
}
