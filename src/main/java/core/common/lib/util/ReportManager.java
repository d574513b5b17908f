package core.common.lib.util;

import com.norrovex.base.data.DataUploader;

import java.util.HashMap;

import app.common.base.AppContext;

/**
 * Reports what the viewer does on the list pages to the statistics (batched with the other
 * events).
 */
public class ReportManager {
    /**
     * Created eagerly. It holds no state, so one shared instance serves all callers.
     */
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /** The viewer moved to another item of a list. */
    public void onChildSelected() {
        report("list_item_select");
    }

    /** The self-built channels page (its upload QR) was shown. */
    public void onSelfBuildShown() {
        report("selfbuild_show");
    }

    /** The viewer moved to another entry of the menu. */
    public void onItemSelected() {
        report("menu_item_select");
    }

    /** An account page (the personal centre) was shown. */
    public void onPageShow() {
        report("personal_show");
    }

    private void report(String event) {
        // Each event goes out with an empty map of extra fields, using the app context rather than
        // a view's context.
        DataUploader.uploadUm(AppContext.context, event, new HashMap<>());
    }
}
