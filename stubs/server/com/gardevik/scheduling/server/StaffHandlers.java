package com.gardevik.scheduling.server;

/**
 * The stand-in server's handlers for issue 11: staff, groups, locations.
 */
final class StaffHandlers {
    private StaffHandlers() {
    }

    static void register(final SchedulingServer server) {
    }
}
