package app.alarm.cache;

import com.wellania.alarmguard.manager.config.NullException;
import com.wellania.alarmguard.manager.model.BedInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import manager.ConnectionManager;
import util.JsonUtils;

/**
 * The beds chosen by the logged-in user, kept per user in the prefs as JSON.
 */
public enum BedSettings {
    INSTANCE;

    private static final String BEDS_KEY = "bed_infos";

    // How beds are chosen, the handshake's choiceBedType saved for the user: 1 by department,
    // 2 by grade.
    public int getMode() {
        return AppSession.instance.getChoiceBedType();
    }

    // A copy of the saved beds in saved order; NullException when none were ever saved.
    public List<BedInfo> getBeds() throws NullException {
        AppSession session = AppSession.instance;
        String json = session.preferences.getString(session.getUserKey(BEDS_KEY));
        if (json.isEmpty()) {
            throw new NullException("No beds saved");
        }
        return new LinkedList<>(Arrays.asList(JsonUtils.fromJson(json, BedInfo[].class)));
    }

    public void setBeds(List<BedInfo> beds) {
        AppSession session = AppSession.instance;
        session.preferences.putString(session.getUserKey(BEDS_KEY), JsonUtils.toJson(beds));
    }

    // Beds go to the server only while connected and logged in; otherwise they apply locally.
    public boolean isRemote() {
        return ConnectionManager.INSTANCE.connection.isConnected() && AppSession.instance.isLoggedIn();
    }
}
