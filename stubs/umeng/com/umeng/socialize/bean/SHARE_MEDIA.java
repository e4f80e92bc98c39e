// Stand-in for the Umeng social SDK's platform names: written for this app's calls; not the SDK's code.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN
}
