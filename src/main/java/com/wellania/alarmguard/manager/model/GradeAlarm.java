/*
 * Holds one graded alarm pushed by the server: the action bitmask, bed info, the alarm record,
 * grouped wave history, parameter readings, the handled flag and the handler level. The static
 * transfer method turns a protobuf GradeAlarmReq into this model. It builds BedInfo, Alarm, the
 * Parameter list and nested HistoryWaveData lists, then calls the full constructor and sets the
 * redundancy flag afterwards. The handled state is fixed from the request type at construction and
 * can later only move to handled through setHaveHandle. The accept, forward and confirm queries
 * each test one bit of the action value.
 */
package com.wellania.alarmguard.manager.model;

import com.wellania.alarmguard.network.gpb.AlarmOuterClass;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;

import logging.AppLogger;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

import util.DateUtils;

/**
 * 报警
 */

public class GradeAlarm implements GradeAlarmHandleStatus {
    private static final String TAG = "GradeAlarm";
    /**
     * Request type codes compared against the constructor's type argument; only a type equal to
     * ACCEPTED starts the alarm as handled.
     */
    public static final int UNKNOWN = 0;
    public static final int TIME_OUT = 1;
    public static final int FORWARD = 2;
    public static final int ACCEPTED = 3;
    public static final int NO_RESPONSE = 4;
    public static final int OFF = 5;
    /**
     * The two values mHaveHandle can hold. NO_HANDLE shares the value 0 with UNKNOWN, but the two
     * sets describe different things and are never compared with each other.
     */
    public static final int NO_HANDLE = 0;
    public static final int HAVE_HANDLE = 1;

    /**
     * Bitmask of allowed actions: bit value 1 is accept, 2 is forward and 4 is confirm. For
     * example 5 allows accept and confirm but not forward.
     */
    private int mAction;
    private Alarm mAlarm;
    private BedInfo mBedInfo;
    /**
     * Stays false unless transfer or a caller sets it, because neither constructor takes it.
     */
    private boolean isRedundancyAlarm = false;
    /**
     * Outer list has one entry per HistoryWaveDataArray of the request; each inner list keeps that
     * array's entries in request order.
     */
    private List<List<HistoryWaveData>> mWaveDatas;
    private List<Parameter> mParameters;
    /**
     * Holds NO_HANDLE or HAVE_HANDLE and is read by isHandle and toString.
     */
    private int mHaveHandle;
    /**
     * Filled from the request's alarmHandlerIndex by transfer; this class has no setter for it.
     */
    private int mAlarmHandlerLevel;

    /**
     * Leaves both lists null and the action 0, so every has*Action query and isHandle return false
     * until setters are called.
     */
    public GradeAlarm() {
    }


    /**
     * The lists are stored as given, so later changes by the caller show through the getters. The
     * type only decides the handled state: type 3 (ACCEPTED) gives HAVE_HANDLE, while for example
     * type 1 (TIME_OUT) gives NO_HANDLE.
     */
    public GradeAlarm(int action, BedInfo bedInfo, Alarm alarm, int type,
                      int level, List<List<HistoryWaveData>> waveDatas,
                      List<Parameter> parameters) {
        mAction = action;
        mBedInfo = bedInfo;
        mAlarm = alarm;
        mWaveDatas = waveDatas;
        mParameters = parameters;
        if (type == ACCEPTED) {
            mHaveHandle = HAVE_HANDLE;
        } else {
            mHaveHandle = NO_HANDLE;
        }
        mAlarmHandlerLevel = level;
    }

