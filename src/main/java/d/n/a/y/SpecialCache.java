package d.n.a.y;

import android.os.SystemClock;

import com.norrovex.base.data.DataUploader;
import com.norrovex.base.entity.SpecialEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.live.Special;
import app.common.base.AppContext;
import common.app.core.net.HttpHelper;
import d.n.a.b0.ThreadUtil;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The special topic from the backend (/api/specials), kept as the rows the special page lists,
 * and the page's statistics (shown, hidden, acted on).
 */
public class SpecialCache {
    private static final SpecialCache INSTANCE = new SpecialCache();

    /**
     * Written in the HTTP callback and read from the pages; volatile so readers see the newest
     * reference.
     */
    private volatile Special.Subject subject;
    /**
     * Starts as the shared empty list, so getSpecialList never gives null.
     */
    private volatile List<SpecialEntity> specials = Collections.emptyList();
    /**
     * Boot-relative time, in milliseconds, of the last onSpecialShown; wall-clock changes do not
     * affect it.
     */
    private long shownAt;

    public static SpecialCache getInstance() {
        return INSTANCE;
    }

    /** The rows of the special page; empty until {@link #load} has got the topic. */
    public static List<SpecialEntity> getSpecialList() {
        return INSTANCE.specials;
    }

    /** The topic the rows come from, or null before it is loaded. */
    public Special.Subject getSubject() {
        return subject;
    }

    /** Fetches the topic; done runs on the main thread once the rows are there (not on failure). */
    public void load(final Runnable done) {
        String url = ApiBuilder.getInstance().getConfig().url("/api/specials");
        // With no URL configured nothing is fetched, and done never runs.
        if (url == null) {
            return;
        }
        HttpHelper.enqueue(new Request.Builder().url(url).build(), new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                Special.Subjects subjects = Special.Subjects.parseFrom(response.body().bytes());
                // An answer without subjects keeps the earlier topic and rows, and done is not
                // called.
                if (subjects.getSubjectsCount() == 0) {
                    return;
                }
                // Only the first subject is used; the rest are ignored.
                subject = subjects.getSubjects(0);
                // Set after subject, and done is posted only once both are set.
                specials = buildRows(subject);
                if (done != null) {
                    // The callback runs off the main thread, so done is posted to the main thread,
                    // where it can touch views.
                    ThreadUtil.getInstance().runOnMain(done);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * The page's rows: the topic's banner, its live channel and bracket, its schedule and its
     * recommendations (the last two only when it has any).
     */
    static List<SpecialEntity> buildRows(Special.Subject s) {
        List<SpecialEntity> rows = new ArrayList<>();
        // The banner row carries the topic's name.
        rows.add(row("type_img", s.getName()));
        SpecialEntity match = row("type_match", s.getMatch().getTitle());
        match.match = subjectMatch(s.getHighlight(), s.getMatch());
        rows.add(match);
        // The schedule row appears only when there are schedules.
        if (s.getSchedulesCount() > 0) {
            SpecialEntity schedule = row("type_schedule", "赛程");
            schedule.schedules = s.getSchedulesList();
            rows.add(schedule);
        }
        SpecialEntity recommend = row("type_recommend", "推荐");
        recommend.recommonds = new ArrayList<>();
        for (Special.SubjectRecommend r : s.getRecommendsList()) {
            recommend.recommonds.add(subjectMatch(r.getHighlight(), r.getMatch()));
        }
        // The recommendations row is dropped when the topic has no recommendations.
        if (!recommend.recommonds.isEmpty()) {
            rows.add(recommend);
        }
        return rows;
    }

    private static SpecialEntity row(String type, String name) {
        SpecialEntity e = new SpecialEntity();
        e.type = type;
        e.name = name;
        return e;
    }

    private static SpecialEntity.SubjectMatch subjectMatch(Special.SubjectHighlightsRel h, Special.SubjectMatchRel m) {
        SpecialEntity.SubjectMatch sm = new SpecialEntity.SubjectMatch();
        sm.highlight = h;
        sm.match = m;
        return sm;
    }

    public void onSpecialShown() {
        shownAt = SystemClock.elapsedRealtime();
        DataUploader.uploadUm(AppContext.context, "special_show", null);
    }

    /** Reports how long the page was shown, in seconds. */
    public void onSpecialHidden() {
        Map<String, Object> params = new HashMap<>();
        // Whole seconds, truncated: 95,400 ms gives 95.
        params.put("duration", (int) ((SystemClock.elapsedRealtime() - shownAt) / 1000));
        DataUploader.uploadUm(AppContext.context, "special_hide", params);
    }

    public void onSpecialAction() {
        DataUploader.uploadUm(AppContext.context, "special_action", null);
    }
}
