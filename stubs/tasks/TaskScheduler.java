package tasks;

/**
 * Stand-in for an HTTP client library's task runner: the one shared instance that pools are
 * given. Callers only hand it on.
 */
public final class TaskScheduler {
    public static final TaskScheduler INSTANCE = new TaskScheduler();

    private TaskScheduler() {
    }
}
