/*
 * Builds a full-screen dialog around a WebView with JavaScript on, which loads the given URL under
 * a title. The setters must run before onCreateView, since the fields are read only once there.
 * closeable and refreshable default to false and the share option to true. Close dismisses the
 * dialog, refresh reloads the current page, and share sends the page's current URL as plain text
 * through a chooser titled with the page title.
 */
package com.galdetia.doraemon.fragment.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.repaas.fitness.sevenfitness.R;

/**
 * Full-screen web page with a title bar. The bar shows a close button when closeable, a refresh
 * button when refreshable and a share button (the option) unless hidden.
 */
public class WebFragment extends DialogFragment {

    private String title;
    private String url;
    private boolean optionVisible = true;
    private boolean closeable;
    private boolean refreshable;

    public WebFragment() {
        // Set in the constructor so it applies before the dialog is created: no title area, and
        // the app theme instead of a dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOptionVisible(boolean optionVisible) {
        this.optionVisible = optionVisible;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ((TextView) view.findViewById(R.id.web_title)).setText(title);

        // Final so the refresh and share listeners below can use it.
        final WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        View closeButton = view.findViewById(R.id.web_close);
        // GONE rather than INVISIBLE, so a hidden button takes no room in the title bar.
        closeButton.setVisibility(closeable ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View refreshButton = view.findViewById(R.id.web_refresh);
        refreshButton.setVisibility(refreshable ? View.VISIBLE : View.GONE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        View optionButton = view.findViewById(R.id.web_option);
        optionButton.setVisibility(optionVisible ? View.VISIBLE : View.GONE);
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads webView.getUrl() at tap time, so the shared link is the page shown now,
                // after any navigation, not the starting url.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                startActivity(Intent.createChooser(share, title));
            }
        });
        return view;
    }
}
