// Stand-in for InMobi's SDK entry point: no ad service is here, so there is nothing to set up.
package com.inmobi.commons;

import android.content.Context;

public class InMobi {
    public static void initialize(Context context, String propertyId) {
    }
}
