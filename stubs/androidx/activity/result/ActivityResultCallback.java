package androidx.activity.result;

/**
 * Stand-in for the activity library's ActivityResultCallback.
 */
public interface ActivityResultCallback {
    // Receives the result of a launched request (for permissions, a Map of name to Boolean).
    void onActivityResult(Object result);
}
