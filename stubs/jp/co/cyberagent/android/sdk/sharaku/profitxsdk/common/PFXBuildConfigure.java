// Stand-in for the ProfitX SDK's build settings: which ad service environment requests go to.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common;

public class PFXBuildConfigure {
    public enum PFXBuildEnv {
        DEV, STG, PRD
    }

    public static PFXBuildEnv PFX_NATIVE_AD_ENV = PFXBuildEnv.PRD;
}
