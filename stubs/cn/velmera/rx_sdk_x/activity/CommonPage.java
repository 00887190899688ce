// Stand-in for the velmera ad SDK's landing-page screen, cn.velmera.rx_sdk_x.activity.CommonPage
// (the SDK can't be had): a plain web view that opens the extra "url".
package cn.velmera.rx_sdk_x.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CommonPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
