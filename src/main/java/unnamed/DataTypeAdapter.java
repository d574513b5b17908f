/*
 * Binds a list of DataType categories to rows, showing each category's name, an optional local
 * icon and a selection mark. The row at selectPosition is highlighted only on a bind while
 * firstInit is set, and that holder is remembered as lastHolder. updateColor later restyles
 * whichever holder the caller passes for focus and selection. Click and focus events go to the
 * registered listeners. Key handling consumes a right press from a row with no sub-list and turns
 * an up press on the first row into topSelect.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.kktv.home.AppConfig;
import com.qy.lekan.home.d.DataType;
import com.qy.kktv.home.utils.CategoryUtil;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.utils.FocusScaleUtil;
import com.qy.kktv.home.view.ItemFocusListener;

import java.util.ArrayList;
import java.util.List;

public class DataTypeAdapter extends RecyclerView.Adapter<DataTypeAdapter.DataTypeViewHolder> {
    /**
     * Row to highlight on the next first-time bind; set through setSelectPosition.
     */
    private int selectPosition = 0;
    private List<DataType> dataTypes = new ArrayList();
    private DataTypeItemListener itemClickListener;
    private ItemFocusListener focusListener;
    private LayoutInflater inflater;
    private Context context;
    private DataTypeViewHolder lastHolder;
    /**
     * Makes the bind-time highlight happen once; it must be set back to true through setFirstInit
     * before another row can be highlighted on bind.
     */
    private boolean firstInit = true;

    /**
     * Rows whose position is below this count count as the top row for an up press; with 1, only
     * position 0 triggers topSelect.
     */
    private int firstRowCount = 1;
    private int textSizePx;
    private int itemHeightPx;

    public DataTypeViewHolder getLastHolder() {
        return lastHolder;
    }

    public DataTypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Both dimensions are read once here and reused for every bind and every created row.
        textSizePx = (int) context.getResources().getDimension(R.dimen.px24_24);
        itemHeightPx = (int) context.getResources().getDimension(R.dimen.height_dp_44);
    }

    @Override
    public int getItemCount() {
        return dataTypes.size();
    }

    public void setData(List<DataType> dataTypes) {
        this.dataTypes = dataTypes;
        notifyDataSetChanged();
    }

    public void setFirstInit(boolean firstInit) {
        this.firstInit = firstInit;
    }

    @Override
    public void onBindViewHolder(DataTypeViewHolder holder, int position) {
        DataType itemBean = dataTypes.get(position);
        if (itemBean != null) {
            // The size is given in pixels, so the dimension read in the constructor is applied
            // unchanged.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            // The local setting row shows the native name instead of its category name, and no
            // icon.
            if (CategoryUtil.isLocalSetting(itemBean)) {
                holder.titleView.setText(ChannelDataManager.getInstance().getNativeName());
                holder.localIcon.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(itemBean.getCateName());
                // The icon shows only when the name contains the marker text and AppConfig enables
                // icons; getCateName must not be null on this path.
                if (itemBean.getCateName().contains("自建") && AppConfig.getInstance().getShowIcon()) {
                    holder.localIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.localIcon.setVisibility(View.GONE);
                }
            }
            // Every bind first resets the mark and colour, because a recycled holder can still
            // carry the highlight of an earlier row.
            holder.selectedIcon.setVisibility(View.GONE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.home_select_txt));
            // Example: with selectPosition 2, rows 0 and 1 bind plain, and row 2 is highlighted
            // and clears firstInit. A later rebind of row 2 then shows it plain unless
            // setFirstInit(true) was called.
            if (selectPosition == position && firstInit) {
                lastHolder = holder;
                holder.titleView.setTextColor(context.getResources().getColor(R.color.settings_select_txt));
                holder.selectedIcon.setVisibility(View.VISIBLE);
                firstInit = false;
            }
        }
        // Listeners are replaced on each bind and capture this bind's position and item.
        holder.itemView.setOnKeyListener((v, keyCode, event) -> {
            return handleKeyEvent(position, itemBean, holder, v, keyCode, event);
        });
        holder.itemView.setOnClickListener((v) -> {
            notifyItemClicked(holder, position, v);
        });
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            notifyItemFocus(holder, position, view, hasFocus);
        });
    }

    /**
     * Returning true consumes the key; false lets the grid handle it normally.
     */
    private boolean handleKeyEvent(int position, DataType itemBean, DataTypeViewHolder holder, View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled, so key-up always returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Row 0 always lets a right press pass, whatever its sub-list holds.
            if (position != 0) {
                if (itemBean != null) {
                    // A right press is consumed, so focus stays put, when the category's sub-list
                    // is null or empty.
                    if (ChannelDataManager.getInstance().getDataTypeList(itemBean) == null || ChannelDataManager.getInstance().getDataTypeList(itemBean).size() == 0) {
                        return true;
                    }
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            // If the parent is not a VerticalGridView, an up press falls through to false. The
            // move uses the holder's current adapter position, while the first-row test uses the
            // bound position.
            ViewParent verticalParent = holder.itemView.getParent();
            int currentSelect = holder.getAdapterPosition();
            if (verticalParent instanceof VerticalGridView) {
                VerticalGridView curRecycler = (VerticalGridView) holder.itemView.getParent();
                // An up press on the first row notifies the listener instead of moving, and is
                // consumed even without a listener.
                if (position < firstRowCount) {
                    if (itemClickListener != null) {
                        itemClickListener.topSelect();
                    }
                    return true;
                }
                // Otherwise the selection moves one row up smoothly and the key is consumed; for
                // example, currentSelect 3 selects row 2.
                curRecycler.setSelectedPositionSmooth(currentSelect - 1);
                return true;
            }
        }
        return false;
    }

    private void notifyItemClicked(DataTypeViewHolder holder, int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder, v, position);
        }

    }

    private void notifyItemFocus(DataTypeViewHolder holder, int position, View view, boolean hasFocus) {
        if (focusListener != null) {
            focusListener.onItemFocusChanged(view, holder, position, hasFocus);
        }
    }

    @Override
    public DataTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_data_type, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Forces every row to the configured height, creating layout params if the inflated view
        // has none.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeightPx);
        } else {
            layoutParams.height = itemHeightPx;
        }
        itemView.setLayoutParams(layoutParams);
        return new DataTypeViewHolder(itemView);
    }

    public void setOnItemClickListener(DataTypeItemListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOnItemViewFocusedListener(ItemFocusListener listener) {
        this.focusListener = listener;
    }

    public void setSelectPosition(int pos) {
        this.selectPosition = pos;
    }

    /**
     * First resets the holder to plain, non-bold text without the mark, then applies one of three
     * states. Focused with needFocus gives bold marquee-coloured text and scales it up. Focused
     * without needFocus scales it down and shows the mark with the selected colour. Unfocused only
     * scales it down. The holder becomes lastHolder in every case.
     */
    public void updateColor(RecyclerView.ViewHolder updateHolder, boolean hasFocus, boolean needFocus) {
        if (updateHolder instanceof DataTypeViewHolder) {
            lastHolder = (DataTypeViewHolder) updateHolder;
            lastHolder.titleView.setTextColor(context.getResources().getColor(R.color.home_select_txt));
            lastHolder.selectedIcon.setVisibility(View.GONE);
            TextPaint textPaint = lastHolder.titleView.getPaint();
            textPaint.setFakeBoldText(false);
            if (hasFocus) {
                if (needFocus) {
                    lastHolder.selectedIcon.setVisibility(View.GONE);
                    lastHolder.titleView.setTextColor(context.getResources().getColor(R.color.menu_marquee));
                    textPaint.setFakeBoldText(true);
                    FocusScaleUtil.scaleUp(lastHolder.titleView);
                } else {
                    FocusScaleUtil.scaleDown(lastHolder.titleView);
                    lastHolder.selectedIcon.setVisibility(View.VISIBLE);
                    lastHolder.titleView
                            .setTextColor(context.getResources().getColor(R.color.settings_select_txt));
                }
            } else {
                FocusScaleUtil.scaleDown(lastHolder.titleView);
            }
        }
    }

    /**
     * Receives row clicks and the up press on the first row.
     */
    public interface DataTypeItemListener {
        void onItemClick(RecyclerView.ViewHolder recyclerHolder, View v, int position);

        void topSelect();
    }

    public class DataTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView selectedIcon;
        private ImageView localIcon;

        private DataTypeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            localIcon = itemView.findViewById(R.id.iv_local_icon);
        }
    }
}
