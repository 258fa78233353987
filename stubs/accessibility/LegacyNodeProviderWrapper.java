package accessibility;

import android.view.accessibility.AccessibilityNodeProvider;

import app.alarm.cache.ComponentHolder;

/**
 * Stand-in for the core library's AccessibilityNodeProviderApi19: the framework node provider
 * of the compat provider (ComponentHolder kind 20). No view hands it to the framework, so it
 * answers with the framework's defaults.
 */
public class LegacyNodeProviderWrapper extends AccessibilityNodeProvider {
    public LegacyNodeProviderWrapper(ComponentHolder compat) {
    }
}
