package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Stand-in for the core library's AccessibilityNodeInfoCompat: a wrapper of the framework's node.
 */
public class NodeInfo {
    private final AccessibilityNodeInfo info;

    public NodeInfo(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public AccessibilityNodeInfo unwrap() {
        return info;
    }
}
