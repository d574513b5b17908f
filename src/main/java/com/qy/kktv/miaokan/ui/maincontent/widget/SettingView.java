/*
 * Shows the settings items in a vertical grid, using a SettingAdapter filled from
 * SettingDataProvider in initItems. Each valid selection is reported and passed to an
 * OnSettingSelectListener. Clicks on two item types start the update check or the app reset
 * through SdkInitializer. getData reads the selected item, and the isXxxSelected helpers compare
 * its type. init only stores a FragmentManager and channel state in public fields.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.Presenter;

import com.qy.kktv.miaokan.ui.widget.CarveLineVerticalGridView;
import com.norrovex.uicompat.scale.ScaleSizeUtil;

import core.live.client.main.adapter.listener.ItemClickListener;
import tv.live.app.main.sdk.SdkInitializer;
import core.app.module.feature.ui.settings.adapter.SettingAdapter;
import core.app.module.feature.ui.settings.model.SettingDataProvider;
import core.app.module.feature.ui.settings.model.SettingItem;
import shared.base.core.player.CurrentChannelState;
import core.common.lib.util.ReportManager;

public class SettingView extends CarveLineVerticalGridView implements OnChildSelectedListener, ItemClickListener {

    public CurrentChannelState player;
    public interface OnSettingSelectListener{
        void onSettingSelected(SettingItem data);
    }

    //外部监听
    public OnSettingSelectListener selectCall;

    public FragmentManager fragmentManager;

    @Override
    public void initItems() {
        //网格布局上下边距
        setPadding(0, ScaleSizeUtil.getInstance().scaleHeight(78),
                0,ScaleSizeUtil.getInstance().scaleHeight(78));
        // 设配器
        presenter = new SettingAdapter();
        // The view registers as both click and child-selection listener, so onItemClicked and
        // onChildSelected below receive the grid's events.
        presenter.setOnItemViewClickedListener(this);
        setOnChildSelectedListener(this);
        setAdapter(presenter);

        // The items are set after the adapter is attached, and the list is fetched from
        // SettingDataProvider each time initItems runs.
        presenter.setData(SettingDataProvider.getItems());
    }

    //刷新选中位置
    public void refreshSelection(){
        // The update is posted so it runs after pending layout, when getSelectedPosition gives the
        // latest selection. The instanceof check also skips a null presenter.
        post(new Runnable() {
            @Override
            public void run() {
                if(presenter instanceof SettingAdapter){
                    ((SettingAdapter)presenter).updateSelection(getSelectedPosition());
                }
            }
        });
    }

    //初始化
    public void init(FragmentManager fm,
                     CurrentChannelState player){
        this.fragmentManager = fm;
        this.player = player;
    }

    public SettingItem getData(){
        // Returns null when nothing is selected (-1), when presenter is null, or when the position
        // is out of range, e.g. position 5 with only 5 items.
        int select = getSelectedPosition();
        if(select>=0 && presenter!=null &&
                select<presenter.getItemCount()){
            return (SettingItem) presenter.getItem(select);
        }
        return null;
    }

    /**
     * 是否选中关于我们
     */
    public boolean isAboutUsSelected(){
        SettingItem data = getData();
        if(data==null){
            return false;
        }
        // Types are compared by their enum names, and a null item gives false; isPersonalSelected
        // and isSelfBuildSelected below work the same way.
        return TextUtils.equals(data.getType().name(), SettingItem.Type.Type_AboutUs.name());
    }

    /**
     * 是否选中个人信息
     */
    public boolean isPersonalSelected(){
        SettingItem data = getData();
        if(data==null){
            return false;
        }
        return TextUtils.equals(data.getType().name(), SettingItem.Type.Type_Personal.name());
    }

    /**
     * 是否选择自建频道
     */
    public boolean isSelfBuildSelected(){
        SettingItem data = getData();
        if(data==null){
            return false;
        }
        return TextUtils.equals(data.getType().name(), SettingItem.Type.Type_SelfBuild.name());
    }

    @Override
    public void onItemClicked(View view, int pos, Presenter.ViewHolder itemViewHolder, Object object) {
        if(object instanceof SettingItem){
            SettingItem item = (SettingItem)object;
            // Only these two types act on click; a click on any other type is ignored here.
            if(item.getType()== SettingItem.Type.Type_Other){
                SdkInitializer.checkForUpdate(getContext());
            }else if(item.getType()== SettingItem.Type.Type_AppReset){
                SdkInitializer.handleAppReset(getContext());
            }
        }
    }

    @Override
    public void onChildSelected(ViewGroup parent, View view, int position, long id) {
        // The bounds check guards the lookup. Each valid selection is reported first, and the
        // listener is called only if it is set and the item is a SettingItem.
        if(position>=0 && position<presenter.getItemCount()){
            ReportManager.getInstance().onItemSelected();
            //回调
            Object data = presenter.getItem(position);
            if(selectCall!=null && (data instanceof SettingItem)){
                selectCall.onSettingSelected((SettingItem)data);
            }
        }
    }

    /**
     * 数据监听
     */
    public void setSelectCall( OnSettingSelectListener selectCall){
        // Replaces any earlier listener; passing null stops the callbacks.
        this.selectCall = selectCall;
    }

    public SettingView(Context context) {
        super(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
