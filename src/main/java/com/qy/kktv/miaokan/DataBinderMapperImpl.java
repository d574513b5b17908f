/*
 * Maps layout resource ids to generated binding classes for the data binding library.
 * getDataBinder turns an R.layout id into a dense local id through INTERNAL_LAYOUT_ID_LOOKUP,
 * switches on it, and builds the matching binding only when the root view's tag names the same
 * layout. getLayoutId does the reverse lookup from tag string to R.layout id through
 * InnerLayoutIdLookup, and convertBrIdToString turns binding variable ids into names through
 * InnerBrLookup. collectDependencies returns the mappers of the modules this one depends on, so
 * layouts that are not listed here can still be resolved by those mappers.
 */
package com.qy.kktv.miaokan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.system.miui.cool.iptv.R;

import tv.live.app.main.databinding.DialogCommonImageBinding;
import tv.live.app.main.databinding.KkliveMenuFragmentBinding;
import tv.live.app.main.databinding.FragmentMaincontentDefBinding;
import tv.live.app.main.databinding.LogoutLayoutBinding;
import tv.live.app.main.databinding.FragmentMaincontentHdliveBinding;
import tv.live.app.main.databinding.FragmentMaincontentKkliveBinding;
import tv.live.app.main.databinding.MiaokanMenuFragmentBinding;
import tv.live.app.main.databinding.DialogTrywatchCountdownBinding;
import tv.live.app.main.databinding.FragmentMaincontentMiaokanBinding;
import tv.live.app.main.databinding.DialogVipanimationBinding;
import tv.live.app.main.databinding.FragmentAppointmentAdvBinding;
import tv.live.app.main.databinding.FragmentMenuBinding;
import tv.live.app.main.databinding.FragmentAppointmentBinding;
import tv.live.app.main.databinding.FragmentPaySuccessBinding;
import tv.live.app.main.databinding.FragmentAppointmentKkliveBinding;
import tv.live.app.main.databinding.FragmentProductDialogBinding;
import tv.live.app.main.databinding.FragmentAudioMenuBinding;
import tv.live.app.main.databinding.FragmentProductDialogLxBinding;
import tv.live.app.main.databinding.FragmentCommonConfirmBinding;
import tv.live.app.main.databinding.FragmentProductRightsBinding;
import tv.live.app.main.databinding.FragmentCommondialogBinding;
import tv.live.app.main.databinding.FragmentSpecialChildBinding;
import tv.live.app.main.databinding.FragmentExitBinding;
import tv.live.app.main.databinding.FragmentTimeshiftBinding;
import tv.live.app.main.databinding.FragmentFrameBinding;
import tv.live.app.main.databinding.FragmentUpdateBinding;
import tv.live.app.main.databinding.FragmentMaincontentAudiovBinding;
import tv.live.app.main.databinding.FragmentXiriTestBinding;
import tv.live.app.main.databinding.DialogVipstreamBeforeCountdownBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 29 with no gaps, and 0 is never used, because SparseIntArray.get
   * returns 0 for a missing key and getDataBinder reads 0 as a layout this mapper does not own.
   */
  private static final int LAYOUT_DIALOGCOMMONIMAGE = 1;

  private static final int LAYOUT_DIALOGTRYWATCHCOUNTDOWN = 2;

  private static final int LAYOUT_DIALOGVIPANIMATION = 3;

  private static final int LAYOUT_DIALOGVIPSTREAMBEFORECOUNTDOWN = 4;

  private static final int LAYOUT_FRAGMENTAPPOINTMENT = 5;

  private static final int LAYOUT_FRAGMENTAPPOINTMENTADV = 6;

  private static final int LAYOUT_FRAGMENTAPPOINTMENTKKLIVE = 7;

  private static final int LAYOUT_FRAGMENTAUDIOMENU = 8;

  private static final int LAYOUT_FRAGMENTCOMMONCONFIRM = 9;

  private static final int LAYOUT_FRAGMENTCOMMONDIALOG = 10;

  private static final int LAYOUT_FRAGMENTEXIT = 11;

  private static final int LAYOUT_FRAGMENTFRAME = 12;

  private static final int LAYOUT_FRAGMENTMAINCONTENTAUDIOV = 13;

  private static final int LAYOUT_FRAGMENTMAINCONTENTDEF = 14;

  private static final int LAYOUT_FRAGMENTMAINCONTENTHDLIVE = 15;

  private static final int LAYOUT_FRAGMENTMAINCONTENTKKLIVE = 16;

  private static final int LAYOUT_FRAGMENTMAINCONTENTMIAOKAN = 17;

  private static final int LAYOUT_FRAGMENTMENU = 18;

  private static final int LAYOUT_FRAGMENTPAYSUCCESS = 19;

  private static final int LAYOUT_FRAGMENTPRODUCTDIALOG = 20;

  private static final int LAYOUT_FRAGMENTPRODUCTDIALOGLX = 21;

  private static final int LAYOUT_FRAGMENTPRODUCTRIGHTS = 22;

  private static final int LAYOUT_FRAGMENTSPECIALCHILD = 23;

  private static final int LAYOUT_FRAGMENTTIMESHIFT = 24;

  private static final int LAYOUT_FRAGMENTUPDATE = 25;

  private static final int LAYOUT_FRAGMENTXIRITEST = 26;

  private static final int LAYOUT_KKLIVEMENUFRAGMENT = 27;

  private static final int LAYOUT_LOGOUTLAYOUT = 28;

  private static final int LAYOUT_MIAOKANMENUFRAGMENT = 29;

  /**
   * Keys are R.layout ids and values are the local constants above; the capacity of 29 equals the
   * number of puts below. Adding a layout needs a new constant, a put here, a switch case in
   * getDataBinder and a tag entry in InnerLayoutIdLookup, all kept in step.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // For example, R.layout.fragment_menu is stored with value 18, so a later lookup of that id
    // lands on case LAYOUT_FRAGMENTMENU.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common_image, LAYOUT_DIALOGCOMMONIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_trywatch_countdown, LAYOUT_DIALOGTRYWATCHCOUNTDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_vipanimation, LAYOUT_DIALOGVIPANIMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_vipstream_before_countdown, LAYOUT_DIALOGVIPSTREAMBEFORECOUNTDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_appointment, LAYOUT_FRAGMENTAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_appointment_adv, LAYOUT_FRAGMENTAPPOINTMENTADV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_appointment_kklive, LAYOUT_FRAGMENTAPPOINTMENTKKLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_menu, LAYOUT_FRAGMENTAUDIOMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_common_confirm, LAYOUT_FRAGMENTCOMMONCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_commondialog, LAYOUT_FRAGMENTCOMMONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exit, LAYOUT_FRAGMENTEXIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_frame, LAYOUT_FRAGMENTFRAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maincontent_audiov, LAYOUT_FRAGMENTMAINCONTENTAUDIOV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maincontent_def, LAYOUT_FRAGMENTMAINCONTENTDEF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maincontent_hdlive, LAYOUT_FRAGMENTMAINCONTENTHDLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maincontent_kklive, LAYOUT_FRAGMENTMAINCONTENTKKLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maincontent_miaokan, LAYOUT_FRAGMENTMAINCONTENTMIAOKAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu, LAYOUT_FRAGMENTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pay_success, LAYOUT_FRAGMENTPAYSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_product_dialog, LAYOUT_FRAGMENTPRODUCTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_product_dialog_lx, LAYOUT_FRAGMENTPRODUCTDIALOGLX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_product_rights, LAYOUT_FRAGMENTPRODUCTRIGHTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_special_child, LAYOUT_FRAGMENTSPECIALCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_timeshift, LAYOUT_FRAGMENTTIMESHIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_update, LAYOUT_FRAGMENTUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_xiri_test, LAYOUT_FRAGMENTXIRITEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kklive_menu_fragment, LAYOUT_KKLIVEMENUFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.logout_layout, LAYOUT_LOGOUTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.miaokan_menu_fragment, LAYOUT_MIAOKANMENUFRAGMENT);
  }

  /**
   * Builds the binding for a single root view, or returns null when the layout is not listed here,
   * so that the caller can ask the dependency mappers instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // An id missing from the map yields 0, which skips the whole block and falls through to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The data binding build writes a tag of the form layout/<name>_0 on each layout root, and
      // every case below accepts only that one tag, so each layout has exactly one binding class.
      final Object tag = view.getTag();
      // A null tag means the view was not inflated from a data binding layout. This throws instead
      // of returning null, so a mapped layout that lost its tag fails at once.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch because every value stored in the lookup, 1 through 29, has its
      // own case.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGCOMMONIMAGE: {
          // equals is called on the literal rather than on the tag, so a tag that is not a String
          // simply fails the comparison and reaches the throw below.
          if ("layout/dialog_common_image_0".equals(tag)) {
            return new DialogCommonImageBinding(component, view);
          }
          // For example, passing dialog_common_image's id with a view tagged
          // layout/fragment_menu_0 ends here, and the message includes the received tag to show
          // the mismatch.
          throw new IllegalArgumentException("The tag for dialog_common_image is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTRYWATCHCOUNTDOWN: {
          if ("layout/dialog_trywatch_countdown_0".equals(tag)) {
            return new DialogTrywatchCountdownBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_trywatch_countdown is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVIPANIMATION: {
          if ("layout/dialog_vipanimation_0".equals(tag)) {
            return new DialogVipanimationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_vipanimation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVIPSTREAMBEFORECOUNTDOWN: {
          if ("layout/dialog_vipstream_before_countdown_0".equals(tag)) {
            return new DialogVipstreamBeforeCountdownBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_vipstream_before_countdown is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPOINTMENT: {
          if ("layout/fragment_appointment_0".equals(tag)) {
            return new FragmentAppointmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPOINTMENTADV: {
          if ("layout/fragment_appointment_adv_0".equals(tag)) {
            return new FragmentAppointmentAdvBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_appointment_adv is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPOINTMENTKKLIVE: {
          if ("layout/fragment_appointment_kklive_0".equals(tag)) {
            return new FragmentAppointmentKkliveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_appointment_kklive is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOMENU: {
          if ("layout/fragment_audio_menu_0".equals(tag)) {
            return new FragmentAudioMenuBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMONCONFIRM: {
          if ("layout/fragment_common_confirm_0".equals(tag)) {
            return new FragmentCommonConfirmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_common_confirm is invalid. Received: " + tag);
        }
        // fragment_commondialog and fragment_common_confirm (case 9) are separate layouts, and
        // each case compares against its own tag only.
        case  LAYOUT_FRAGMENTCOMMONDIALOG: {
          if ("layout/fragment_commondialog_0".equals(tag)) {
            return new FragmentCommondialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_commondialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXIT: {
          if ("layout/fragment_exit_0".equals(tag)) {
            return new FragmentExitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFRAME: {
          if ("layout/fragment_frame_0".equals(tag)) {
            return new FragmentFrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_frame is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINCONTENTAUDIOV: {
          if ("layout/fragment_maincontent_audiov_0".equals(tag)) {
            return new FragmentMaincontentAudiovBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maincontent_audiov is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINCONTENTDEF: {
          if ("layout/fragment_maincontent_def_0".equals(tag)) {
            return new FragmentMaincontentDefBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maincontent_def is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINCONTENTHDLIVE: {
          if ("layout/fragment_maincontent_hdlive_0".equals(tag)) {
            return new FragmentMaincontentHdliveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maincontent_hdlive is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINCONTENTKKLIVE: {
          if ("layout/fragment_maincontent_kklive_0".equals(tag)) {
            return new FragmentMaincontentKkliveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maincontent_kklive is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINCONTENTMIAOKAN: {
          if ("layout/fragment_maincontent_miaokan_0".equals(tag)) {
            return new FragmentMaincontentMiaokanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maincontent_miaokan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENU: {
          if ("layout/fragment_menu_0".equals(tag)) {
            return new FragmentMenuBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYSUCCESS: {
          if ("layout/fragment_pay_success_0".equals(tag)) {
            return new FragmentPaySuccessBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pay_success is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRODUCTDIALOG: {
          if ("layout/fragment_product_dialog_0".equals(tag)) {
            return new FragmentProductDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_dialog is invalid. Received: " + tag);
        }
        // fragment_product_dialog_lx is a layout separate from fragment_product_dialog (case 20),
        // with its own tag and its own binding class.
        case  LAYOUT_FRAGMENTPRODUCTDIALOGLX: {
          if ("layout/fragment_product_dialog_lx_0".equals(tag)) {
            return new FragmentProductDialogLxBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_dialog_lx is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRODUCTRIGHTS: {
          if ("layout/fragment_product_rights_0".equals(tag)) {
            return new FragmentProductRightsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_rights is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPECIALCHILD: {
          if ("layout/fragment_special_child_0".equals(tag)) {
            return new FragmentSpecialChildBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_special_child is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMESHIFT: {
          if ("layout/fragment_timeshift_0".equals(tag)) {
            return new FragmentTimeshiftBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timeshift is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUPDATE: {
          if ("layout/fragment_update_0".equals(tag)) {
            return new FragmentUpdateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_update is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTXIRITEST: {
          if ("layout/fragment_xiri_test_0".equals(tag)) {
            return new FragmentXiriTestBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_xiri_test is invalid. Received: " + tag);
        }
        case  LAYOUT_KKLIVEMENUFRAGMENT: {
          if ("layout/kklive_menu_fragment_0".equals(tag)) {
            return new KkliveMenuFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for kklive_menu_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGOUTLAYOUT: {
          if ("layout/logout_layout_0".equals(tag)) {
            return new LogoutLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for logout_layout is invalid. Received: " + tag);
        }
        // This is the last case, for the highest local id, 29.
        case  LAYOUT_MIAOKANMENUFRAGMENT: {
          if ("layout/miaokan_menu_fragment_0".equals(tag)) {
            return new MiaokanMenuFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for miaokan_menu_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Only unmapped layouts reach this line; a mapped layout either returns a binding above or
    // throws.
    return null;
  }

  /**
   * Variant for layouts inflated with several root views. For a mapped layout it only checks that
   * the first root has a tag, and it returns null in every case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is examined; the other roots are not checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id. A null tag or an unknown tag returns
   * 0, the same not-found value that getDataBinder uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here is what first loads InnerLayoutIdLookup, so its map is filled on the
    // first call rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes first because unboxing a missing entry would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a binding variable id; SparseArray.get yields null for any id outside 0 to
   * 3.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Supplies a new list on each call, holding the mappers of the dependency modules. The data
   * binding framework consults them for layouts and ids that this mapper does not know.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // This is the mapper that comes with the data binding base adapters library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // This is the mapper generated for the base module whose package this class imports.
    result.add(new com.norrovex.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the tag-to-layout table in a nested class so that it is built only when getLayoutId
   * first reads it.
   */
  public static class InnerLayoutIdLookup {
    /**
     * With an initial capacity of 29 the HashMap starts with 32 buckets and a threshold of 24 at
     * the default 0.75 load factor, so the 25th put resizes the table to 64 buckets.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Each key is the same tag string that getDataBinder compares against, so renaming a layout
      // means updating both places.
      sKeys.put("layout/dialog_common_image_0", R.layout.dialog_common_image);
      sKeys.put("layout/dialog_trywatch_countdown_0", R.layout.dialog_trywatch_countdown);
      sKeys.put("layout/dialog_vipanimation_0", R.layout.dialog_vipanimation);
      sKeys.put("layout/dialog_vipstream_before_countdown_0", R.layout.dialog_vipstream_before_countdown);
      sKeys.put("layout/fragment_appointment_0", R.layout.fragment_appointment);
      sKeys.put("layout/fragment_appointment_adv_0", R.layout.fragment_appointment_adv);
      sKeys.put("layout/fragment_appointment_kklive_0", R.layout.fragment_appointment_kklive);
      sKeys.put("layout/fragment_audio_menu_0", R.layout.fragment_audio_menu);
      sKeys.put("layout/fragment_common_confirm_0", R.layout.fragment_common_confirm);
      sKeys.put("layout/fragment_commondialog_0", R.layout.fragment_commondialog);
      sKeys.put("layout/fragment_exit_0", R.layout.fragment_exit);
      sKeys.put("layout/fragment_frame_0", R.layout.fragment_frame);
      sKeys.put("layout/fragment_maincontent_audiov_0", R.layout.fragment_maincontent_audiov);
      sKeys.put("layout/fragment_maincontent_def_0", R.layout.fragment_maincontent_def);
      sKeys.put("layout/fragment_maincontent_hdlive_0", R.layout.fragment_maincontent_hdlive);
      sKeys.put("layout/fragment_maincontent_kklive_0", R.layout.fragment_maincontent_kklive);
      sKeys.put("layout/fragment_maincontent_miaokan_0", R.layout.fragment_maincontent_miaokan);
      sKeys.put("layout/fragment_menu_0", R.layout.fragment_menu);
      sKeys.put("layout/fragment_pay_success_0", R.layout.fragment_pay_success);
      sKeys.put("layout/fragment_product_dialog_0", R.layout.fragment_product_dialog);
      sKeys.put("layout/fragment_product_dialog_lx_0", R.layout.fragment_product_dialog_lx);
      sKeys.put("layout/fragment_product_rights_0", R.layout.fragment_product_rights);
      sKeys.put("layout/fragment_special_child_0", R.layout.fragment_special_child);
      sKeys.put("layout/fragment_timeshift_0", R.layout.fragment_timeshift);
      sKeys.put("layout/fragment_update_0", R.layout.fragment_update);
      sKeys.put("layout/fragment_xiri_test_0", R.layout.fragment_xiri_test);
      sKeys.put("layout/kklive_menu_fragment_0", R.layout.kklive_menu_fragment);
      sKeys.put("layout/logout_layout_0", R.layout.logout_layout);
      sKeys.put("layout/miaokan_menu_fragment_0", R.layout.miaokan_menu_fragment);
    }
  }

  /**
   * Maps binding variable ids to the names used in the layouts; id 0, _all, is the data binding id
   * that stands for every property.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // The ids are consecutive from 0, which matches the SparseArray capacity of 4.
      sKeys.put(0, "_all");
      sKeys.put(1, "bindData");
      sKeys.put(2, "data");
      sKeys.put(3, "main_content");
    }
  }
}
