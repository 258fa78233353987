package ward;

/**
 * Stand-in for the department list's refresh action: calling it refreshes the list.
 */
public interface Refreshable {
    void call();
}
