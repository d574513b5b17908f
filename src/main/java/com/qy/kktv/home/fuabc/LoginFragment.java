package com.qy.kktv.home.fuabc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BaseKkDialog;

/**
 * The login dialog: a LoginView (QR login) in a dialog; the screen closes it on login success.
 */
public class LoginFragment extends BaseKkDialog {
    private LoginView loginView;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loginView = new LoginView(requireContext());
        return loginView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hide stops polling and the worker thread; without it polling would go on after the
        // dialog closes.
        if (loginView != null) {
            loginView.hide();
            loginView = null;
        }
    }
}
