/*
 * Builds the channel menu screen: it inflates one layout and splits it into category, channel,
 * program and region panels, plus a share-group panel and a second panel that each hand focus back
 * here. The constructor finds the views, schedules the feedback QR block and creates the panels.
 * Callers then run initData, which fills the panels and finds the current category and channel,
 * and then initFocus, which sets panel visibility and focus and finally installs the listeners.
 * Those listeners move focus between panels and swap which panel shows when a category is picked.
 * They share typeList, currentType, selectedChannel and channelIndex. Region picks go through a
 * main-looper Handler.
 */
package com.qy.kktv.home.channel;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qy.kktv.R;
import com.qy.lekan.home.d.AreaEntity;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.kktv.home.utils.CategoryUtil;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.view.TimerManager;
import com.qy.lekan.home.channel.SetCenterView;

import java.util.List;

import base.app.core.util.QrCodeUtil;

import unnamed.DisFocusListener;
import unnamed.ConfigManager;
import unnamed.OverBoardListener;
import unnamed.LivePresenter;
import unnamed.RegionManager;

/**
 * Implements the click, OverBoardListener and DisFocusListener callbacks so child views can hand
 * focus and navigation back to this view.
 */
public class MainView extends FrameLayout implements View.OnClickListener, OverBoardListener, DisFocusListener {
    /**
     * Set by findPosition and by category selection from List.indexOf, so it is -1 when the
     * channel is not in the list; initFocus uses it to focus the channel row.
     */
    private int channelIndex;  //列表全局索引
    /**
     * Captured in initData from LivePresenter; category selection looks this channel up in the
     * newly chosen category's list.
     */
    private DataChannel currentChannel; //当前播放频道
    /**
     * Shown only while the program panel is open; clicking it goes back to the category menu.
     */
    private View programTip;

    /**
     * The category_tip view; clicking it opens the program panel, and it is hidden whenever the
     * program panel or a region category is shown.
     */
    private View noDataView;

    //框架布局
    private FrameLayout channelLayout; //频道布局
    private FrameLayout programLayout; //节目预约，提醒布局
    private ConstraintLayout categoryLayout;//菜单布局
    private FrameLayout regionLayout;//区域栏目布局


    //布局view
    private CategoryView categoryView;
    private ProgramView programView;
    private ChannelView channelView;
    private RegionView regionView;


    /**
     * Filled by initData from ChannelDataManager; category positions from CategoryView index
     * directly into this list.
     */
    private List<DataType> typeList; //分类数据
    private DataType currentType; //当前分类
    /**
     * Last channel picked in the channel panel, or the first channel of a newly chosen category;
     * showProgram does nothing while this is null.
     */
    private DataChannel selectedChannel; //当前选中频道

    /**
     * Handed to channelView and programView by value inside initListener, so setOnEpgMenuListener
     * has to be called before initFocus for those panels to receive it.
     */
    private EpgMenuListener epgMenuListener;

    //二维码
    private ImageView qrImage;
    private TextView feedbackText;

    /**
     * Bound to the main looper, so region updates it delivers run on the UI thread; only messages
     * with what == 2 are acted on.
     */
    private Handler messageHandler;
    private BuildAddView buildAddView;
    private SetCenterView setCenterView;


    /**
     * dp_95 converted to pixels; passed to programView.requestFocus when focus steps right from a
     * channel into the program panel.
     */
    private int programFocusOffset;
    private View qrContainer;
    private ImageView loadingIcon;

