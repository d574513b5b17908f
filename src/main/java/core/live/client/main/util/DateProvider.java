package core.live.client.main.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import core.base.common.ad.AppSettings;
import core.live.client.main.view.list.adapter.DateAdapter;

/**
 * The days of the programme guide: three days back for catching up, today (the fourth) and
 * tomorrow for appointments.
 */
public class DateProvider {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. Because this is a long, day * DAY is computed as a
     * long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The guide's days; every channel ("" for any) has the same. */
    public static List<DateAdapter.DateItem> loadDates(String channelId) {
        long now = AppSettings.getInstance().getServerTime();
        List<DateAdapter.DateItem> dates = new ArrayList<>();
        for (int day = -3; day <= 1; day++) {
            // Whole days are stepped from now, so each item keeps now's time of day. For example,
            // day -3 is now minus 259,200,000 ms.
            long time = now + day * DAY;
            String label;
            if (day == -1) {
                label = "昨天";
            } else if (day == 0) {
                label = "今天";
            } else if (day == 1) {
                label = "明天";
            } else {
                // Days before yesterday show their month and day instead of a name.
                label = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(time));
            }
            dates.add(new DateAdapter.DateItem(time, day, label));
        }
        return dates;
    }
}
