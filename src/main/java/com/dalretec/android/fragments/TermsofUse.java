/*
 * Loads one bundled HTML asset into a WebView, chosen by the integer "T&C" argument that
 * TermsAndConditionFragment sets, while a progress dialog stays up until a page finishes loading.
 */
package com.dalretec.android.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalretec.android.R;

public class TermsofUse extends Fragment {
    public WebView webView;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.web_view, container, false);
        webView=view.findViewById(R.id.webview);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle; a bundle without the key reads as
        // 0 and opens the terms page.
        int pos = bundle.getInt("T&C");
        progressDialog = ProgressDialog.show(getContext(), "Rabbit Movies", "Loading...");


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The isShowing check matters because onPageFinished fires again for every later
                // page opened from a link.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same WebView and returning true keeps navigation inside
                // the fragment instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // A value outside 0 to 3 loads no page, so onPageFinished never runs to dismiss the
        // dialog.
        switch (pos){
            case 0:
                webView.loadUrl("file:///android_asset/termsofUse.html");
                break;
            case 1:
                webView.loadUrl("file:///android_asset/privacyPolicy.html");
                break;
            case 2:
                webView.loadUrl("file:///android_asset/refundPolicy.html");
                break;
            case 3:
                webView.loadUrl("file:///android_asset/aboutRabbit.html");
                break;
        }

        return view;
    }
}
