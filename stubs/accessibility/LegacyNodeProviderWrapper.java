package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import app.alarm.cache.ComponentHolder;

/**
 * Stand-in for the core library's AccessibilityNodeProviderApi19: the framework node provider
 * that hands each call to the compat provider (ComponentHolder kind 20).
 */
public class LegacyNodeProviderWrapper extends AccessibilityNodeProvider {
    final ComponentHolder compat;

    public LegacyNodeProviderWrapper(ComponentHolder compat) {
        this.compat = compat;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        NodeInfo info = compat.createNodeInfo(virtualViewId);
        return info == null ? null : info.unwrap();
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return compat.performAction(virtualViewId, action, arguments);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        NodeInfo info = compat.findFocus(focus);
        return info == null ? null : info.unwrap();
    }
}
