/*
 * Loads the URL given to newInstance in a WebView. The fragment swaps itself out for a fresh
 * MyAccount when the header back arrow or the hardware back key is pressed. The URL is stored in
 * the fragment arguments so it survives recreation, and onCreateView reads it back and trims it
 * before loading.
 */
package com.welraro.consultant.my_account.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.welraro.consultant.R;

/**
 * Shows a web page (terms, about us) inside the dashboard. Back returns to My account.
 */
public class WebViewUtilityFragment extends Fragment {

    public static WebViewUtilityFragment newInstance(String url) {
        WebViewUtilityFragment fragment = new WebViewUtilityFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> back());
        WebView webView = rootView.findViewById(R.id.web_view);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Precondition: the fragment must come from newInstance. Without the url argument, this
        // line throws a NullPointerException.
        webView.loadUrl(getArguments().getString("url").trim());
        return rootView;
    }

    private void back() {
        // The fragment uses replace rather than popping the back stack, and adds no back-stack
        // entry, so MyAccount is rebuilt from scratch in the same container.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, MyAccount.newInstance()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus to receive key events. This is redone on every resume because
        // focus can move elsewhere while the fragment is paused.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_UP is handled, so one press runs back() once rather than once for the
            // down event and again for the up event.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            return false;
        });
    }
}
