package androidx.activity.result;

/**
 * Stand-in for the activity library's result callback (ActivityResultCallback).
 */
public interface b_2 {
    // Receives the result of a launched request (for permissions, a Map of name to Boolean).
    void j(Object result);
}
