package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.qy.kktv.home.KkApplication;
import com.qy.kktv.home.utils.CodecUtil;
import com.qy.kktv.home.utils.DateUtil;
import com.qy.lekan.home.d.Program;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Today's programme guides by EPG id, loaded through EpgLoader. Off the main thread a guide not yet
 * held is loaded at once; on the main thread the load starts in the background and null comes
 * back until it is there.
 */
public class ProgramManager {
    private static final ProgramManager instance = new ProgramManager();
    private final Map<String, Program> programs = new ConcurrentHashMap<>();
    private final Map<String, Boolean> loading = new ConcurrentHashMap<>();
    private String day = "";

    public static ProgramManager getInstance() {
        return instance;
    }

    /** Today's guide of the channel, or null when there is none (yet). */
    public Program getProgram(final String epgId) {
        Context context = KkApplication.get();
        if (CodecUtil.isBlank(epgId) || context == null) {
            return null;
        }
        final String today = DateUtil.getNowDate("yyyyMMdd");
        // The cache holds one day's guides only: the first call on a new day drops every guide
        // held.
        if (!today.equals(day)) {
            programs.clear();
            day = today;
        }
        Program program = programs.get(epgId);
        if (program != null) {
            return program;
        }
        // Off the main thread the guide is loaded synchronously and returned at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return put(epgId, EpgLoader.getEpg(context, epgId, today));
        }
        // put returns null only for the first caller, so one background load runs per id however
        // often the main thread asks. Later calls get null until the load lands; a failure clears
        // the mark, so the next call tries again.
        if (loading.put(epgId, Boolean.TRUE) == null) {
            EpgLoader.getInstance().getEpg(context, epgId, today, new EpgLoaderListener() {
                @Override
                public void onSuccess(String result) {
                    put(epgId, result);
                    loading.remove(epgId);
                }

                @Override
                public void onFail() {
                    loading.remove(epgId);
                }
            });
        }
        return null;
    }

    private Program put(String epgId, String json) {
        if (CodecUtil.isBlank(json)) {
            return null;
        }
        try {
            Program program = new Gson().fromJson(json, Program.class);
            // Only a guide with content is kept. One without content is still returned but is
            // asked for again on the next call.
            if (program != null && program.getContent() != null) {
                programs.put(epgId, program);
            }
            return program;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
