/*
 * MainView builds a channel menu of side-by-side columns for categories, regions, channels and
 * programs, each driven by a helper object that initView creates and attaches to a container from
 * the inflated layout. The constructor inflates the layout, wires click handling and optionally
 * shows a feedback QR code. Callers then use initData to load the visible categories and locate
 * the playing channel, and initFocus to choose the focused column and install the selection
 * listeners. Selections flow from the category list to the channel list and on to the program
 * list, while region picks are delayed through a main-thread Handler. The fields currentType,
 * selectedChannel and channelIndex carry the last selection between these callbacks.
 */
package com.qy.lekan.home.channel;

import android.content.Context;
import android.graphics.Bitmap;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.qy.lekan.home.R;
import com.qy.lekan.home.d.AreaEntity;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.FocusMenuRight;
import com.qy.kktv.home.channel.BuildAddView;
import com.qy.kktv.home.channel.CategoryView;
import com.qy.kktv.home.channel.ChannelView;
import com.qy.kktv.home.channel.EpgMenuListener;
import com.qy.kktv.home.channel.ProgramView;
import com.qy.kktv.home.channel.RegionListener;
import com.qy.kktv.home.channel.RegionView;
import com.qy.kktv.home.utils.AppUtils;
import com.qy.kktv.home.utils.CategoryUtil;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.view.TimerManager;
import com.qy.lekan.home.utils.AnimationUtil;

import java.util.List;

import base.app.core.util.QrCodeUtil;
import unnamed.ConfigManager;
import unnamed.DisFocusListener;
import unnamed.LivePresenter;
import unnamed.OverBoardListener;
import unnamed.RegionManager;
import unnamed.ToastUtil;

/**
 * Acts as the DisFocusListener for the settings view and the build-add view, which receive it in
 * the constructor, so that leaving either of them returns focus to the category list.
 */
public class MainView extends FrameLayout implements View.OnClickListener, OverBoardListener, DisFocusListener {
	

	private ConstraintLayout	categoryContainer;
	private FrameLayout channelContainer;
	private FrameLayout	programContainer;
	private FrameLayout	regionContainer;
	private View			qrLabel;

