// Stand-in for the ProfitX SDK's JSON helper: turns a JSON array into a list of its values.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class PFXJSONUtil {
    public static ArrayList toList(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.get(i));
        }
        return list;
    }
}
