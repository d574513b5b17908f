/*
 * Builds and binds a fixed settings menu of fifteen SetBean rows. Each row's id is its index, and
 * its label is chosen by matching the index against SettingDialog constants. The row at
 * selectPosition is drawn selected on bind unless boxUser is set. The holder bound at position 0
 * is kept as firstHolder so its title can be rewritten through refreshFirst. updateColor restyles
 * a holder for its focus state and records it as lastHolder, while click and focus events go to
 * the registered listeners.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.lekan.home.d.SetBean;
import com.qy.kktv.home.view.ItemFocusListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsMenuAdapter extends RecyclerView.Adapter<SettingsMenuAdapter.SettingsViewHolder> {

  private int selectPosition = 0;
  private List<SetBean> items = new ArrayList<>();
  private SettingsMenuAdapter.OnItemClickListener itemClickListener;
  private OnItemFocusChangeListener itemFocusChangeListener;
  private ItemFocusListener itemFocusListener;
  private LayoutInflater inflater;
  private Context context;
  private RecyclerView.ViewHolder firstHolder;
  private SettingsViewHolder lastHolder;
  /**
   * When true, the bind-time selection highlight is skipped for every row.
   */
  private boolean boxUser;

  public SettingsMenuAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  public RecyclerView.ViewHolder getFirstHolder() {
    return firstHolder;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public RecyclerView.ViewHolder getLastHolder() {
    return lastHolder;
  }

  /**
   * Rebuilds the list in place without notifying the adapter, so the shown rows change only when
   * the caller refreshes them.
   */
  public void initData(int currentChannelIndex, int channelSum) {
    items.clear();
    for (int i = 0; i < 15; i++) {
      SetBean item = new SetBean();
      item.setId(i);
      switch (i) {
        case SettingDialog.SOURCE:
          // -1 means no current channel; otherwise the index is shown one-based, so index 0 of 3
          // channels gives (1/3).
          if (currentChannelIndex != -1) {
            item.setName("信号源(" + (currentChannelIndex + 1) + "/" + channelSum + ")");
          } else {
            item.setName("信号源");
          }
          break;
        case SettingDialog.DECODE:
          item.setName("解码方式");
          break;
        case SettingDialog.RATIO:
          item.setName("画面比例");
          break;
        case SettingDialog.COLLECT:
          item.setName("收藏频道");
          break;
        case SettingDialog.REVERSE:
          item.setName("反转上下键");
          break;
        case SettingDialog.REGION:
          item.setName("省份设置");
          break;
        case SettingDialog.BOOT_CHANNEL:
          item.setName("启动频道");
          break;
        case SettingDialog.AUTO_BOOT:
          item.setName("开机自启动");
          break;
        case SettingDialog.SOURCE_MEMORY:
          item.setName("源记忆设置");
          break;
        case SettingDialog.HIDE:
          item.setName("频道隐藏");
          break;
        case SettingDialog.WIFI:
          item.setName("WIFI传源");
          break;
        case SettingDialog.CLEAR_SELF:
          item.setName("清空自建");
          break;
        case SettingDialog.RESET:
          item.setName("重置应用");
          break;
        case SettingDialog.UPDATE:
          item.setName("检查更新");
          break;
        case SettingDialog.EXIT:
          item.setName("退出程序");
          break;
      }
      items.add(item);
    }
  }

  /**
   * Changes only the title text of the given holder and ignores holders of any other type; it is
   * meant for the holder from getFirstHolder.
   */
  public void refreshFirst(RecyclerView.ViewHolder vh, String title) {
    if (vh instanceof SettingsMenuAdapter.SettingsViewHolder) {
      ((SettingsMenuAdapter.SettingsViewHolder) vh).titleView.setText(title);
    }
  }

  public void setBoxUser(boolean boxUser) {
    this.boxUser = boxUser;
  }

  public void setData(int currentChannelIndex, int channelSum) {
    initData(currentChannelIndex, channelSum);
  }

  public void setOnItemClickListener(SettingsMenuAdapter.OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
    this.itemFocusChangeListener = listener;
  }

  public void setOnItemViewFocusedListener(ItemFocusListener listener) {
    this.itemFocusListener = listener;
  }

  public void setSelectPosition(int pos) {
    this.selectPosition = pos;
  }

  /**
   * Always resets to the normal colour with the divider hidden. Focused without needFocus then
   * shows the divider and the selected colour; focused with needFocus, or unfocused, stays normal.
   */
  public void updateColor(
      RecyclerView.ViewHolder updateHolder, boolean hasFocus, boolean needFocus) {
    if (updateHolder instanceof SettingsViewHolder) {
      lastHolder = (SettingsViewHolder) updateHolder;
      lastHolder.titleView.setTextColor(context.getResources().getColor(R.color.home_left_normal));
      lastHolder.dividerView.setVisibility(View.GONE);
      if (hasFocus) {
        if (needFocus) {
          lastHolder.titleView.setTextColor(context.getResources().getColor(R.color.home_left_normal));
        } else {
          lastHolder.dividerView.setVisibility(View.VISIBLE);
          lastHolder.titleView
              .setTextColor(context.getResources().getColor(R.color.settings_select_txt));
        }
      }
    }
  }

  @SuppressLint("RecyclerView")
  @Override
  public void onBindViewHolder(SettingsViewHolder holder, int position) {
    SetBean settingsItem = items.get(position);
    if (settingsItem != null) {
      holder.titleView.setText(settingsItem.getName());
    }
    // Example: with selectPosition 4 and boxUser false, row 4 is drawn with the divider and
    // selected colour. Every other row, and every row for box users, is reset to normal, because
    // holders are recycled.
    if (!boxUser && selectPosition == position) {
      updateColor(holder, true, false);
    } else {
      holder.titleView.setTextColor(context.getResources().getColor(R.color.home_left_normal));
      holder.dividerView.setVisibility(View.GONE);
    }
    // Updated each time position 0 is bound, so it follows the latest holder used for the first
    // row.
    if (position == 0) {
      firstHolder = holder;
    }
    // Listeners are replaced on each bind and report the position as it was bound.
    holder.itemView.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (itemClickListener != null) {
              itemClickListener.onItemClick(holder, v, position);
            }
          }
        });
    holder.itemView.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {

          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            // Both focus listeners are notified if set, the position-only one first.
            if (itemFocusChangeListener != null) {
              itemFocusChangeListener.onItemFocusChange(v, position, hasFocus);
            }
            if (itemFocusListener != null) {
              itemFocusListener.onItemFocusChanged(v, holder, position, hasFocus);
            }
          }
        });
  }

  @Override
  public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.item_settings_menu, parent, false);
    return new SettingsViewHolder(itemView);
  }

  /**
   * Receives the holder, the clicked view and the bound position of a clicked row.
   */
  public interface OnItemClickListener {

    void onItemClick(RecyclerView.ViewHolder recyclerHolder, View v, int position);
  }

  public interface OnItemFocusChangeListener {

    void onItemFocusChange(View v, int position, boolean hasFocus);
  }

  public class SettingsViewHolder extends RecyclerView.ViewHolder {

    private View dividerView;
    private TextView titleView;

    public SettingsViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.title);
      dividerView = itemView.findViewById(R.id.divider_menu);
    }
  }
}
