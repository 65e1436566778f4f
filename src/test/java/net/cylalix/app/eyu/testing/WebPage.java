package net.cylalix.app.eyu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.Method;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A page of the in-app browser and the calls its script makes to the app's bridge (jslistener). */
public final class WebPage {

    private WebPage() {
    }

    /** The browser showing url (a path of the stand-in), as an app of the work tab opens it. */
    public static X5BrowserActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class);
        intent.putExtra("url", System.getProperty("eyu.server") + path);
        return Robolectric.buildActivity(X5BrowserActivity.class, intent).setup().get();
    }

    /** The page's script calls jslistener.name(args), numbers as the page passes them (int, long). */
    public static void call(X5BrowserActivity browser, String name, Object... args) throws Exception {
        Object bridge = shadowOf((WebView) ((X5WebView) browser.findViewById(R.id.webView)).getView()).getJavascriptInterface("jslistener");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }
}
