// Stand-in for InMobi's error codes: only the "no ad" answer that the stand-in IMNative gives.
package com.inmobi.monetization;

public enum IMErrorCode {
    NO_FILL
}
