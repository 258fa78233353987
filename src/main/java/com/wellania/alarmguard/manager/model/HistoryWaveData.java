package com.wellania.alarmguard.manager.model;

import java.util.Date;

/**
 * One wave sample block recorded around an alarm.
 */
public class HistoryWaveData {
    private final WaveData waveData;

    public HistoryWaveData(WaveData waveData, Date dateTime, long globalTick) {
        this.waveData = waveData;
    }

    public WaveData getWaveData() {
        return waveData;
    }
}
