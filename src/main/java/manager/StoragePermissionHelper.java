package manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the user for all-files access, which the updater needs on Android 11 and later.
 */
public final class StoragePermissionHelper {
    public final Activity activity;

    public StoragePermissionHelper(Activity activity) {
        this.activity = activity;
    }

    // Opens this app's all-files-access settings page
    public void requestPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
