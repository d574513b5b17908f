package unnamed;

import android.text.TextUtils;

import com.qy.kktv.home.AppConfig;
import com.qy.lekan.home.d.AreaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The provinces of the region column (filled by the area loader) and the viewer's province, the one
 * whose channels make up "本地频道" (kept in the settings).
 */
public class RegionManager {
    public static final String KEY_REGION_CODE = "kk_region_code";
    private static final RegionManager instance = new RegionManager();
    private final List<AreaEntity> regions = new ArrayList<>();

    public static RegionManager getInstance() {
        return instance;
    }

    /**
     * null empties the list.
     */
    public synchronized void setRegions(List<AreaEntity> list) {
        regions.clear();
        if (list != null) {
            regions.addAll(list);
        }
    }

    public synchronized List<AreaEntity> getRegions() {
        // A copy, so callers can iterate it while setRegions runs on another thread.
        return new ArrayList<>(regions);
    }

    /** The province with this code, or null. */
    public synchronized AreaEntity getRegionByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // With duplicate codes the first province in list order wins.
        for (AreaEntity area : regions) {
            if (code.equals(area.getCode())) {
                return area;
            }
        }
        return null;
    }

    public synchronized AreaEntity getFirstRegion() {
        return regions.isEmpty() ? null : regions.get(0);
    }

    /** The chosen province's code; without a choice the first province's, or "" with none. */
    public String getCode() {
        // An empty stored code falls back to the first province on every call, so the answer
        // follows the list's order until the viewer picks one. After a settings reset the code is
        // empty again.
        String code = AppConfig.getInstance().getString(KEY_REGION_CODE);
        if (TextUtils.isEmpty(code)) {
            AreaEntity first = getFirstRegion();
            code = first == null ? "" : first.getCode();
        }
        return code;
    }

    public void setCode(String code) {
        AppConfig.getInstance().putValue(KEY_REGION_CODE, code);
    }
}