	/**
	 * Expanded width in pixels of the category column, read from home_menu_left_width;
	 * showCategory animates the column back to this width, and showRightContent animates it down
	 * to 0.
	 */
	private int	contentWidth	= 0;
	private EpgMenuListener				epgMenuListener;
	private ChannelView					channelView;
	private CategoryView				categoryView;
	private ProgramView					programView;
	private RegionView					regionView;
	private SetRightView				setRightView;
	private BuildAddView				buildAddView;
	private DataChannel					selectedChannel;
	private DataChannel					currentChannel;
	private List<DataType>			dataTypes;
	/**
	 * Clicking the category or sub panel collapses the category column and opens the right side
	 * with a null type, so showRightPanel takes its non-region branch.
	 */
	private OnClickListener	contentClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showRightContent(null);
		}

	};
	/**
	 * Passed to programView.requestFocus when the right panel opens; if that request fails, focus
	 * falls back to the channel list at index 0.
	 */
	private int				focusOffset;
	private View			categoryPanel;
	private View			subPanel;
	private View			programPanel;
	private ImageView		qrImage;
	private TextView		feedbackText;
	private DataType		currentType;
	/**
	 * Position of the playing channel in the current category's list, or -1 when it is absent; for
	 * self-built categories it is shifted up by one, and initFocus focuses this position.
	 */
	private int				channelIndex;

	public MainView(Context context) {
		this(context, null, 0);
	}

	public MainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is inflated without a parent and then added by hand; the menu panel's height
		// becomes nine tenths of the screen, with integer division applied first, e.g. 1080 / 10 *
		// 9 = 972.
		View view = LayoutInflater.from(context).inflate(R.layout.view_mainview, null);
		if (view != null) {
			addView(view);
			View menuPanel = view.findViewById(R.id.main_menu_panel);
			menuPanel.getLayoutParams().height = AppUtils.getScreenHeight(context) / 10 * 9;
		}

		// The handler must exist before initListener runs, because region selections post delayed
		// messages to it.
		createHandler();
		categoryPanel = findViewById(R.id.main_category_panel);
		subPanel = findViewById(R.id.main_sub_panel);
		buildAddView = findViewById(R.id.main_buildView);
		setRightView = findViewById(R.id.setView);
		setRightView.setDisFocus(this);
		buildAddView.setDisFocus(this);
		categoryContainer = findViewById(R.id.mainview_category_container);
		channelContainer = findViewById(R.id.mainview_channel_container);
		programContainer = findViewById(R.id.mainview_program_container);
		regionContainer = findViewById(R.id.mainview_region_container);
		qrImage = findViewById(R.id.mainview_code_image);
		feedbackText = findViewById(R.id.feedback_text);
		qrLabel = findViewById(R.id.mainview_qr_label);
		
		feedbackText.setText(ConfigManager.getInstance().getFeedBackTip());

		contentWidth = (int) getResources().getDimension(R.dimen.home_menu_left_width);
		categoryContainer.getLayoutParams().width = contentWidth;
		int qrSize = (int) getResources().getDimension(R.dimen.home_code_size);
		// The QR code is built from getFeedBackPic and shown only when that value is set.
		if (!TextUtils.isEmpty(ConfigManager.getInstance().getFeedBackPic())) {
			Bitmap bitmap = QrCodeUtil.createQrCode(ConfigManager.getInstance().getFeedBackPic(), qrSize, 0);
			qrImage.setImageBitmap(bitmap);
			// Posted on this view, so the QR block appears on the UI thread about three seconds
			// after construction.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showCodeView(true);
				}
			}, 3000);
		} else {
			qrImage.setVisibility(View.GONE);
			feedbackText.setVisibility(View.GONE);
			qrLabel.setVisibility(View.GONE);
		}
		// The region column stays hidden until a region category is chosen or focused.
		regionContainer.setVisibility(View.GONE);
		focusOffset = (int) getResources().getDimension(R.dimen.program_focus_offset);

		programPanel = findViewById(R.id.main_program_panel);
		programPanel.setOnClickListener(this);
		findViewById(R.id.main_back_category).setOnClickListener(this);
		categoryPanel.setOnClickListener(contentClickListener);
		subPanel.setOnClickListener(contentClickListener);
		// initView must run here, before initData or initFocus, because those methods use the
		// helper objects it creates.
		initView();
		showIndi(true);
	}

	private Handler		handler;

	/**
	 * Creates the handler at most once and binds it to the main looper, so message 2 updates the
	 * channel list on the UI thread whatever thread posts it.
	 */
	private void createHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					if (msg != null) {
						switch (msg.what) {
						case 2:
							// delayed region selection: show the channels of the chosen area
							// The area arrives as the message object, and the channel passed in is
							// the one playing now, so the list can mark it inside the new area.
							channelView.updateData((AreaEntity) msg.obj, LivePresenter.getCurrentPlayChannel());
							break;

						default:
							break;
						}
					}
					super.handleMessage(msg);
				}
			};
		}
	}

	/**
	 * Collapses the category column to zero width with an animation and then opens the program
	 * side for the given type.
	 */
	private void showRightContent(DataType type) {
		AnimationUtil.doViewWidthAnimation(categoryContainer, 0);
		showRightPanel(type);
	}

	public void cateGoryRequest(int index) {
		if (categoryView != null) {
			categoryView.requestFocus(index);
		}
	}

	public void clearSetView() {
		if (setRightView != null) {
			setRightView.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses programView, so it may only be called after initView has run.
	 */
	public void destoryView() {
		programView.unregisterReceiver();
	}

	/**
	 * Selects the category that holds a channel and loads its channel list. It returns early when
	 * the type is null or has no channels, leaving the category list untouched. Example: a channel
	 * at index 3 of a self-built category gives channelIndex 4, and a channel that is missing
	 * there gives -1 + 1 = 0.
	 */
	public void findPosition(DataType type, DataChannel channel) {
		if (type==null) {
			return;
		}
		List<DataChannel> channels = ChannelDataManager.getInstance().getDataTypeList(type);
		if (channels == null || channels.size() == 0) {
			return;
		}
		// If the type is not among dataTypes, indexOf yields -1 and that value is passed on to the
		// category view.
		int index = dataTypes.indexOf(type);
		categoryView.updateData(dataTypes, index);
		try {
			channelIndex = channels.indexOf(channel);
			if (CategoryUtil.isSelfBuildCategory(type)) {
				channelIndex++;
			}
		} catch (Exception e) {
			channelIndex = 0;
			e.printStackTrace();
		}

		channelContainer.setVisibility(View.VISIBLE);
		// For a region category, the area is found from the playing channel's region code, and
		// both the region column and the channel list switch to that area with the channel marked.
		if (channel != null && type != null && CategoryUtil.isRegion(type)) {
			AreaEntity areaEntity = RegionManager.getInstance()
					.getRegionByCode(channel == null ? "" : channel.getRegion());
			regionView.updateRegion(areaEntity);
			channelView.updateData(areaEntity, channel);
		} else {
			channelView.updateData(type);
		}
	}

	/**
	 * Each helper reloads first; then the playing channel and the visible category list are read,
	 * and dataTypes must be set before findPosition, which calls indexOf on it. With no current
	 * category, the first visible type is used.
	 */
	public void initData() {
		categoryView.initData();
		channelView.initData();
		programView.initData();
		regionView.initData();
		currentChannel = LivePresenter.getCurrentPlayChannel();
		dataTypes = ChannelDataManager.getInstance().getShowTypeList();
		contentWidth = (int) getResources().getDimension(R.dimen.home_menu_left_width);
		categoryContainer.getLayoutParams().width = contentWidth;
		
		if (dataTypes != null && dataTypes.size() != 0) {
			DataType first = null;
			DataType currType = LivePresenter.getmCurrentCategory();
			if (currType == null) {
				first = dataTypes.get(0);
			} else {
				first = currType;
			}
			 findPosition(first, currentChannel);
		}

	}

	/**
	 * 初始化焦点位置
	 */
	public void initFocus() {
		// Resets the columns to the category state: categories shown, and programs, the build-add
		// view and the program panel hidden.
		categoryContainer.setVisibility(View.VISIBLE);
		programContainer.setVisibility(View.GONE);
		buildAddView.setVisibility(View.GONE);
		programPanel.setVisibility(View.GONE);
		categoryPanel.setVisibility(View.VISIBLE);

		DataChannel currentChannel = LivePresenter.getCurrentPlayChannel();
		currentType = LivePresenter.getmCurrentCategory();
		// A region category with a playing channel focuses the channel list at -1; otherwise the
		// stored channelIndex is focused, but only while the channel column is visible.
		if (currentChannel != null && currentType != null
				&& CategoryUtil.isRegion(currentType)) {
			regionContainer.setVisibility(View.VISIBLE);
			channelView.requestFocus(-1);
		} else {
			regionContainer.setVisibility(View.GONE);
			if (channelContainer.getVisibility() == View.VISIBLE) {
				channelView.requestFocus(channelIndex);
			}
		}
		// Listeners are installed on every call, replacing the ones set by any earlier initFocus.
		initListener();

	}

	/**
	 * Wires the helper objects to each other; it needs initView to have run and epgMenuListener to
	 * be set first, since that listener is handed over here.
	 */
	public void initListener() {
		channelView.setEpglistener(epgMenuListener);
		categoryView.setCategorySelectItem(new CategoryView.OnCategorySelectListener() {

			@Override
			public void itemSelect(int position) {
				// A negative position opens the settings view instead of loading a category.
				if (position < 0) {
					setRightView.setVisibility(View.VISIBLE);
					setRightView.showDataByAnimate();
					return;
				} else {
					setRightView.setVisibility(View.GONE);
				}
				TimerManager.getInstance().resetTimer();
				// currentType changes before the guards below, so later channel selections use
				// this category even when the method then returns early.
				currentType = dataTypes.get(position);
				programContainer.setVisibility(View.GONE);
				buildAddView.setVisibility(View.GONE);
				if (channelView == null || dataTypes == null || dataTypes.size() == 0 || position < 0) {
					return;
				}
				DataType type = null;
				if (dataTypes != null) {
					if (dataTypes.size() > position && position >= 0) {
						type = dataTypes.get(position);
					}
				}
				channelContainer.setVisibility(View.VISIBLE);
				List<DataChannel> channels = ChannelDataManager.getInstance().getDataTypeList(type);
				if (channels == null || channels.size() == 0) {
					showIndi(false);
				} else {
					// With an empty list, selectedChannel keeps its previous value.
					selectedChannel = channels.get(0);
				}
				try {
					// The index is looked up for currentChannel, the playing channel saved by
					// initData.
					channelIndex = channels.indexOf(currentChannel);
				} catch (Exception e) {
					channelIndex = -1;
					e.printStackTrace();
				}
				// Region categories show the region column and the first region's channels; share
				// groups show only the build-add view; other categories show their plain channel
				// list.
				if (CategoryUtil.isRegion(type)) {
					showIndi(false);
					channelContainer.setVisibility(View.VISIBLE);
					regionContainer.setVisibility(View.VISIBLE);
					AreaEntity entity = RegionManager.getInstance().getFirstRegion();
					channelView.updateData(entity, LivePresenter.getCurrentPlayChannel());
					regionView.refresh();
				} else if (CategoryUtil.isShareGroup(type)) {
					buildAddView.setVisibility(View.VISIBLE);
					channelContainer.setVisibility(View.GONE);
					regionContainer.setVisibility(View.GONE);
					programContainer.setVisibility(View.GONE);
				} else {
					showIndi(true);
					regionContainer.setVisibility(View.GONE);
					channelContainer.setVisibility(View.VISIBLE);
					channelView.updateData(type);
				}
			}

			@Override
			public void hideSelf() {
				if (epgMenuListener != null) {
					epgMenuListener.hideSelf();
				}
			}

			@Override
			public void rightRequest(DataType type) {
				// Moving right from a region category tries the region column first, and if it
				// cannot take focus, focus stays in the category list.
				if (CategoryUtil.isRegion(type)) {
					if (!regionView.requestFocus(-1)) {
						categoryView.requestFocus(-1);
					}
				} else if (CategoryUtil.isShareGroup(type)) {
					buildAddView.request();
				} else {
					channelView.requestFocus(-1);
				}
			}
		});
		channelView.setChannelSelectItem(new ChannelView.OnChannelSelectListener() {

			@Override
			public void showChooseMode() {
				if (epgMenuListener != null) {
					epgMenuListener.showChooseMode();
				}
			}

			@Override
			public void programRequest(DataChannel channel) {
				if (channel != null) {
					categoryContainer.setVisibility(View.VISIBLE);
					programContainer.setVisibility(View.VISIBLE);
					updateProgram(channel);
					programView.requestFocus(-1);
					AnimationUtil.alphaIn(programPanel);
					programPanel.setVisibility(View.VISIBLE);
					feedbackText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void itemSelect(final DataChannel channel, boolean hasChannel, int position) {
				TimerManager.getInstance().resetTimer();
				selectedChannel = channel;
				if (channel != null && !CategoryUtil.isRegion(currentType)) {
					if (programContainer.getVisibility() != View.VISIBLE) {
					}
				}
				// While the program column is open, the update passes true; otherwise the
				// single-argument updateData is used.
				if (programContainer.getVisibility() == View.VISIBLE) {
					programView.updateData(channel, true);
				} else {
					programView.updateData(channel);
				}
			}

			@Override
			public boolean isShowProgram() {
				return programContainer.getVisibility() == View.VISIBLE;
			}

			@Override
			public void hideSelf() {
				if (epgMenuListener != null) {
					epgMenuListener.hideSelf();
				}
			}

			@Override
			public void overStep(int direction, DataType currentType) {
				if (direction == 2) {
					showRightContent(currentType);
				} else if (direction == 0) {
					if (CategoryUtil.isRegion(currentType)) {
						regionView.requestFocus(-1);
					} else {
						showCategory();
					}
				}
			}
		});

		programView.setEpglistener(epgMenuListener);
		programView.setProgramRequest(new ProgramView.ProgramRequestListener() {

			@Override
			public void itemSelect() {
				TimerManager.getInstance().resetTimer();
			}

			@Override
			public void channelRequestFocus() {
				// Focus goes back to the channel list only if it is visible.
				if (channelView.isVisible()) {
					channelView.requestFocus(-1);
				}
			}
		});
		regionView.setRegionView(new RegionListener() {
			
			@Override
			public boolean overstepBorder(int direction, int position) {
				if (direction == 0) {
					categoryView.requestFocus(-1);
					showCategory();
					return true;
				} else if (direction == 2) {
					channelView.requestFocus(-1);
					return true;
				}
				return false;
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
			
			@Override
			public void selectedItem(Object region, int previous, int position) {
				TimerManager.getInstance().resetTimer();
				// Removing pending message 2 before posting a new one means that fast scrolling
				// through regions loads only the last one, 40 ms after the last pick; the handler
				// reads only obj, not arg1 or arg2.
				handler.removeMessages(2);
				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = region;
				message.arg1 = position;
				message.arg2 = previous;
				handler.sendMessageDelayed(message, 40);
			}
			
			@Override
			public void hideRightTip() {
				
			}
			
			@Override
			public boolean isChannelVisible() {
				return channelContainer.getVisibility() == View.VISIBLE;
			}
		});
	}

	private void showIndi(boolean b) {
	}

	/**
	 * Builds the helper objects and binds each to its container. The category view must exist
	 * before it is handed to setRightView and given its focus-right callback.
	 */
	public void initView() {
		programView = new ProgramView(this);
		programView.initView(programContainer);
		programContainer.setVisibility(View.GONE);
		channelView = new ChannelView();
		channelView.initView(channelContainer);
		categoryView = new CategoryView();
		categoryView.initView(categoryContainer);
		setRightView.setTypeView(categoryView);
		categoryView.setFocusMenuRight(new FocusMenuRight() {
			
			@Override
			public void focusRight() {
				// Moving right from the category list sends focus into the settings menu.
				setRightView.reqMenuSet();
			}
		});
		regionView = new RegionView();
		regionView.initView(regionContainer);

	}

	/**
	 * The listener reaches the channel and program views only when initListener runs, so it must
	 * be set before initFocus.
	 */
	public void setOnEpgMenuListener(EpgMenuListener listener) {
		epgMenuListener = listener;
	}


	public void setPage(FragmentActivity activity) {
		setRightView.setMainActivity(activity);
	}

	/**
	 * Restores the category column to its full width, hides the program column and panel if shown,
	 * fades in the category panel and focuses the category list.
	 */
	public void showCategory() {
		AnimationUtil.doViewWidthAnimation(categoryContainer, contentWidth);
		categoryContainer.setVisibility(View.VISIBLE);
		if (programContainer.getVisibility() == View.VISIBLE) {
			programContainer.setVisibility(View.GONE);
		}
		if (programPanel.getVisibility() == View.VISIBLE) {
			programPanel.setVisibility(View.GONE);
		}
		AnimationUtil.alphaIn(categoryPanel);
		categoryView.requestFocus(-1);
	}

	/**
	 * The QR image, its label and the feedback text always change visibility together.
	 */
	public void showCodeView(boolean show) {
		if (show) {
			qrImage.setVisibility(View.VISIBLE);
			feedbackText.setVisibility(View.VISIBLE);
			qrLabel.setVisibility(View.VISIBLE);
		}else {
			qrImage.setVisibility(View.GONE);
			feedbackText.setVisibility(View.GONE);
			qrLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until a channel has been selected; unlike programRequest, it hides the category
	 * column completely.
	 */
	public void showProgram() {
		if (selectedChannel != null) {
			categoryContainer.setVisibility(View.GONE);
			programContainer.setVisibility(View.VISIBLE);
			updateProgram(selectedChannel);
			programView.requestFocus(-1);
		}
	}

	public void updateProgram(DataChannel channel) {
		programView.updateData(channel);
	}

	@Override
	public void onClick(View v) {
		// Both the program panel and the back control return to the category column.
		switch (v.getId()) {
		case R.id.main_program_panel:
		case R.id.main_back_category:
			showCategory();
			break;

		}
	}

	@Override
	public void onDisFocus() {
		// Hands focus back to the category list after the settings or build-add view releases it.
		cateGoryRequest(-1);
	}

	/**
	 * Hides the category panel and shows the program list, or only fades in the
	 * program panel when the type is a region.
	 */
	void showRightPanel(DataType type) {
		if (type!=null &&CategoryUtil.isRegion(type)) {
			categoryPanel.setVisibility(View.GONE);
			AnimationUtil.alphaIn(programPanel);
		} else {
			programContainer.setVisibility(View.VISIBLE);
			programPanel.setVisibility(View.VISIBLE);
			categoryPanel.setVisibility(View.GONE);
			// If the program list cannot take focus at focusOffset, focus moves to the channel
			// list at index 0.
			if (!programView.requestFocus(focusOffset)) {
				channelView.requestFocus(0);
			}
		}
	}

	@Override
	public void overBoard(int direction, int position) {
		switch (position) {
		case 0:
			if (direction == 3) {
				channelView.requestFocus(-1);
			}
			break;
		case 2:
			ToastUtil.show("5");
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the program view's state and the build-add view's text.
	 */
	public void resetSomeData() {
		programView.reset();
		buildAddView.clearTxt();
	}

}
