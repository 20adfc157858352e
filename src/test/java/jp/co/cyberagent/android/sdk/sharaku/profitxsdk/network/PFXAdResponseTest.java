/*
 * Checks how the ad response array becomes native ads. It covers which entries are kept, which
 * asset id fills which field, the defaults for a missing ext block, and the null result for an
 * entry that is not an object.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PFXAdResponseTest {
    /**
     * The entries use single quotes, which org.json accepts. In order they are a filler, one
     * without admNative, one with empty assets, one without assets, a full bidder ad and a
     * title-only ad.
     */
    private static final String RESPONSE = "["
            + "{'filler':{},'admNative':{'assets':[{'id':5,'title':{'text':'filler'}}]}},"
            + "{'bidderName':'no admNative'},"
            + "{'admNative':{'assets':[]}},"
            + "{'admNative':{'link':{'url':'no assets'}}},"
            + "{'bidderName':'bidder','admNative':{'assets':["
            + "{'id':1,'img':{'url':'icon'}},{'id':2,'img':{'url':'main'}},{'id':3,'title':{'text':''}},"
            + "{'id':4,'title':{'text':'long'}},{'id':5,'title':{'text':'short'}},"
            + "{'id':7,'img':{'url':'imark'},'link':{'url':'imark link'}},{'id':9,'title':{'text':'other'}}],"
            + "'link':{'url':'link'},'imptracker':['tracker'],"
            + "'ext':{'plcmtcnt':3,'adPositions':[2,5],'interval':4,'refreshInterval':60}}},"
            + "{'admNative':{'assets':[{'id':5,'title':{'text':'plain'}}]}}]";

    @Test
    public void toNativeAdsKeepsOnlyAdsWithAssetsAndReadsTheirFields() throws Exception {
        List<PFXAd> ads = PFXAdResponse.toNativeAds(new JSONArray(RESPONSE), "tag");
        assertEquals(2, ads.size());

        PFXAd ad = ads.get(0);
        // The log fields come in this order: asset 5, asset 4, then asset 3, whose empty text
        // reads as Sponsored, then asset 1, asset 2 and bidderName. Assets 7 and 9 are not in the
        // log line.
        assertEquals("short;long;Sponsored;icon;main;bidder;", ad.toLogString());
        assertEquals("imark", ad.getIMarkImageUrl());
        assertEquals(3, ad.getPlcmtcnt());
        assertEquals(Arrays.asList(2, 5), ad.getAdPositions());
        assertEquals(4, ad.getInterval());
        assertEquals(60, ad.getRefreshInterval());
        assertEquals("tag", ad.getTagid());
        assertTrue(ad.getExpireTimeSeconds() > System.currentTimeMillis());

        PFXAd plain = ads.get(1);
        // Without an asset 3 the third field stays null, and an absent ext gives 0 and an empty
        // list.
        assertEquals("plain;null;null;null;null;null;", plain.toLogString());
        assertEquals(0, plain.getPlcmtcnt());
        assertEquals(Collections.emptyList(), plain.getAdPositions());
        assertEquals(0, plain.getRefreshInterval());
    }

    @Test
    public void aResponseWithoutAdmNativeOrThatIsNoObjectGivesNoAd() throws Exception {
        PFXAd empty = new PFXAd(new JSONObject("{}"), "tag");
        assertEquals(0, empty.getExpireTimeSeconds());
        assertNull(empty.getTitleShort());
        // An entry that is not an object makes toNativeAds return null, not an empty list.
        assertNull(PFXAdResponse.toNativeAds(new JSONArray("[1]"), "tag"));
    }
}
