package com.wellania.alarmguard.manager.model;

import java.util.List;

/**
 * Marks on a wave: type 1 pace, 2 QRS, 3 artifact; startEnds are sample ranges and offsets
 * single sample positions.
 */
public class Annotation {
    public Annotation(int type, List<StartEnd> startEnds, List<Integer> offsets) {
    }

    /**
     * A range of samples from start to end.
     */
    public static class StartEnd {
        public StartEnd(int start, int end) {
        }
    }
}
