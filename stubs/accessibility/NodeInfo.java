package accessibility;

/**
 * Stand-in for the core library's AccessibilityNodeInfoCompat: a wrapper of the framework's node.
 */
public class NodeInfo {
}
