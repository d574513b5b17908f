/*
 * setData copies the given entities into the adapter's own list and redraws every row. Each bind
 * clears the row's buttons and builds them again through addButton, and each button's click values
 * are fixed when the row is bound. Keys and clicks on a button are passed to the single
 * SpecialKeyListener. onAttachedToRecyclerView keeps the RecyclerView, so findViewHolder and
 * setFocusPosition can reach rows that are laid out. A host can answer onKey by calling
 * setFocusPosition on a neighbouring row.
 */
package d.k.a.a.j.e.b;

import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.base.entity.SpecialEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.qy.kktv.miaokan.ui.special.SpecialBtn;
import com.system.miui.cool.iptv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import api.live.Special;

/**
 * The rows of the special page. A row shows its title and a button per thing it offers: the
 * banner ("type_img") none; the topic ("type_match") its live channel and the bracket; the
 * schedule its matches and the full schedule; the recommendations their channels. Keys that leave
 * a row (up, down, left of the first button, right of the last) and clicks go to the listener.
 */
public class SpecialAdapter extends RecyclerView.Adapter<SpecialAdapter.Holder> {

    /**
     * Set through setKeyListener. With no listener set, clicks do nothing and keys that leave a
     * row are still consumed.
     */
    public interface SpecialKeyListener {
        /** A key leaves the row; buttonIndex is the index of the button it leaves from. */
        void onKey(int key, int buttonIndex);

        /** A button is clicked: its click type, the channel it names (or "") and its start. */
        void onItemClick(String type, String channelId, long start);
    }

    /** Schedule entries a row shows before "全部赛程". */
    private static final int SCHEDULE_IN_ROW = 3;

    private final List<SpecialEntity> items = new ArrayList<>();
    private SpecialKeyListener keyListener;
    /**
     * Null until the adapter is attached; findViewHolder returns null until then.
     */
    private RecyclerView recyclerView;

    public void setKeyListener(SpecialKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setData(List<SpecialEntity> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The row at the position, or null outside the list. */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The row's holder while it is laid out, else null. */
    public Holder findViewHolder(int position) {
        return recyclerView == null ? null : (Holder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Focuses the row's button at buttonIndex (its last one when it has fewer). */
    public void setFocusPosition(int buttonIndex, int position) {
        Holder holder = findViewHolder(position);
        // Rows without buttons, such as the banner or a row whose data is null, leave focus where
        // it is.
        if (holder == null || holder.buttons.getChildCount() == 0) {
            return;
        }
        // For example, a row with two buttons asked for buttonIndex 4 focuses min(4, 1) = 1, its
        // second button.
        holder.buttons.getChildAt(Math.min(buttonIndex, holder.buttons.getChildCount() - 1)).requestFocus();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special, parent, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SpecialEntity entity = items.get(position);
        holder.title.setText(entity.name);
        // Holders are recycled, so without this a reused row would keep the buttons of the row it
        // showed before.
        holder.buttons.removeAllViews();
        boolean banner = "type_img".equals(entity.type);
        int pad = ScaleSizeUtil.getInstance().scaleWidth(30);
        // The 0 resource and zero padding of non-banner rows undo a banner look left on a recycled
        // holder.
        holder.title.setBackgroundResource(banner ? R.drawable.bg_special_banner : 0);
        holder.title.setPadding(banner ? pad : 0, banner ? pad : 0, banner ? pad : 0, banner ? pad : 0);
        if ("type_match".equals(entity.type) && entity.match != null) {
            // Only the live button names a channel; the bracket button sends "" and both send
            // start 0.
            addButton(holder, entity.match.highlight.getTitle(), "type_click_live", entity.match.highlight.getChannelId(), 0);
            addButton(holder, "对阵图", "type_click_list", "", 0);
        } else if ("type_schedule".equals(entity.type) && entity.schedules != null) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
            // The number of entries is capped at SCHEDULE_IN_ROW. Five schedules give 3 buttons
            // plus "全部赛程", 4 in all; an empty list gives only "全部赛程".
            for (int i = 0; i < entity.schedules.size() && i < SCHEDULE_IN_ROW; i++) {
                Special.Schedule s = entity.schedules.get(i);
                // The start is in unix seconds, so it is multiplied by 1000 for Date. The same
                // seconds value is passed on with the click.
                addButton(holder, format.format(new Date(s.getStart() * 1000)) + " " + s.getName(),
                        "type_click_schedule", s.getChannelId(), s.getStart());
            }
            addButton(holder, "全部赛程", "type_click_scheduleall", "", 0);
        } else if ("type_recommend".equals(entity.type) && entity.recommonds != null) {
            // Recommendations are not capped; each entry gives one button.
            for (SpecialEntity.SubjectMatch m : entity.recommonds) {
                addButton(holder, m.highlight.getTitle() + " " + m.match.getTitle(),
                        "type_click_recommend", m.highlight.getChannelId(), 0);
            }
        }
    }

    /**
     * type, channelId and start are captured by the click lambda, so a click reports the values
     * from the last bind.
     */
    private void addButton(final Holder holder, String text, final String type, final String channelId, final long start) {
        SpecialBtn button = new SpecialBtn(holder.itemView.getContext());
        ScaleSizeUtil scale = ScaleSizeUtil.getInstance();
        button.setText(text);
        button.setTextColor(holder.itemView.getResources().getColor(R.color.white_100));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scaleTextSize(30));
        button.setPadding(scale.scaleWidth(24), scale.scaleHeight(12), scale.scaleWidth(24), scale.scaleHeight(12));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = scale.scaleWidth(30);
        button.setOnClickListener(v -> {
            if (keyListener != null) {
                keyListener.onItemClick(type, channelId, start);
            }
        });
        button.setOnKeyListener((v, keyCode, event) -> onButtonKey(holder, v, keyCode, event));
        holder.buttons.addView(button, lp);
    }

    private boolean onButtonKey(Holder holder, View button, int keyCode, KeyEvent event) {
        // Key-up and repeat-free other actions are returned unhandled, so only the press moves
        // focus or leaves the row.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // The index is read when the key arrives, from the button's place among the row's
        // children.
        int index = holder.buttons.indexOfChild(button);
        int last = holder.buttons.getChildCount() - 1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (index > 0) {
                    holder.buttons.getChildAt(index - 1).requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // With three buttons, RIGHT on index 2 is not below last (2), so it falls through
                // and is reported as onKey(RIGHT, 2).
                if (index < last) {
                    holder.buttons.getChildAt(index + 1).requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up and down always leave the row, whatever the button.
                break;
            default:
                // Other keys, such as OK, are returned unhandled, so the button itself still
                // handles them and fires its click.
                return false;
        }
        if (keyListener != null) {
            keyListener.onKey(keyCode, index);
        }
        // Leaving keys are consumed even without a listener, so focus is not moved by the default
        // search.
        return true;
    }

    /**
     * A button's index for onKey and setFocusPosition is its child index in buttons.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout buttons;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.special_item_title);
            buttons = view.findViewById(R.id.special_item_btns);
        }
    }
}
