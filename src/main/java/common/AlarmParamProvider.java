package common;

import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.manager.model.Parameter;

import java.util.LinkedList;
import java.util.List;

/**
 * Turns an alarm's parameters into the units that the parameter view draws.
 */
public interface AlarmParamProvider {
    LinkedList buildParamDrawUnits(List<Parameter> parameters, BedInfo bedInfo);
}
