/*
 * WebView subclass whose constructors build on the application context and set up pinch zoom
 * without on-screen zoom buttons. They also turn off file access and plugins, and on API levels 11
 * to 16 remove three named JavaScript interfaces. pauseForActivity and resumeFromActivity pair
 * with the host activity's pause and resume. destroy also clears a static framework field that was
 * looked up by reflection when the class loaded. SslErrorClient cancels each TLS error, reports it
 * to a weakly held listener and then replaces the page with about:blank.
 */
package com.evvevik.magictrader.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("ClickableViewAccessibility")
public class SecuredWebView extends WebView {
    /**
     * Static field of the framework BrowserFrame class, looked up once; it stays null where that
     * class or field is absent.
     */
    private static Field configCallbackField;

    private ZoomButtonsController zoomButtons = null;

    static {
        try {
            Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            configCallbackField = browserFrameClass.getDeclaredField("sConfigCallback");
            configCallbackField.setAccessible(true);
        } catch(Exception e) {
            // Ignore, so configCallbackField will be null
        }
    }
    public SecuredWebView(Context context, AttributeSet attrs){
        // The application context keeps the view from holding a reference to the activity that
        // inflated it.
        super(context.getApplicationContext(), attrs);
        enableZoomControls();

        disableFileAccess();
        disablePlugins();

        removeUnsafeJsInterfaces();
    }

    public SecuredWebView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context.getApplicationContext(), attrs, defStyleAttr);
        enableZoomControls();

        disableFileAccess();
        disablePlugins();

        removeUnsafeJsInterfaces();
    }

    private void removeUnsafeJsInterfaces(){
        // Applies only from API 11 up to, but not including, 17; any failure is printed and
        // construction continues.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            try {
                this.removeJavascriptInterface("searchBoxJavaBridge_");
                this.removeJavascriptInterface("accessibility");
                this.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    public void pauseForActivity(Activity activity) {
        // A finishing activity loads about:blank instead of pausing. Otherwise the view pauses,
        // and pauseTimers stops timers for all WebViews in the process.
        if(activity.isFinishing())
            loadUrl("about:blank");
        else {
            onPause();
            pauseTimers();
        }
    }

    public void resumeFromActivity(Activity activity) {
        // Timers resume before onResume, the reverse of the pause order.
        resumeTimers();
        onResume();
    }

    @Override
    public void destroy() {
        super.destroy();

        try {
            // Nulling the static field drops what it holds once the view is destroyed; a
            // reflection failure is rethrown unchecked.
            if(configCallbackField != null)
                configCallbackField.set(null, null);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void disableFileAccess(){
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
    }

    private void disablePlugins(){
        getSettings().setPluginState(WebSettings.PluginState.OFF);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableZoomControls() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
        } else {
            // Below API 11, the zoom controller is fetched by reflection; on failure zoomButtons
            // stays null.
            loadZoomButtonsController();
        }
    }

    private void loadZoomButtonsController() {
        try {
            Class WebViewClass = Class.forName("android.webkit.WebView");
            Method m = WebViewClass.getMethod("getZoomButtonsController");
            zoomButtons = (ZoomButtonsController) m.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The zoom buttons are hidden after every touch, and returning true reports each touch as
        // consumed, whatever the superclass returned.
        super.onTouchEvent(event);
        if (zoomButtons != null) {
            zoomButtons.setVisible(false);
        }

        return true;
    }

    public static class SslErrorClient extends WebViewClient {

        /**
         * Held weakly so that this client does not keep the listener alive.
         */
        private WeakReference<SslErrorListener> listenerRef;

        public SslErrorClient(SslErrorListener listener) {
            listenerRef = new WeakReference<SslErrorListener>(listener);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            SslErrorListener listener = listenerRef.get();
            // The load is cancelled first, then the listener is told, then the view is blanked so
            // that no partial page stays on screen.
            handler.cancel();
            listener.onSslError(view, handler, error);
            view.loadUrl("about:blank");
        }

    }

    public static interface SslErrorListener {
        public void onSslError(WebView view, SslErrorHandler handler, SslError error);
    }
}
