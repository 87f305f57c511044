/*
 * Tab page that shows the web address passed to newInstance in a fresh WebView.
 */
package com.app.grlh.ui.grow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

// 成长页中的网页标签页
public class TabContentFragment extends Fragment {

    private static final String EXTRA_URL = "url";

    /**
     * The address travels in the arguments bundle, so it survives the fragment being recreated.
     */
    public static TabContentFragment newInstance(String url) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_URL, url);
        TabContentFragment fragment = new TabContentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // getArguments is null unless the fragment was created through newInstance, which this
        // line relies on.
        webView.loadUrl(getArguments().getString(EXTRA_URL));
        return webView;
    }
}