    public MainView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The null check means repeated calls keep the first handler and any messages already queued
     * on it.
     */
    private void createHandler() {
        if (messageHandler == null) {
            messageHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        if (msg.what == 2) {
                            // msg.obj must be an AreaEntity; selectedItem in the region listener
                            // puts the region object there.
                            channelView.updateData((AreaEntity) msg.obj, LivePresenter.getCurrentPlayChannel());
                        }
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * Assumes loadingIcon's drawable is an AnimationDrawable; any other drawable makes the cast
     * throw ClassCastException.
     */
    private void showLoadingIndicator(boolean isShow) {
        AnimationDrawable drawable = (AnimationDrawable) loadingIcon.getDrawable();
        if (isShow) {
            drawable.start();
        } else {
            drawable.stop();
        }
    }


    public MainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come first, since every findViewById below looks inside the inflated
        // channel_main layout.
        LayoutInflater.from(context).inflate(R.layout.channel_main, this);
        createHandler();
        buildAddView = findViewById(R.id.cms_view);
        setCenterView = findViewById(R.id.set_view);
        // Both panels call back onDisFocus, which returns focus to the category list.
        setCenterView.setDisFocus(this);
        buildAddView.setDisFocus(this);
        categoryLayout = findViewById(R.id.category_layout);
        channelLayout = findViewById(R.id.channel_layout);
        programLayout = findViewById(R.id.program_layout);
        regionLayout = findViewById(R.id.region_layout);
        qrImage = findViewById(R.id.qr_image);
        feedbackText = findViewById(R.id.feed_back_tip);
        loadingIcon = findViewById(R.id.loading_icon);
        qrContainer = findViewById(R.id.qr_container);
        feedbackText.setText(ConfigManager.getInstance().getFeedBackTip());
        // Pixel size of dp_300, used as the QR bitmap's side length.
        int dimension = (int) getResources().getDimension(R.dimen.dp_300);
        // The QR code is only built when the config gives a feedback address; otherwise the whole
        // QR block stays hidden.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getFeedBackPic())) {
            qrImage.setImageBitmap(QrCodeUtil.createQrCode(ConfigManager.getInstance().getFeedBackPic(), dimension, 0));
            // The QR block becomes visible 3000 ms after construction, through a runnable posted
            // to this view's queue.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCodeView(true);
                }
            }, 3000);
        } else {
            qrImage.setVisibility(GONE);
            feedbackText.setVisibility(GONE);
            qrContainer.setVisibility(GONE);
        }
        // The region panel stays hidden until a region category is chosen or found in initFocus.
        regionLayout.setVisibility(GONE);
        programFocusOffset = (int) getResources().getDimension(R.dimen.dp_95);
        programTip = findViewById(R.id.show_top_menu);
        programTip.setOnClickListener(this);
        noDataView = findViewById(R.id.category_tip);
        noDataView.setOnClickListener(this);
        // These three views, like category_tip, open the program panel through onClick.
        findViewById(R.id.show_programs).setOnClickListener(this);
        findViewById(R.id.show_programs_title).setOnClickListener(this);
        findViewById(R.id.show_programs_second).setOnClickListener(this);
        // The panels must exist before showLoadingIndicator and before any call to initData, initFocus or
        // initListener.
        initView();
        showLoadingIndicator(true);
    }

    /**
     * A position of -1 is what onDisFocus passes; the null check covers calls made before initView
     * has created the category panel.
     */
    public void categoryRequest(int position) {
        if (categoryView != null) {
            categoryView.requestFocus(position);
        }
    }

    public void clearSetView() {
        if (setCenterView != null) {
            setCenterView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the program panel holds a receiver to release; the other panels are left untouched.
     */
    public void destroyView() {
        programView.unregisterReceiver();
    }

    /**
     * When the category has no channels, noDataView is hidden and the channel panel and
     * channelIndex are left as they were. Otherwise the category is highlighted and channelIndex
     * is found. Example: in a self-build category, a channel at list index 2 gives channelIndex 3,
     * and a missing channel gives -1 + 1 = 0.
     */
    public void findPosition(DataType type, DataChannel channel) {
        if (type == null) {
            return;
        }
        List<DataChannel> list = ChannelDataManager.getInstance().getDataTypeList(type);
        if (list == null || list.size() == 0) {
            noDataView.setVisibility(GONE);
            return;
        }
        // Gives -1 when the type is not in typeList; that value is passed on to updateData as it
        // is.
        int categoryIndex = typeList.indexOf(type);
        categoryView.updateData(typeList, categoryIndex);
        // Any exception from the lookup resets channelIndex to 0 instead of leaving the previous
        // value.
        try {
            channelIndex = list.indexOf(channel);
            if (CategoryUtil.isSelfBuildCategory(type)) {
                channelIndex = channelIndex + 1;
            }
        } catch (Exception e) {
            channelIndex = 0;
            e.printStackTrace();
        }
        channelLayout.setVisibility(View.VISIBLE);
        // For a region category the panels show the region named by the channel's region code,
        // with that channel passed along so it can be marked.
        if (channel != null && type != null && CategoryUtil.isRegion(type)) {
            AreaEntity entity = RegionManager.getInstance().getRegionByCode(channel == null ? "" : channel.getRegion());
            regionView.updateRegion(entity);
            channelView.updateData(entity, channel);
        } else {
            channelView.updateData(type);
        }
    }

    /**
     * Each panel's own initData runs before the shared data is read. If no category is current,
     * the first shown type is used, and with an empty or null typeList findPosition is skipped.
     */
    public void initData() {
        categoryView.initData();
        channelView.initData();
        programView.initData();
        regionView.initData();
        currentChannel = LivePresenter.getCurrentPlayChannel();
        typeList = ChannelDataManager.getInstance().getShowTypeList();
        if (typeList != null && typeList.size() != 0) {
            // This local shadows the currentType field, so the field is not set here; initFocus
            // assigns it.
            DataType currentType = LivePresenter.getmCurrentCategory();
            if (currentType == null) {
                currentType = typeList.get(0);
            }
            findPosition(currentType, currentChannel);
        }

    }

    /**
     * The category menu is shown and the program and share-group panels are hidden before focus is
     * placed, so each call starts from the same layout.
     */
    public void initFocus() {
        categoryLayout.setVisibility(View.VISIBLE);
        programLayout.setVisibility(GONE);
        buildAddView.setVisibility(GONE);
        channelLayout.setBackground(getResources().getDrawable(R.drawable.bg_channel));
        programTip.setVisibility(View.GONE);
        //默认焦点 当前频道
        DataChannel playChannel = LivePresenter.getCurrentPlayChannel();
        currentType = LivePresenter.getmCurrentCategory();
        if (playChannel != null && currentType != null && CategoryUtil.isRegion(currentType)) {
            //地区栏目
            noDataView.setVisibility(GONE);
            regionLayout.setVisibility(View.VISIBLE);
            // -1 is passed instead of channelIndex, so the channel panel chooses the row itself in
            // the region case.
            channelView.requestFocus(-1);
        } else if (playChannel == null || currentType == null || !CategoryUtil.isRegion(currentType)) {
            //非地区栏目
            noDataView.setVisibility(View.VISIBLE);
            regionLayout.setVisibility(GONE);
            // The channel panel is only made visible by findPosition when the category had
            // channels, so focus is requested only in that case.
            if (channelLayout.getVisibility() == VISIBLE) {
                channelView.requestFocus(channelIndex);
            }
        }
        // Listeners are installed last, after currentType and the visibility state are set.
        initListener();
    }

    /**
     * Each call replaces every panel listener. The category callback reads typeList without a null
     * check, so initData has to run before a category can be selected.
     */
    public void initListener() {
        channelView.setEpglistener(epgMenuListener);
        categoryView.setCategorySelectItem(new CategoryView.OnCategorySelectListener() {

            @Override
            public void hideSelf() {
                if (MainView.this.epgMenuListener != null) {
                    MainView.this.epgMenuListener.hideSelf();
                }
            }

            @Override
            public void itemSelect(int position) {

                // A negative position shows setCenterView and leaves every other panel as it is.
                if (position < 0) {
                    setCenterView.setVisibility(View.VISIBLE);
                    return;
                }
                setCenterView.setVisibility(View.GONE);
                TimerManager.getInstance().resetTimer();
                currentType = typeList.get(position);
                programLayout.setVisibility(GONE);
                buildAddView.setVisibility(GONE);
                if (MainView.this.channelView == null || typeList == null || typeList.size() == 0 || position < 0) {
                    return;
                }
                DataType dataType = null;
                if (typeList.size() > position && position >= 0) {
                    dataType = typeList.get(position);
                }
                channelLayout.setVisibility(View.VISIBLE);
                List<DataChannel> list = ChannelDataManager.getInstance().getDataTypeList(dataType);
                // With an empty or null list, selectedChannel keeps its previous value and the
                // loading animation is stopped.
                if (list != null && list.size() != 0) {
                    selectedChannel = list.get(0);
                } else {
                    noDataView.setVisibility(GONE);
                    showLoadingIndicator(false);
                }
                // A null list makes indexOf throw, and the catch sets -1; a channel missing from
                // the list also gives -1.
                try {
                    channelIndex = list.indexOf(currentChannel);
                } catch (Exception e) {
                    channelIndex = -1;
                    e.printStackTrace();
                }
                // Exactly one of three layouts is chosen: region (channel plus region panels),
                // share group (buildAddView alone), or an ordinary category (channel panel with
                // the loading animation).
                if (CategoryUtil.isRegion(dataType)) {
                    //地区栏目
                    noDataView.setVisibility(GONE);
                    showLoadingIndicator(false);
                    channelLayout.setVisibility(View.VISIBLE);
                    regionLayout.setVisibility(VISIBLE);
                    // A region category always opens on the first region, with the playing channel
                    // passed so it can be marked if present.
                    channelView.updateData(RegionManager.getInstance().getFirstRegion(), LivePresenter.getCurrentPlayChannel());
                    regionView.refresh();
                } else if (CategoryUtil.isShareGroup(dataType)) {
                    buildAddView.setVisibility(VISIBLE);
                    channelLayout.setVisibility(GONE);
                    regionLayout.setVisibility(GONE);
                    programLayout.setVisibility(GONE);
                } else {
                    //非地区栏目  未选中频道 默认查看第一个
                    showLoadingIndicator(true);
                    noDataView.setVisibility(View.VISIBLE);
                    regionLayout.setVisibility(GONE);

                    channelLayout.setVisibility(View.VISIBLE);
                    channelView.updateData(dataType);
                }

            }

            @Override
            public void rightRequest(DataType type) {
                if (CategoryUtil.isRegion(type)) {
                    //地区栏目
                    if (!regionView.requestFocus(-1)) {
                        //地区栏目 无焦点 从二级分类请求
                        categoryView.requestFocus(-1);
                    }
                } else {
                    if (CategoryUtil.isShareGroup(type)) {
                        buildAddView.request();
                    } else {
                        channelView.requestFocus(-1);
                    }
                }
            }
        });
        channelView.setChannelSelectItem(new ChannelView.OnChannelSelectListener() {

            @Override
            public void hideSelf() {
                if (MainView.this.epgMenuListener != null) {
                    MainView.this.epgMenuListener.hideSelf();
                }
            }

            @Override
            public boolean isShowProgram() {
                return programLayout.getVisibility() == VISIBLE;
            }


            @Override
            public void itemSelect(DataChannel channel, boolean hasFocus, int type) {
                TimerManager.getInstance().resetTimer();
                selectedChannel = channel;
                //如果是地区栏目
                if (channel == null || CategoryUtil.isRegion(currentType)) {
                    noDataView.setVisibility(GONE);
                } else {
                    if (programLayout.getVisibility() == VISIBLE) {
                        //栏目菜单是可见 显示节目信息
                        noDataView.setVisibility(GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }


                // With the program panel open, the two-argument updateData is used instead of the
                // one-argument call.
                if (programLayout.getVisibility() == VISIBLE) {
                    programView.updateData(channel, true);
                } else {
                    programView.updateData(channel);
                }
            }

            @Override
            public void overStep(int state, DataType currentType) {
                if (state == 2) {
                    //从频道请求 到节目预约
                    if (CategoryUtil.isRegion(currentType)) {
                        return;
                    }
                    if (categoryLayout.getVisibility() == View.VISIBLE) {
                    }
                    if (programLayout.getVisibility() == VISIBLE) {
                    }
                    noDataView.setVisibility(GONE);
                    programLayout.setVisibility(View.VISIBLE);
                    programTip.setVisibility(View.VISIBLE);
                    channelLayout.setBackgroundResource(R.drawable.bg_channel_focus);
                    // When the program panel cannot take focus, focus goes back to the first
                    // channel row. The category menu is still hidden afterwards.
                    if (!programView.requestFocus(programFocusOffset)) {
                        //无数据 重新请求
                        channelView.requestFocus(0);
                    }
                    categoryLayout.setVisibility(GONE);

                } else if (state == 0) {
                    //频道上移 到二级分类 地区栏目除外
                    if (CategoryUtil.isRegion(currentType)) {
                        regionView.requestFocus(-1);
                        return;
                    }
                    showCategory();
                }
            }

            @Override
            public void programRequest(DataChannel currentChannel) {
                if (currentChannel != null) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    programLayout.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(GONE);
                    updateProgram(currentChannel);
                    programView.requestFocus(-1);
                }

            }

            @Override
            public void showChooseMode() {
                if (epgMenuListener != null) {
                    epgMenuListener.showChooseMode();
                }
            }
        });
        programView.setEpglistener(epgMenuListener);
        // Program focus returns to the channel panel only while it is visible. Each program move
        // resets the shared timer.
        programView.setProgramRequest(new ProgramView.ProgramRequestListener() {
            @Override
            public void channelRequestFocus() {

                if (channelView.isVisible()) {
                    channelView.requestFocus(-1);
                }
            }

            @Override
            public void itemSelect() {
                TimerManager.getInstance().resetTimer();
            }
        });

        // overstepBorder sends type 0 to the category list and type 2 to the channel panel, and
        // returns false for any other type so the region panel handles the move itself.
        regionView.setRegionView(new RegionListener() {
            @Override
            public boolean isChannelVisible() {
                return channelLayout.getVisibility() == VISIBLE;
            }


            @Override
            public boolean overstepBorder(int type, int position) {
                if (type == 0) {
                    //移动到二级目录
                    categoryView.requestFocus(-1);
                    return true;
                } else if (type == 2) {
                    //移动到频道
                    channelView.requestFocus(-1);
                    return true;
                }
                return false;
            }

            @Override
            public void hideRightTip() {

            }

            // Any pending update is removed before a new one is queued 40 ms later. Example: three
            // region moves within 40 ms produce one channel-panel update, for the last region.
            @Override
            public void selectedItem(Object region, int current, int position) {
                TimerManager.getInstance().resetTimer();
                messageHandler.removeMessages(2);
                Message message = messageHandler.obtainMessage();
                message.what = 2;
                message.obj = region;
                message.arg1 = position;
                message.arg2 = current;
                messageHandler.sendMessageDelayed(message, 40);

            }

            @Override
            public void showRightTip() {

            }

            @Override
            public boolean isInit() {
                return false;
            }

            @Override
            public void setIsInit(boolean isInit) {

            }
        });
    }


    /**
     * Creates the four panel controllers and binds each to its layout; ProgramView also gets this
     * view. The panels must exist before any init or listener method runs.
     */
    public void initView() {

        programView = new ProgramView(this);
        programView.initView(programLayout);
        programLayout.setVisibility(GONE);
        channelView = new ChannelView();
        channelView.initView(channelLayout);
        categoryView = new CategoryView();
        categoryView.initView(categoryLayout);
        regionView = new RegionView();
        regionView.initView(regionLayout);
    }

    /**
     * Three ids and category_tip open the program panel; the two title ids return to the category
     * menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_tip:
            case R.id.show_programs_second:
            case R.id.show_programs:
                showProgram();
                break;
            case R.id.show_top_menu:
            case R.id.show_programs_title:
                showCategory();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDisFocus() {
        categoryRequest(-1);
    }

    /**
     * Only which 0 with state 3 moves focus, into the channel panel; every other combination is
     * ignored.
     */
    @Override
    public void overBoard(int state, int which) {
        if (which == 0) {
            if (state == 3) {
                //到子视图
                channelView.requestFocus(-1);
            }
        }
    }


    /**
     * Clears the program panel and the share-group panel's text; the category, channel and region
     * panels keep their state.
     */
    public void resetSomeData() {
        programView.reset();
        buildAddView.clearTxt();
    }

    public void setOnEpgMenuListener(EpgMenuListener epgMenuListener) {
        this.epgMenuListener = epgMenuListener;
    }

    /**
     * 显示 分类菜单
     */
    public void showCategory() {
        // Undoes what showProgram sets: the category menu returns, the program panel and its tip
        // hide, and the channel background goes back to the plain drawable.
        categoryLayout.setVisibility(View.VISIBLE);
        programLayout.setVisibility(GONE);
        programTip.setVisibility(View.GONE);
        channelLayout.setBackground(getResources().getDrawable(R.drawable.bg_channel));
        categoryView.requestFocus(-1);
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示二维码
     *
     * @param visible
     */
    public void showCodeView(boolean visible) {
        // The image, tip text and container are always switched together, so the QR block never
        // shows in part.
        if (visible) {
            qrImage.setVisibility(View.VISIBLE);
            feedbackText.setVisibility(View.VISIBLE);
            qrContainer.setVisibility(View.VISIBLE);
        } else {
            qrImage.setVisibility(GONE);
            feedbackText.setVisibility(GONE);
            qrContainer.setVisibility(GONE);
        }
    }

    /**
     * 显示节目编辑
     */
    public void showProgram() {
        // Opens the program panel for the last picked channel and hides the category menu, so the
        // program and channel panels share the screen.
        if (selectedChannel != null) {
            categoryLayout.setVisibility(View.GONE);
            programLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(GONE);
            channelLayout.setBackground(getResources().getDrawable(R.drawable.bg_channel_focus));
            programTip.setVisibility(View.VISIBLE);
            updateProgram(selectedChannel);
            programView.requestFocus(-1);
        }
    }

    /**
     * Uses the one-argument updateData, the same call itemSelect makes when the program panel is
     * closed.
     */
    public void updateProgram(DataChannel currentChannel) {
        programView.updateData(currentChannel);
    }


}
