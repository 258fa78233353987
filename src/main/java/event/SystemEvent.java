package event;

import com.wellania.alarmguard.manager.event.SystemEventType;

/**
 * A change of the connection or session state.
 */
public class SystemEvent {
    public final SystemEventType type;

    public SystemEvent(SystemEventType type) {
        this.type = type;
    }
}
