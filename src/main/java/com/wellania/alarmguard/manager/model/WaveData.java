/*
 * Carries one waveform stretch: its name, draw color, samples and the min and max that bound its
 * scale. All of these are fixed at construction.
 */
package com.wellania.alarmguard.manager.model;

/**
 * A stretch of one waveform: its samples and how to scale them.
 */
public class WaveData {
    private final String name;
    private final int color;
    /**
     * Boxed floats, so single entries may be null.
     */
    private final Float[] data;
    /**
     * Together with max this gives the value range for scaling the samples.
     */
    private final float min;
    private final float max;

    public WaveData(int deviceId, String patientGuid, int tag, String name, float speed, float gain, int color,
                    int paceColor, int sampleRate, Float[] data, Annotation[] annotations, String unit,
                    int scaleType, String[] scales, float min, float max) {
        this.name = name;
        this.color = color;
        this.data = data;
        this.min = min;
        this.max = max;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns the stored array itself, so writes by a caller are seen by every holder of this
     * object.
     */
    public Float[] getData() {
        return data;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
