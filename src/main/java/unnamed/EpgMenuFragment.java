/*
 * Menu fragment that hosts a MainView and turns that view's callbacks into playback requests on
 * the activity's LivePresenter. onCreateView builds the view, registers this fragment with
 * MenuManager, wires an EpgMenuListener and calls init. init fetches the presenter from the
 * hosting FdActivity once and then loads the view's data. Showing the fragment again reloads the
 * data, restores focus and restarts the MenuManager timer. Hiding it posts ChannelMenuDismiss and
 * resets part of the view's state. The mode and tip dialogs are created lazily and reused.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qy.kktv.BaseMenuFragment;
import com.qy.kktv.FdActivity;
import com.qy.kktv.home.channel.EpgMenuListener;
import com.qy.lekan.home.channel.MainView;
import com.qy.lekan.home.d.ChannelMenuDismiss;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.kktv.home.fuabc.UserHelper;
import com.qy.kktv.home.utils.EventPoster;
import com.qy.kktv.home.view.MenuManager;

import java.util.List;

public class EpgMenuFragment extends BaseMenuFragment {

    /**
     * Created in onCreateView and null before that, so cateGoryRequest and the listener-driven
     * paths need the view to exist first.
     */
    private MainView mainView;
    /**
     * Lets onResume set the initial focus only once, because later showings go through
     * onHiddenChanged instead.
     */
    private boolean firstResume = true;
    private ModeDialogFragment modeDialog;
    private SelfTipDialogFragment selfTipDialog;


    private FdActivity liveActivity;

    public void cateGoryRequest(int category) {
        mainView.cateGoryRequest(category);
    }

    public void discardFocus(){

    }

    public void init() {
        if(liveActivity == null){
            // The activity and presenter are looked up only while liveActivity is still null, so
            // the first call with an attached activity fixes them; mainView.initData still runs on
            // every call.
            liveActivity = (FdActivity) getLifecycleActivity();
            if(liveActivity != null){
                livePresenter = liveActivity.getLivePresenter();
            }
        }


        mainView.initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = new MainView(context);
        mainView.setPage(getActivity());
        MenuManager.getInstance().setMenu(EpgMenuFragment.this);
        mainView.setOnEpgMenuListener(new EpgMenuListener() {
            @Override
            public void hideSelf() {
                hideFragmentSelf();
            }

            @Override
            public void playShiftChannel(DataChannel channel, long timeMills,long endTime) {
                // The shift request is sent only when a presenter was found, but the menu hides in
                // either case.
                if(livePresenter != null){
                    livePresenter.playShiftTimeChannel(channel,timeMills,endTime);
                }

                hideSelf();
            }

            @Override
            public void showSearch() {
                showSearchDialog();
                hideSelf();
                discardFocus();
            }

            @Override
            public void onChangeChannel(DataChannel channel) {

                UserHelper.getInstance().getToken();
                // VIP channels return before hideSelf, so the menu stays open and nothing plays.
                if(channel.isVip()){
                    return;
                }
                if(livePresenter != null){
                    livePresenter.playLiveChannel(channel);
                }
                hideSelf();
            }

            @Override
            public void showChooseMode() {
                showSelfTipDialog();
                hideSelf();
            }
        });

        // Swallow all key events on the menu view
        mainView.setOnKeyListener((v, keyCode, event) -> {
            return true;
        });
        // init calls mainView.initData, so it must run after mainView is assigned above.
        init();
        return mainView;
    }

    public void initData(List<DataType> typeList, DataChannel dataChannel) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainView.destoryView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The view must exist before data and focus can be restored, so the visible branch checks
        // mainView; re-registering with MenuManager before resetTimer makes the timer apply to
        // this menu.
        if (!hidden && mainView != null){
            init();
            mainView.initFocus();
            MenuManager.getInstance().setMenu(EpgMenuFragment.this);
            MenuManager.getInstance().resetTimer();
        }else if(hidden){
            // Event bus subscribers learn that the channel menu closed before part of the view's
            // state is reset.
            EventPoster.getDefault().post(new ChannelMenuDismiss());
            mainView.resetSomeData();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume sets focus; firstResume is cleared even when mainView was still
        // null, so that case never gets a retry here.
        if(firstResume && mainView != null){
            mainView.initFocus();
        }
        firstResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();

    }



    /**
     * 显示模式选择弹出窗
     */
    public void showModeDialog(){
        // A single dialog instance is kept and shown again on later calls.
        if(modeDialog == null){
            modeDialog = ModeDialogFragment.newInstance();
        }
        if (getChildFragmentManager() != null){
            modeDialog.showSelf(getChildFragmentManager(),ModeDialogFragment.TAG);
        }
    }
    public void showSearchDialog(){
        TextUtils.isEmpty(UserHelper.getInstance().getToken());
    }
    public void showSelfTipDialog(){
        // Without a fragment manager, for example when the fragment is detached, the tip dialog is
        // neither created nor shown.
        if(getFragmentManager() == null){
            return;
        }
        if(selfTipDialog == null){
            selfTipDialog = SelfTipDialogFragment.newInstance();
        }
        selfTipDialog.showSelf(getFragmentManager(),ModeDialogFragment.TAG);
    }

    public void requestFocus() {
    }


    public MainView getMainView() {
        return mainView;
    }

    private LivePresenter livePresenter;
}
