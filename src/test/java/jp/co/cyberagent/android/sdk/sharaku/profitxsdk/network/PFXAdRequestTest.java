package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

import static org.junit.Assert.assertEquals;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure.PFXBuildEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PFXAdRequestTest {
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
}
