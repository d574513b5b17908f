/*
 * RecyclerView adapter for a list of settings options, where each row shows a SetBean's name and,
 * on the row at selectedPosition, a check icon. Binding sets the row's starting colour and icon
 * and then attaches click and focus listeners that pass the bound position to whichever callbacks
 * are registered. The focus listener also recolours the row and switches the selected row's icon
 * between its focused and unfocused forms. setSelect and setSelectPosition only record the new
 * index.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.kktv.R;
import com.qy.lekan.home.d.SetBean;
import com.qy.kktv.home.view.ItemFocusListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ItemHolder> {
    private LayoutInflater inflater;
    /**
     * The constructor replaces this list with the caller's list, which may be null. getItemCount
     * guards against null, so no rows are bound for a null list.
     */
    private List<SetBean> items = new ArrayList<>();
    private OnItemFocusChangeListener itemFocusChangeListener;
    private OnItemClickListener itemClickListener;

    /**
     * Used to resolve colour resources on every bind and every focus change.
     */
    private Context context;
    /**
     * The row at selectedPosition starts selected.
     */
    public SettingsAdapter(Context context,List<SetBean> items,int selectedPosition) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked to read it.
        return items != null ? items.size() : 0;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener itemFocusChangeListener) {
        this.itemFocusChangeListener = itemFocusChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemViewFocusedListener(ItemFocusListener itemViewFocusedListener) {
        this.itemViewFocusedListener = itemViewFocusedListener;
    }

    /**
     * Unlike OnItemFocusChangeListener, this listener also receives the row's holder.
     */
    private ItemFocusListener itemViewFocusedListener;

    /**
     * Index of the checked row. A value outside the list, such as -1, matches no position, so
     * every row is shown unchecked.
     */
    private int selectedPosition = 0;

    /**
     * Only stores the index. Rows already on screen keep their old icon and colour until they are
     * bound again, for example after notifyDataSetChanged.
     */
    public void setSelect(int position) {
        this.selectedPosition = position;
    }

    /**
     * Same effect as setSelect.
     */
    public void setSelectPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Holders from other adapters are ignored. Traced through the branches: not active gives
     * kktv_set_normal, active and selected gives kktv_set_normal, and active but not selected
     * gives kktv_set_select. So the select colour appears only on an active row that is not
     * selected.
     */
    public void updateColor(RecyclerView.ViewHolder holder, boolean isNewActive, boolean isNewSelected) {
        if (holder instanceof ItemHolder) {

            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.kktv_set_normal));
            if (isNewActive) {
                if (isNewSelected){
                    itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.kktv_set_normal));
                }else {
                    itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.kktv_set_select));
                }
            }
        }
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        //  设置标题名称
        if (items.get(position) != null) {
            SetBean item = items.get(position);
            // Appending an empty string turns a null name into the text null instead of throwing.
            holder.titleView.setText(item.getName() + "");
        }

        // Both branches set the icon visibility and the text colour, so a recycled view never
        // carries over the previous row's look. INVISIBLE hides the icon but keeps its space, so
        // titles stay aligned.
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setImageResource(R.mipmap.kktv_ic_check);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.kktv_set_select));

        }else{
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.kktv_set_normal));
        }



        // position is the index at bind time, hence the lint suppression. If rows move without a
        // rebind, these listeners report the old index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(view,position);
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                // Both focus callbacks run before the row is recoloured below, so they see the
                // colours of the previous state.
                if (itemFocusChangeListener!=null){
                    itemFocusChangeListener.onItemFocusChange(v,position,hasFocus);

                }
                if (itemViewFocusedListener != null) {
                    itemViewFocusedListener.onItemFocusChanged(v,holder,position,hasFocus);
                }
                // A focused row always uses the normal colour, and the selected row switches to
                // the focus form of the check icon; losing focus restores the bind-time look. With
                // selectedPosition 2, focusing row 2 shows kktv_ic_check_focus in the normal
                // colour, and leaving it shows kktv_ic_check in the select colour.
                if (hasFocus) {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.kktv_set_normal));
                    if (selectedPosition == position){
                        holder.checkIcon.setImageResource(R.mipmap.kktv_ic_check_focus);
                    }
                } else {
                    if (selectedPosition == position){
                        holder.checkIcon.setImageResource(R.mipmap.kktv_ic_check);
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.kktv_set_select));
                    }else {
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.kktv_set_normal));
                    }
                }
            }
        });

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching the row to RecyclerView.
        android.view.View view = inflater.inflate(R.layout.item_settings_option, parent, false);

        return new ItemHolder(view);
    }

    /**
     * Looks up the title text and check image once per inflated row, so binding does not search
     * the view tree again.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView checkIcon;

        public ItemHolder(android.view.View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_top);
            checkIcon = itemView.findViewById(R.id.check_image);
        }
    }

    public interface OnItemFocusChangeListener{
        void onItemFocusChange(android.view.View v, int position, boolean hasFocus);
    }
    public interface OnItemClickListener{
        void onItemClick(android.view.View v,int position);
    }
}
