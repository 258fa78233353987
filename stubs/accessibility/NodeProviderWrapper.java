package accessibility;

import app.alarm.cache.ComponentHolder;

/**
 * Stand-in for the core library's AccessibilityNodeProviderApi26. It adds only the extra-data
 * call of API 26, for which the compat provider (ComponentHolder kind 20) supplies nothing, so it
 * behaves as the API 19 wrapper.
 */
public class NodeProviderWrapper extends LegacyNodeProviderWrapper {
    public NodeProviderWrapper(ComponentHolder compat) {
        super(compat);
    }
}
