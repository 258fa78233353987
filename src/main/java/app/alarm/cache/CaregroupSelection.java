package app.alarm.cache;

import com.wellania.alarmguard.manager.model.Caregroup;

import java.util.HashSet;

/**
 * The caregroups checked in the caregroup list (MultiTypeAdapter mode 0, its listener).
 */
public class CaregroupSelection {
    public final HashSet<Caregroup> selectedCaregroups = new HashSet<>();
}
