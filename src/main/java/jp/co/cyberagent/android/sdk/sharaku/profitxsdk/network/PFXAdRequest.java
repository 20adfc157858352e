/*
 * Starts an ad call for a tag id. The app, device and extension parameters are written as
 * short-lived cookies on the ad domain, and the call is logged. A task is then queued on a
 * background HandlerThread. That task asks the shared PFXAdCallRequestExecutor, on the UI thread,
 * to load the environment's pfx.html endpoint. It then blocks until the result or a 10-second
 * timeout, so queued requests run one at a time. The listener hears only one of onSuccess or
 * onError per request, whichever comes first.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXCalendarUtil;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXThreadUtil;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.HashMapEX;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.Logger;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestApp;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestDevice;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestExt;

public class PFXAdRequest {
    /**
     * Scheme, domain and path for each build environment. The DEV path is fixed, while the STG and
     * PRD paths take the tag id through %s.
     */
    private static String PFX_AD_REQUEST_SCHEME_DEV = "https";
    private static String PFX_AD_REQUEST_DOMAIN_DEV = "s3-ap-northeast-1.amazonaws.com";
    private static String PFX_AD_REQUEST_PATH_DEV = "example-work-public/dev_user/tags/NNNNN/pfx.html";

    private static String PFX_AD_REQUEST_SCHEME_STG = "https";
    private static String PFX_AD_REQUEST_DOMAIN_STG = "stg-cdn.adnetwork.example";
    private static String PFX_AD_REQUEST_PATH_STG = "tags/%s/pfx.html";

    private static String PFX_AD_REQUEST_SCHEME_PRD = "https";
    private static String PFX_AD_REQUEST_DOMAIN_PRD = "cdn.adnetwork.example"; 
    private static String PFX_AD_REQUEST_PATH_PRD = "tags/%s/pfx.html";

    /**
     * Background looper that runs ad-call tasks in order; postAdRequestJobQueue recreates it on
     * demand.
     */
    static HandlerThread adRequestHandlerThread;

    public static void requestAd(Context context, String tagId, PFXRequestAdListener listener) {

        // copy url parameter and write setting cookies
        HashMapEX app = new HashMapEX();
        // Each parameter is built once and used twice: as a cookie value and inside the logged
        // JSON text below.
        String pfx_req_app = PFXBidRequestApp.getParameter(context, tagId);
        app.put("pfx_req_app", pfx_req_app);

        HashMapEX device = new HashMapEX();
        String pfx_req_device = PFXBidRequestDevice.getParameter(context, tagId);
        device.put("pfx_req_device", pfx_req_device);
        
        HashMapEX ext = new HashMapEX();
        String pfx_req_ext = PFXBidRequestExt.getParameter(context, tagId);
        ext.put("pfx_req_ext", pfx_req_ext);

        // CookieManager.flush and setAcceptThirdPartyCookies need API 21, so older devices go
        // through CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setCookie(context, app.getQuery(true));
            setCookie(context, device.getQuery(true));
            setCookie(context, ext.getQuery(true));
        } else {
            setCookieOldApi(context, app.getQuery(true));
            setCookieOldApi(context, device.getQuery(true));
            setCookieOldApi(context, ext.getQuery(true));
        }
        
        // The three parameter strings are embedded unquoted as the values of app, device and ext.
        // The log text is therefore JSON only if each parameter is itself a JSON value; for
        // example, {"a":1} as the app parameter gives {"app":{"a":1}, ...}.
        String params = String.format("{\"%s\":%s, \"%s\":%s, \"%s\":%s}", "app", pfx_req_app, "device", pfx_req_device, "ext", pfx_req_ext);

        String message = MessageFormat.format("Sent AdCall Request Succeeded({0})[PFXI1002]", params);
        PFXLogServiceClient.sharedInstance(context, tagId).postInfoMessage("PFXAdRequest",
                "requestAd(context, tagId, listener)",
                message);

        // 広告リクエスト
        postAdRequestJobQueue(new Runnable() {
            @Override
            public void run() {
                // Despite its name, this runs on the handler thread; the method moves the actual
                // request onto the UI thread itself.
                adCallRequestOnUiThread(context, tagId, listener);
            }
        });
    }

    /**
     * Posts the task to the looper of adRequestHandlerThread. A new thread is started first when
     * none exists or the last one has ended. Tasks posted to the same thread run one after
     * another.
     */
    static void postAdRequestJobQueue(Runnable task) {

        // 新規に作成 もしくは 前回のスレッドが既に停止中の場合
        if (adRequestHandlerThread == null || !adRequestHandlerThread.isAlive()) {
            adRequestHandlerThread = new HandlerThread("hogeThread");
            adRequestHandlerThread.start();
        }

        new Handler(adRequestHandlerThread.getLooper()).post(task);
    }

    static void adCallRequestOnUiThread(final Context context, final String tagId, final PFXRequestAdListener listener) {

        Logger.debug(">>>>>>>>>>>>>>> adCallRequestOnUiThread start");

        // The latch keeps this handler thread blocked until the WebView answers or the timer
        // fires, so the next queued request cannot start earlier.
        final CountDownLatch latch = new CountDownLatch(1);
        // Only the first of the answer and the timeout reaches the listener.
        final AtomicBoolean answered = new AtomicBoolean(false);
        // A daemon timer, so a pending timeout does not hold the process open. Either callback
        // cancels it as soon as it arrives.
        final Timer timer = new Timer(true);
        // 10秒でタイムアウト
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.debug(">>>>>>>>>>>>>>> adCallRequestOnUiThread latch.countDown()");
                // The latch is released before the listener is told, so the handler thread moves
                // on even if onError is slow. A late WebView answer after this point counts the
                // spent latch down with no effect and is dropped by the answered flag.
                latch.countDown();
                if (answered.compareAndSet(false, true)) {
                    listener.onError(AdCallQueueManagerError.NETWORK_ERROR);
                }
            }
        }, 10000L);

        // UIスレッドに投げて通信
        PFXThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The executor's WebView is driven from the UI thread, so the request is issued
                // inside this runnable.
                PFXAdCallRequestExecutor adCallRequestExecutor = PFXAdCallRequestExecutor.getInstance(context);
                adCallRequestExecutor.request(new PFXAdCallQueueManagerListener() {
                    @Override
                    public void onAdCallQueueManagerSuccess(List<PFXAd> nativeAds) {
                        // Cancelling first stops the timeout from firing after a real answer. If
                        // the timer already fired, compareAndSet fails and this answer is not
                        // reported.
                        timer.cancel();
                        if (answered.compareAndSet(false, true)) {
                            listener.onSuccess(nativeAds);
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onAdCallQueueManagerError(AdCallQueueManagerError errorCode) {
                        timer.cancel();
                        if (answered.compareAndSet(false, true)) {
                            listener.onError(errorCode);
                        }
                        latch.countDown();
                    }
                }, getAdCallRequestEndPoint(tagId));
            }
        });

        try {
            Logger.debug(">>>>>>>>>>>>>>> adCallRequestOnUiThread latch.await()");
            // Blocks the handler thread until the timeout at most. An interrupt ends the wait
            // early, prints the stack trace and lets the thread go on, while the timer can still
            // report onError.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * cookieを設定.
     *
     * @param context コンテキスト
     * @param param   リクエストパラメータ
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void setCookie(Context context, String param) {
        // Cookie sync
        CookieManager.getInstance().setAcceptCookie(true);
        // Fetching the executor here builds the singleton and its WebView if nothing has yet, and
        // points sContext at this context. Third-party cookies are enabled for that WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(PFXAdCallRequestExecutor.getInstance(context).mWebView, true);
        // The expiry text comes from PFXCalendarUtil for an interval of 300 from now. The cookie
        // is written as "<param>; expires=<text>; " on the environment's host and then flushed to
        // storage.
        String expire = PFXCalendarUtil.toStringTimeIntervalSinceNow(300);
        CookieManager.getInstance().setCookie(getCookieUrl(), String.format("%s; expires=%s; ", param, expire));
        CookieManager.getInstance().flush();
    }

    static void setCookieOldApi(Context context, String param) {
        // Pre-Lollipop path: the same cookie string and expiry, persisted through
        // CookieSyncManager.sync instead of flush. Third-party cookie settings are not touched
        // here.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String expire = PFXCalendarUtil.toStringTimeIntervalSinceNow(300);
        cookieManager.setCookie(getCookieUrl(), String.format("%s; expires=%s; ", param, expire));
        cookieSyncManager.sync();
    }

    /**
     * Returns only scheme and domain with no path, so the cookies apply to the whole ad host. Any
     * environment other than DEV or STG selects PRD.
     */
    static String getCookieUrl() {
        String url;
        if (PFXBuildConfigure.PFX_NATIVE_AD_ENV == PFXBuildConfigure.PFXBuildEnv.DEV) {
            url = String.format("%s://%s", PFX_AD_REQUEST_SCHEME_DEV, PFX_AD_REQUEST_DOMAIN_DEV);
        } else if (PFXBuildConfigure.PFX_NATIVE_AD_ENV == PFXBuildConfigure.PFXBuildEnv.STG) {
            url = String.format("%s://%s", PFX_AD_REQUEST_SCHEME_STG, PFX_AD_REQUEST_DOMAIN_STG);
        } else {
            url = String.format("%s://%s", PFX_AD_REQUEST_SCHEME_PRD, PFX_AD_REQUEST_DOMAIN_PRD);
        }

        return url;
    }

    /**
     * return AdCallRequest EndPoint.
     *
     * @param tagId テナントID
     * @return AdCallRequestEndPoint(URL)
     */
    static String getAdCallRequestEndPoint(String tagId) {

        String endPoint;
        // In STG or PRD a tag id of 123 gives the path tags/123/pfx.html after the scheme and
        // domain. In DEV the tag id is ignored and the fixed dev path is used.
        if (PFXBuildConfigure.PFX_NATIVE_AD_ENV == PFXBuildConfigure.PFXBuildEnv.DEV) {
            endPoint = String.format("%s://%s/%s", 
                    PFX_AD_REQUEST_SCHEME_DEV,
                    PFX_AD_REQUEST_DOMAIN_DEV,
                    PFX_AD_REQUEST_PATH_DEV);
        } else if (PFXBuildConfigure.PFX_NATIVE_AD_ENV == PFXBuildConfigure.PFXBuildEnv.STG) {
            String path = String.format(PFX_AD_REQUEST_PATH_STG, tagId);
            endPoint = String.format("%s://%s/%s",
                    PFX_AD_REQUEST_SCHEME_STG,
                    PFX_AD_REQUEST_DOMAIN_STG,
                    path);
        } else {
            String path = String.format(PFX_AD_REQUEST_PATH_PRD, tagId);
            endPoint = String.format("%s://%s/%s",
                    PFX_AD_REQUEST_SCHEME_PRD,
                    PFX_AD_REQUEST_DOMAIN_PRD,
                    path);
        }

        return endPoint;
    }

}
