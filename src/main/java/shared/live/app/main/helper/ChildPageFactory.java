package shared.live.app.main.helper;

import android.content.Intent;
import android.text.TextUtils;

import lib.app.base.core.ui.page.special.SpecialChildPage;
import shared.base.core.DialogController;

/**
 * Makes the child page that an "ACTION_SHOW_CHILDDIALOG" broadcast asks for: its "type_tag"
 * names the page, its "type_param" is handed to it.
 */
public class ChildPageFactory {
    public static final String TAG_CHILD_SPECIAL = "tag_child_special";

    /** The page for the intent, or null for a tag no page answers to. */
    public static DialogController createDialog(Intent intent) {
        // With no "type_tag" extra the tag is null, matches nothing, and the result is null.
        String tag = intent.getStringExtra("type_tag");
        if (TextUtils.equals(tag, TAG_CHILD_SPECIAL)) {
            // The page gets null when the intent has no "type_param".
            return SpecialChildPage.newInstance(intent.getStringExtra("type_param"));
        }
        return null;
    }
}
