package com.wellania.alarmguard.manager.model;

/**
 * One row of a grouped list: type 1 is a title row, type 2 a department row. obj is the
 * row's model (a Caregroup in the caregroup list, a Department in the department list).
 */
public class GroupDataItem {
    private final int type;
    private final Object obj;

    public GroupDataItem(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public Object getObj() {
        return obj;
    }
}
