package com.gardevik.scheduling.server;

/**
 * The stand-in server's handlers for issue 12: tasks.
 */
final class TaskHandlers {
    private TaskHandlers() {
    }

    static void register(final SchedulingServer server) {
    }
}
