/*
 * A panel that turns a typed share code into new self-built channels. The trimmed code is posted
 * as the form field "code" on an io thread, and the answer is handled on the main thread. On
 * success, the shared channels are merged into ChannelDataManager's user channel list, skipping
 * ones it already holds. The whole list is then saved through ChannelParser, and an
 * UpdateSelfBuild event is posted so other views can refresh. The tip line shows one of three
 * messages: empty code, failure, or the number of channels received.
 */
package com.qy.kktv.home.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qy.kktv.R;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.utils.ChannelParser;
import com.qy.kktv.home.utils.EventPoster;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DiyBean;
import com.qy.lekan.home.d.UpdateSelfBuild;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import unnamed.ApiClient;
import unnamed.DisFocusListener;

/**
 * The menu's share-group panel: the viewer types a share code and the channels shared under it
 * are fetched from the backend and added to the self-built channels. LEFT on the code field gives
 * focus back to the category column.
 */
public class BuildAddView extends FrameLayout {
    private final EditText codeEdit;
    private final TextView tipView;
    private DisFocusListener disFocus;

    public BuildAddView(Context context) {
        this(context, null);
    }

    public BuildAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.kktv_build_add_view, this);
        codeEdit = findViewById(R.id.share_code);
        tipView = findViewById(R.id.share_tip);
        findViewById(R.id.share_submit).setOnClickListener(v -> submit());
        // LEFT leaves the field only when the caret is at the start, so inside typed text it still
        // moves the caret. Returning true stops the key from also moving focus.
        codeEdit.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && codeEdit.getSelectionStart() == 0 && disFocus != null) {
                disFocus.onDisFocus();
                return true;
            }
            return false;
        });
    }

    public void setDisFocus(DisFocusListener disFocus) {
        this.disFocus = disFocus;
    }

    /**
     * Lets the menu move focus straight into the code field.
     */
    public void request() {
        codeEdit.requestFocus();
    }

    /**
     * Empties both the field and the tip, so a reopened panel shows no earlier message.
     */
    public void clearTxt() {
        codeEdit.setText("");
        tipView.setText("");
    }

    private void submit() {
        String code = codeEdit.getText().toString().trim();
        // An empty code, or one of blanks only, is rejected before any request is made.
        if (TextUtils.isEmpty(code)) {
            tipView.setText(R.string.kktv_share_empty);
            return;
        }
        RequestBody body = new FormBody.Builder().add("code", code).build();
        // The request runs on an io thread, and results arrive on the main thread because they
        // touch tipView; any network or parse error shows the failure tip.
        ApiClient.getInstance().requestShare(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShared, error -> tipView.setText(R.string.kktv_share_failed));
    }

    private void onShared(DiyBean bean) {
        // Both a null answer and an empty channel list count as failure.
        List<DataChannel> shared = bean == null ? null : bean.getData();
        if (shared == null || shared.isEmpty()) {
            tipView.setText(R.string.kktv_share_failed);
            return;
        }
        List<DataChannel> users = ChannelDataManager.getInstance().getUserChannelList();
        // When the manager has no list yet, a new one is stored in it, so later reads see the
        // channels added below.
        if (users == null) {
            users = new ArrayList<>();
            ChannelDataManager.getInstance().setUserChannelList(users);
        }
        for (DataChannel channel : shared) {
            // Duplicates are found with DataChannel.equals. Example: if 3 channels are shared and
            // 1 is already present, the list grows by 2, but the tip still reports 3 from
            // shared.size().
            if (!users.contains(channel)) {
                users.add(channel);
            }
        }
        // The whole merged list is saved, not only the new channels.
        ChannelParser.saveCustomChannels(getContext(), users);
        tipView.setText(getContext().getString(R.string.kktv_share_done, shared.size()));
        // Tells listeners that the self-built channels changed, so they can reload them.
        EventPoster.getDefault().post(new UpdateSelfBuild());
    }
}
