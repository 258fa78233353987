package org.greenrobot.eventbus.android;

import org.greenrobot.eventbus.Logger;

/**
 * Stand-in for the Android part of EventBus, which is served only inside its Android archive.
 * eventbus-java refuses to start where android.os.Looper exists unless this class is present. With
 * no main-thread support, MAIN subscribers run on the posting thread; the network layer posts on the
 * main looper.
 */
public class AndroidComponentsImpl extends AndroidComponents {
    public AndroidComponentsImpl() {
        super(new Logger.SystemOutLogger(), null);
    }
}
