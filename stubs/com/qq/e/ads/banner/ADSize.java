// Stand-in for the Tencent GDT ad SDK's banner sizes, com.qq.e.ads.banner.ADSize (the SDK can't be
// had): the one size the app asks for.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
