/*
 * Builds the drawable units for an alarm card's parameter list and keeps them in the refresher's
 * map, so a list seen again gets back the same units until the refresher is cleared. Each unit
 * joins value and unit with a space and takes the parameter's name and colour.
 */
package data;

import android.graphics.Color;

import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.manager.model.Parameter;
import com.wellania.alarmguard.manager.pdu.ParamDataType;
import com.wellania.alarmguard.view.ParamDrawUnit;

import java.util.LinkedList;
import java.util.List;

import common.AlarmParamProvider;
import loader.AlarmRefresher;

/**
 * Parameter units for the alarm cards, built from the values of the given type.
 */
public final class AlarmDataSource implements AlarmParamProvider {
    public final ParamDataType type;
    public final AlarmRefresher refresher = new AlarmRefresher();

    public AlarmDataSource(ParamDataType type) {
        this.type = type;
    }

    @Override
    public LinkedList buildParamDrawUnits(List<Parameter> parameters, BedInfo bedInfo) {
        // Locking the refresher, the same monitor that its synchronized refresh uses, stops a
        // clear from running between the lookup and the put.
        synchronized (refresher) {
            LinkedList units = refresher.units.get(parameters);
            if (units == null) {
                units = new LinkedList<ParamDrawUnit>();
                for (Parameter parameter : parameters) {
                    String value = parameter.getValue();
                    if (parameter.getUnit() != null && !parameter.getUnit().isEmpty()) {
                        // For example, value "72" with unit "bpm" gives "72 bpm"; a null or empty
                        // unit leaves the value as it is.
                        value += " " + parameter.getUnit();
                    }
                    // A colour of 0 (unset) is drawn white
                    int color = parameter.getColor() == 0 ? Color.WHITE : parameter.getColor();
                    units.add(new ParamDrawUnit(parameter.getName(), value, color));
                }
                refresher.units.put(parameters, units);
            }
            return units;
        }
    }
}
