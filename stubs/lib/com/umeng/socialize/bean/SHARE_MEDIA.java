// Stand-in for Umeng Share's SHARE_MEDIA (no share SDK here): the platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
