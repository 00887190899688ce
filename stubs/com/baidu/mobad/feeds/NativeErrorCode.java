// Stand-in for the Baidu ad SDK's native error codes, com.baidu.mobad.feeds.NativeErrorCode (the
// SDK can't be had): the one code the stand-in reports.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    NO_AD
}
