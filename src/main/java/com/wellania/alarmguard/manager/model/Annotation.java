package com.wellania.alarmguard.manager.model;

import java.util.List;

/**
 * Marks on a wave: type 1 pace, 2 QRS, 3 artifact; startEnds are sample ranges and offsets
 * single sample positions.
 */
public class Annotation {
    private final int type;
    private final List<StartEnd> startEnds;
    private final List<Integer> offsets;

    public Annotation(int type, List<StartEnd> startEnds, List<Integer> offsets) {
        this.type = type;
        this.startEnds = startEnds;
        this.offsets = offsets;
    }

    public int getType() {
        return type;
    }

    public List<StartEnd> getStartEnds() {
        return startEnds;
    }

    public List<Integer> getOffsets() {
        return offsets;
    }

    /**
     * A range of samples from start to end.
     */
    public static class StartEnd {
        private final int start;
        private final int end;

        public StartEnd(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
