package display;

import android.graphics.Bitmap;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.manager.model.PatientRankStatus;

import util.StringUtils;

public final class BedInfoFormatter {
    private BedInfoFormatter() {
    }

    // The bed's own number, e.g. "3".
    public static String getBedName(BedInfo bedInfo) {
        return bedInfo.getBedNo();
    }

    // The room the bed is in, e.g. "201".
    public static String getBedLocation(BedInfo bedInfo) {
        return bedInfo.getRoomNo();
    }

    // The bed number as lists show it: room and bed, "201-3", or the bed alone when there is no room.
    public static String getBedNumber(BedInfo bedInfo) {
        if (StringUtils.isNotEmpty(bedInfo.getRoomNo())) {
            return bedInfo.getRoomNo() + "-" + bedInfo.getBedNo();
        }
        return bedInfo.getBedNo();
    }

    // First, middle and last name, the empty ones left out.
    public static String getPatientName(BedInfo bedInfo) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{bedInfo.getFirstName(), bedInfo.getMidName(), bedInfo.getLastName()}) {
            if (StringUtils.isNotEmpty(part)) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(part);
            }
        }
        return name.toString();
    }

    /**
     * A small square in the colour of the patient's current status rank (1 low, 2 medium, 3 high,
     * coloured like the alarm levels); null when the bed has no rank.
     */
    public static Bitmap getStatusBitmap(BedInfo bedInfo) {
        PatientRankStatus status = bedInfo.getPatientRankStatus();
        if (status == null || status.getCurRank() <= 0) {
            return null;
        }
        int color;
        switch (Math.min(status.getCurRank(), 3)) {
            case 1:
                color = StringUtils.getColor(R.color.alarm_level1_color);
                break;
            case 2:
                color = StringUtils.getColor(R.color.alarm_level2_color);
                break;
            default:
                color = StringUtils.getColor(R.color.alarm_level3_color);
                break;
        }
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
