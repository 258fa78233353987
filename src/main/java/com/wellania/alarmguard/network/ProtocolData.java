package com.wellania.alarmguard.network;

/**
 * One AMS frame: the header fields that AMSCodec packs, the raw protobuf payload (model) and,
 * after decoding, the parsed message (modelObject).
 */
public class ProtocolData {
    private byte type;
    private byte payloadType;
    private int seq;
    private byte classId;
    private int functionId;
    private byte[] model;
    private Object modelObject;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(byte payloadType) {
        this.payloadType = payloadType;
    }

    // Nothing reads the compression nibble (payloads are never compressed), so it is not kept.
    public void setCompress(byte compress) {
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public byte getClassId() {
        return classId;
    }

    public void setClassId(byte classId) {
        this.classId = classId;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public byte[] getModel() {
        return model;
    }

    public void setModel(byte[] model) {
        this.model = model;
    }

    public Object getModelObject() {
        return modelObject;
    }

    public void setModelObject(Object modelObject) {
        this.modelObject = modelObject;
    }
}
