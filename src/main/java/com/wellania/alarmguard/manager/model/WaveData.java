package com.wellania.alarmguard.manager.model;

/**
 * A stretch of one waveform: its samples, their annotations and how to scale them.
 */
public class WaveData {
    private final int deviceId;
    private final String patientGuid;
    private final int tag;
    private final String name;
    private final float speed;
    private final float gain;
    private final int color;
    private final int paceColor;
    // samples per second
    private final int sampleRate;
    private final Float[] data;
    private final Annotation[] annotations;
    private final String unit;
    private final int scaleType;
    private final String[] scales;
    private final float min;
    private final float max;

    public WaveData(int deviceId, String patientGuid, int tag, String name, float speed, float gain, int color,
                    int paceColor, int sampleRate, Float[] data, Annotation[] annotations, String unit,
                    int scaleType, String[] scales, float min, float max) {
        this.deviceId = deviceId;
        this.patientGuid = patientGuid;
        this.tag = tag;
        this.name = name;
        this.speed = speed;
        this.gain = gain;
        this.color = color;
        this.paceColor = paceColor;
        this.sampleRate = sampleRate;
        this.data = data;
        this.annotations = annotations;
        this.unit = unit;
        this.scaleType = scaleType;
        this.scales = scales;
        this.min = min;
        this.max = max;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getPatientGuid() {
        return patientGuid;
    }

    public int getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public float getSpeed() {
        return speed;
    }

    public float getGain() {
        return gain;
    }

    public int getColor() {
        return color;
    }

    public int getPaceColor() {
        return paceColor;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public Float[] getData() {
        return data;
    }

    public Annotation[] getAnnotations() {
        return annotations;
    }

    public String getUnit() {
        return unit;
    }

    public int getScaleType() {
        return scaleType;
    }

    public String[] getScales() {
        return scales;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
