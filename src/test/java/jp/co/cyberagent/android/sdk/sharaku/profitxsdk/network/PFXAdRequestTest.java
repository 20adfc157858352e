/*
 * Checks two things of the ad request code. The first test checks that the end point and cookie
 * origin follow the static build environment. The second checks that an answer the page gives
 * after the request has timed out does not reach the request's listener. That test swaps the
 * shared executor's web view and restores it in a finally block.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXWebView;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure.PFXBuildEnv;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PFXAdRequestTest {
    /**
     * The environment is a static field. Putting it back to PRD after every test, even a failing
     * one, keeps it from leaking into other tests.
     */
    @After
    public void backToProduction() {
        PFXBuildConfigure.PFX_NATIVE_AD_ENV = PFXBuildEnv.PRD;
    }

    @Test
    public void endPointAndCookieUrlFollowTheBuildEnvironment() {
        assertEquals("https://cdn.adnetwork.example/tags/12/pfx.html", PFXAdRequest.getAdCallRequestEndPoint("12"));
        assertEquals("https://cdn.adnetwork.example", PFXAdRequest.getCookieUrl());

        PFXBuildConfigure.PFX_NATIVE_AD_ENV = PFXBuildEnv.STG;
        assertEquals("https://stg-cdn.adnetwork.example/tags/12/pfx.html", PFXAdRequest.getAdCallRequestEndPoint("12"));
        assertEquals("https://stg-cdn.adnetwork.example", PFXAdRequest.getCookieUrl());

        // The development end point is one fixed page, whatever the tag.
        PFXBuildConfigure.PFX_NATIVE_AD_ENV = PFXBuildEnv.DEV;
        assertEquals("https://s3-ap-northeast-1.amazonaws.com/example-work-public/dev_user/tags/NNNNN/pfx.html",
                PFXAdRequest.getAdCallRequestEndPoint("12"));
        assertEquals("https://s3-ap-northeast-1.amazonaws.com", PFXAdRequest.getCookieUrl());
    }

    @Test
    public void anAnswerAfterTheTimeoutNeverReachesTheListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PFXAdCallRequestExecutor executor = PFXAdCallRequestExecutor.getInstance(context);
        PFXWebView noAdPage = executor.mWebView;
        List<PFXAdCallQueueManagerListener> pages = Collections.synchronizedList(new ArrayList<>());
        // The replacement web view loads nothing and only records the listener, so the test
        // chooses when the page answers and with what.
        executor.mWebView = new PFXWebView(context) {
            @Override
            public void loadUrl(String url, PFXAdCallQueueManagerListener listener) {
                pages.add(listener);
            }
        };
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        // The request runs on its own thread while the test thread idles the main looper. The
        // lists are synchronized because more than one thread can reach them.
        Thread request = new Thread(() -> PFXAdRequest.adCallRequestOnUiThread(context, "12", new PFXRequestAdListener() {
            @Override
            public void onSuccess(List<PFXAd> nativeAds) {
                answers.add("ads");
            }

            @Override
            public void onError(AdCallQueueManagerError errorCode) {
                answers.add(errorCode.name());
            }
        }));
        try {
            request.start();
            // Robolectric runs main-looper work only when the looper is idled, so the loop keeps
            // idling until the web view has been asked to load.
            while (pages.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Waits up to 20 seconds for the request call to return, then lets the page answer
            // late, first with NO_AD and then with success.
            request.join(20000);
            pages.get(0).onAdCallQueueManagerError(AdCallQueueManagerError.NO_AD);
            pages.get(0).onAdCallQueueManagerSuccess(new ArrayList<>());
        } finally {
            executor.mWebView = noAdPage;
        }
        assertEquals(List.of("NETWORK_ERROR"), answers);
    }
}
