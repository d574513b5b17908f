/*
 * Shows a settings popup view filled with the streams of a ChannelStreamSource. onCreateView
 * inflates the layout, binds popupView in initView, registers the fragment with MenuManager and
 * then calls loadChannels, which copies the source's streams and current position into the popup.
 * Each time the fragment is shown again, it refocuses the popup, resets the menu timer and reloads
 * the streams. The first resume also sets the initial focus.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qy.kktv.BaseKkFragment;
import com.qy.lekan.home.d.KkVideoStream;
import com.qy.kktv.home.settings.SetPopupWindowViewKk;
import com.qy.kktv.home.view.MenuManager;

import java.util.List;

public class ChannelSourceFragment extends BaseKkFragment {
  private ChannelStreamSource streamSource;
  public ChannelSourceFragment() {
  }
  public ChannelSourceFragment(ChannelStreamSource streamSource) {
    this.streamSource = streamSource;
  }
  public static ChannelSourceFragment newInstance(ChannelStreamSource streamSource) {
    return new ChannelSourceFragment(streamSource);
  }
  /**
   * Cleared after the first onResume, so onResume sets the initial focus only once; later focus
   * comes from onHiddenChanged.
   */
  private boolean firstResume = true;
  private View rootView;
  private String pictUrl;
  private String pictTitle;
  private List<KkVideoStream> streams;
  private int curStreamPosition;
  private SetPopupWindowViewKk popupView;
  protected void initView() {
    popupView = rootView.findViewById(R.id.settings_classification_view);
    popupView.setFragmentManager(this);
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_settings_popup, container, false);
    MenuManager.getInstance().setMenu(this);
    initView();
    loadChannels();
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (popupView != null) {
      popupView.onDestroy();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    if (!hidden) {
      // popupView is null before onCreateView runs, so showing the fragment before its view exists
      // does nothing here.
      if (null != popupView) {
        popupView.initFocus();
        MenuManager.getInstance().setMenu(this);
        MenuManager.getInstance().resetTimer();
        loadChannels();
      }
    }
    super.onHiddenChanged(hidden);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (firstResume) {
      if (null != popupView)
        popupView.initFocus();
    }
    firstResume = false;
  }

  /**
   * Only stored here; the values reach the popup on the next loadChannels, for example when the
   * fragment is shown again.
   */
  public void setPictUrl(String url, String title) {
    this.pictUrl = url;
    this.pictTitle = title;
  }
  /**
   * Requires popupView, so this runs only after initView; it always opens left child 0. A fragment
   * the system made again has no source and loads nothing.
   */
  protected void loadChannels() {
    if (streamSource == null) {
      return;
    }
    streams = streamSource.getStreams();
    curStreamPosition = streamSource.getCurStreamPosition();
    popupView.setChannel(streams, curStreamPosition);
    popupView.setPictureUrl(pictUrl, pictTitle);
    popupView.channgeLeftChild(0);
  }
}