    /**
     * If any step raises ParseException, the error is logged and null is returned. One bad entry
     * therefore discards the whole alarm, and callers must check for null.
     */
    public static GradeAlarm transfer(AlarmOuterClass.GradeAlarmReq alarmReq, boolean isRedundancy) {
        try {
            // bed info
            BasisOuterClass.BedInfo protobufBed = alarmReq.getBedInfo();
            // BedInfo is built field by field from the protobuf bed, with the patient rank status
            // rebuilt as a nested PatientRankStatus from its own sub-message.
            BedInfo bedInfo = new BedInfo(protobufBed.getCmsId(), protobufBed.getDeviceId(),
                    protobufBed.getPatientGuid(), protobufBed.getFirstName(), protobufBed.getMidName(), protobufBed.getLastName(),
                    protobufBed.getFacility(), protobufBed.getDepartment(), protobufBed.getRoomNo(), protobufBed.getBedNo(),
                    protobufBed.getCaregroup(), protobufBed.getBedStaus(), protobufBed.getAge(), protobufBed.getMedicalNo(),
                    protobufBed.getStandby(), protobufBed.getAlarmIconTypeValue(), protobufBed.getAssignType(),
                    protobufBed.getTransferdestbedNo(), protobufBed.getGradeIndexMask(), new PatientRankStatus(
                    protobufBed.getPatientRankStatus().getStatusOrganTypeValue(), protobufBed.getPatientRankStatus().getCurRankValue(),
                    protobufBed.getPatientRankStatus().getLastRankValue(), protobufBed.getPatientRankStatus().getStatusTick()));

            // alarm
            BasisOuterClass.Alarm rawAlarm = alarmReq.getAlarm();
            List<HistoryWaveData> allHistoryWaveDatas = new LinkedList<>();
            Alarm alarm = new Alarm(rawAlarm.getDeviceId(), rawAlarm.getPatientGuid(), rawAlarm.getTag(),
                    rawAlarm.getText(), rawAlarm.getDateTime(), rawAlarm.getTick(), rawAlarm.getAlarmType(),
                    rawAlarm.getAlarmPriority(), rawAlarm.getTextColor(), rawAlarm.getBgColor(), rawAlarm.getDeviceTypeValue(),
                    rawAlarm.getReset(), rawAlarm.getAlarmSource());
            // parameter
            List<BasisOuterClass.Parameter> protobufParameterList = alarmReq.getParametersList();
            // Parameters keep the order of the request's repeated field.
            List<Parameter> rawParameterList = new LinkedList<Parameter>();
            for (BasisOuterClass.Parameter rawParameter : protobufParameterList) {
                Parameter parameter = new Parameter(rawParameter.getDeviceId(),
                        rawParameter.getPatientGuid(), rawParameter.getTag(), rawParameter.getName(),
                        rawParameter.getModuleId(), rawParameter.getValue(), rawParameter.getUnit(),
                        rawParameter.getSource(), rawParameter.getAlarmType(), rawParameter.getAlarmPriority(),
                        rawParameter.getColor(), rawParameter.getSrcColor(), rawParameter.getHi(),
                        rawParameter.getLo(), rawParameter.getMeasure(), rawParameter.getSwitch(),
                        rawParameter.getReset(), rawParameter.getLatched(), rawParameter.getUnreliable(),
                        rawParameter.getTdSource1(), rawParameter.getTdSource2());
                rawParameterList.add(parameter);
            }
            // history alarm
            List<BasisOuterClass.HistoryWaveDataArray> protobufHistoryWaveDataArraryList = alarmReq.getHistoryWaveDataArrayList();
            // One inner list is made per wave data array, so the grouping of the request survives
            // the conversion.
            List<List<HistoryWaveData>> rawWaveDatas = new LinkedList<>();
            for (BasisOuterClass.HistoryWaveDataArray protobufHistoryWaveDataArrary : protobufHistoryWaveDataArraryList) {
                List<BasisOuterClass.HistoryWaveData> protobufHistoryWaveDatas = protobufHistoryWaveDataArrary.getHistoryWaveDataList();
                List<HistoryWaveData> historyWaveDatas = new LinkedList<>();
                for (BasisOuterClass.HistoryWaveData protobufHistoryWaveData : protobufHistoryWaveDatas) {
                    BasisOuterClass.WaveData protobufWaveData = protobufHistoryWaveData.getWaveData();
                    List<BasisOuterClass.Annotation> protobufAnnotations = protobufHistoryWaveData.getWaveData().getAnnotationsList();
                    // Sized to the annotation count and filled by the index i in the loop below,
                    // so every slot is set.
                    Annotation[] annotations = new Annotation[protobufAnnotations.size()];
                    int i = 0;
                    Annotation annotation;
                    Annotation.StartEnd startEnd;
                    List<Annotation.StartEnd> startEnds;
                    for (BasisOuterClass.Annotation protobufAnnotation : protobufAnnotations) {
                        startEnds = new LinkedList<>();
                        for (BasisOuterClass.StartEnd protobufStartEnd : protobufAnnotation.getStartEndsList()) {
                            startEnd = new Annotation.StartEnd(protobufStartEnd.getStart(), protobufStartEnd.getEnd());
                            startEnds.add(startEnd);
                        }
                        // Offsets are copied into a new LinkedList, so the model holds its own
                        // list rather than the protobuf's.
                        annotation = new Annotation(protobufAnnotation.getTypeValue(), startEnds, new LinkedList<Integer>(protobufAnnotation.getOffsetsList()));
                        annotations[i] = annotation;
                        i++;
                    }
                    // Sample values and scale labels become arrays sized by their counts; passing
                    // an array of exact size lets toArray fill that array itself.
                    WaveData waveData = new WaveData(protobufWaveData.getDeviceId(),
                            protobufWaveData.getPatientGuid(), protobufWaveData.getTag(), protobufWaveData.getName(),
                            protobufWaveData.getSpeed(), protobufWaveData.getGain(), protobufWaveData.getColor(),
                            protobufWaveData.getPaceColor(), protobufWaveData.getSampleRate(),
                            protobufWaveData.getDataList().toArray(new Float[protobufWaveData.getDataCount()]),
                            annotations, protobufWaveData.getUnit(), protobufWaveData.getScaleTypeValue(),
                            protobufWaveData.getScalesList().toArray(new String[protobufWaveData.getScalesCount()]),
                            protobufWaveData.getMin(), protobufWaveData.getMax());
                    // The date string is converted here, and a ParseException from
                    // DateUtils.toDate leaves the loop and ends in the catch below.
                    historyWaveDatas.add(new HistoryWaveData(waveData, DateUtils.toDate(protobufHistoryWaveData.getDateTime()),
                            protobufHistoryWaveData.getGlobalTick()));
                }
                rawWaveDatas.add(historyWaveDatas);
            }

            // The request's type value selects the handled state, and its alarmHandlerIndex
            // becomes the handler level.
            GradeAlarm gradeAlarm = new GradeAlarm(alarmReq.getAction(), bedInfo, alarm, alarmReq.getTypeValue(),
                    alarmReq.getAlarmHandlerIndex(), rawWaveDatas, rawParameterList);
            // Set after construction because the constructor has no parameter for it.
            gradeAlarm.setRedundancyAlarm(isRedundancy);
            return gradeAlarm;

        } catch (ParseException ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }

        return null;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public Alarm getAlarm() {
        return mAlarm;
    }

    public void setAlarm(Alarm alarm) {
        mAlarm = alarm;
    }

    public BedInfo getBedInfo() {
        return mBedInfo;
    }

    public void setBedInfo(BedInfo bedInfo) {
        mBedInfo = bedInfo;
    }

    public int getHaveHandle() {
        return mHaveHandle;
    }

    /**
     * Tests bit value 1; for example action 6 gives false.
     */
    public boolean hasAcceptAction() {
        return (mAction & 1) > 0;
    }

    /**
     * Tests bit value 2; for example action 6 gives true.
     */
    public boolean hasForwardAction() {
        return (mAction & 2) > 0;
    }

    /**
     * Tests bit value 4; for example action 6 gives true.
     */
    public boolean hasConfirmAction() {
        return (mAction & 4) > 0;
    }


    /**
     * True only after an ACCEPTED construction or a call to setHaveHandle.
     */
    @Override
    public boolean isHandle() {
        return mHaveHandle == HAVE_HANDLE;
    }

    /**
     * One-way change: no method in this class sets the state back to NO_HANDLE.
     */
    public void setHaveHandle() {
        mHaveHandle = HAVE_HANDLE;
    }

    public List<List<HistoryWaveData>> getWaveDatas() {
        return mWaveDatas;
    }

    public void setWaveDatas(List<List<HistoryWaveData>> waveDatas) {
        mWaveDatas = waveDatas;
    }

    public List<Parameter> getParameters() {
        return mParameters;
    }

    public void setParameters(List<Parameter> parameters) {
        mParameters = parameters;
    }

    public void setRedundancyAlarm(boolean redundancyAlarm) {
        isRedundancyAlarm = redundancyAlarm;
    }

    public boolean isRedundancyAlarm() {
        return isRedundancyAlarm;
    }

    public int getAlarmHandlerLevel() {
        return mAlarmHandlerLevel;
    }

    /**
     * Calls size() on both lists, so wave data and parameters must be set before this is used.
     */
    @Override
    public String toString() {
        return "GradeAlarm{" +
                "Alarm=" + mAlarm +
                ", BedInfo=" + mBedInfo +
                ", Has accept action=" + hasAcceptAction() +
                ", Has forward action=" + hasForwardAction() +
                ", Has confirm action=" + hasConfirmAction() +
                ", Handled=" + (mHaveHandle == HAVE_HANDLE) +
                ", WaveDatas length=" + mWaveDatas.size() +
                ", Parameters length=" + mParameters.size() +
                ", AlarmHandlerLevel=" + mAlarmHandlerLevel +
                '}';
    }
}
