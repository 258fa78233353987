package app.network.handler;

import com.wellania.alarmguard.manager.config.NullException;
import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;
import com.wellania.alarmguard.network.gpb.MultiBedOutClass;

import app.alarm.cache.BedSettings;

public final class MultiBedRequestBuilder {
    private MultiBedRequestBuilder() {
    }

    /**
     * The multi-bed request for the saved beds: each bed by cmsId and deviceId, with its place and
     * grade mask. No saved beds give a request without beds.
     */
    public static MultiBedOutClass.MultiBedReq.Builder buildRequest() {
        MultiBedOutClass.MultiBedReq.Builder builder = MultiBedOutClass.MultiBedReq.newBuilder();
        try {
            for (BedInfo bed : BedSettings.INSTANCE.getBeds()) {
                builder.addBeds(BasisOuterClass.BedInfo.newBuilder().setCmsId(bed.getCmsId())
                        .setDeviceId(bed.getDeviceId()).setFacility(bed.getFacility())
                        .setDepartment(bed.getDepartment()).setRoomNo(bed.getRoomNo()).setBedNo(bed.getBedNo())
                        .setGradeIndexMask(bed.getGradeIndexMask()));
            }
        } catch (NullException ignored) {
        }
        return builder;
    }
}
