// Stand-in for the ProfitX SDK's map: its entries as a query string, "key=value&key2=value2".
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HashMapEX extends HashMap<String, String> {
    public String getQuery(boolean encode) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            String value = entry.getValue();
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            query.append(entry.getKey()).append('=').append(value);
        }
        return query.toString();
    }
}
