// Stand-in for the Umeng social SDK's platform keys: written for this app's calls; not the SDK's code.
package com.umeng.socialize;

/** The sign-in stand-in (UMShareAPI) needs no platform keys, so they are accepted and not used. */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
