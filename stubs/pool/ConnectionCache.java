package pool;

import java.util.concurrent.TimeUnit;

import tasks.TaskScheduler;

/**
 * Stand-in for an HTTP client library's connection pool, made with the scheduler that would run
 * its clean-up and the unit of its keep-alive time. Callers only create it.
 */
public class ConnectionCache {
    public ConnectionCache(TaskScheduler scheduler, TimeUnit keepAliveUnit) {
    }
}
