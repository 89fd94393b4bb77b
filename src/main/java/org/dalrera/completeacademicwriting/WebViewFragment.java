/*
 * Builds a WebView in code, turns JavaScript on and loads the "address" argument, so arguments
 * with that key must be set before the view is created. The WebView and the address are passed to
 * the host on every onCreateView. A missing "mainLessons" flag reads as false and leaves the title
 * as it was.
 */
package org.dalrera.completeacademicwriting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * Shows the page at the "address" argument, an interactive lesson, and keeps its links inside
 * the WebView. The host receives the WebView and the address through OnDataPass.
 */
public class WebViewFragment extends Fragment {

    public interface OnDataPass extends TasksDetailsFragment.OnDataPass {
    }

    OnDataPass dataPasser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnDataPass; any other host fails this cast with a
        // ClassCastException on attach.
        dataPasser = (OnDataPass) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String address = getArguments().getString("address");

        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(address);

        dataPasser.onDataPass(webView, address);
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments().getBoolean("mainLessons")) {
            getActivity().setTitle(getString(R.string.online_lessons_title));
        }
    }
}
