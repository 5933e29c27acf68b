// Stand-in for the Selbevo payment SDK's SelbevoPaymentActivity (not served here): only the fields
// and the page client that the token and error listeners use. The stand-in SelbevoApiCall never
// opens it.
package com.selbevo.sdk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SelbevoPaymentActivity extends Activity {
    public long a;
    public long b;
    public WebView d;
    public View e;
    public View f;
    public String g;

    public class i extends WebViewClient {
        public i(Object unused) {
        }
    }
}
