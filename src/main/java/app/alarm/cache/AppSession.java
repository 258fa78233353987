package app.alarm.cache;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.application.AlarmGuardApp;
import com.wellania.alarmguard.manager.config.NullException;
import com.wellania.alarmguard.manager.model.User;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;

import app.network.handler.NetworkConnector;
import util.JsonUtils;

/**
 * The session with the AMS: the login state, and what is kept of it in the prefs.
 */
public final class AppSession {
    public static final AppSession instance = new AppSession();
    private static final int DEFAULT_BUSY_SECONDS = 300;
    public final Preferences preferences = new Preferences();
    private volatile boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * The server's auth-code switch, as the last handshake reported it.
     */
    public boolean isAuthCodeOn() {
        return preferences.getBoolean("auth_code", false);
    }

    /**
     * The user that the handshake or the login reply saved; an empty User when none was.
     */
    public User getUser() {
        String json = preferences.getString("userType");
        User user = json.isEmpty() ? null : JsonUtils.fromJson(json, User.class);
        return user != null ? user : new User();
    }

    /**
     * Keeps the user that the handshake or the login reply names, for getUser.
     */
    public void saveUser(BasisOuterClass.User user) {
        User saved = new User();
        saved.setDisplayName(user.getDisplayName());
        saved.setUsername(user.getUsername());
        saved.setFacility(user.getFacility());
        saved.setDepartment(user.getDepartment());
        saved.setUserType(user.getUserTypeValue());
        saved.setRoleType(user.getRoleTypeValue());
        preferences.putString("userType", JsonUtils.toJson(saved));
    }

    public boolean hasFdaFunction() {
        return AlarmGuardApp.getInstance().getResources().getBoolean(R.bool.has_fda_function);
    }

    public String getServerIp() throws NullException {
        String ip = preferences.getString("server_ip");
        if (ip.isEmpty()) {
            throw new NullException("no server address saved");
        }
        return ip;
    }

    /**
     * Saves the address ("ip" or "ip:port") and connects to it.
     */
    public void setServerIp(String ip) {
        preferences.putString("server_ip", ip);
        NetworkConnector.connect(ip);
    }

    /**
     * The busy time the user chose, in seconds.
     */
    public int getBusyModeSeconds() {
        int seconds = preferences.getInt("busy_time");
        return seconds == 0 ? DEFAULT_BUSY_SECONDS : seconds;
    }

    public void setBusyTime(int seconds) {
        preferences.putInt("busy_time", seconds);
    }

    /**
     * Busy mode holds back alarm pushes, so it exists only with the AlarmGuard function.
     */
    public boolean isBusyModeEnabled() {
        return AlarmGuardApp.getInstance().hasAlarmGuardFunction();
    }

    /**
     * The bed type chosen by the current user, as the last logged-in handshake saved it.
     */
    public int getChoiceBedType() {
        return preferences.getInt(getUserKey("choice_bed_type"));
    }

    public String getUserKey(String key) {
        return key + "_" + getUser().getUsername();
    }
}
