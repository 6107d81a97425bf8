// Stand-in for the app's runtime (not its maker's code): a WebView whose client raises name_OverrideUrl.
package anywheresoftware.b4a.objects;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.BA;

public class WebViewWrapper extends ViewWrapper<WebView> {
    public void Initialize(BA ba, String eventName) {
        WebView webView = new WebView(ba.context);
        // Only OverrideUrl is raised from this client; B4A's WebView also raises PageFinished,
        // which never comes here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return Boolean.TRUE.equals(ba.raiseEvent(view, eventName + "_overrideurl", url));
            }
        });
        setObject(webView);
    }

    public void setZoomEnabled(boolean enabled) {
        getObject().getSettings().setBuiltInZoomControls(enabled);
    }

    public void LoadHtml(String html) {
        getObject().loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF8", null);
    }
}
