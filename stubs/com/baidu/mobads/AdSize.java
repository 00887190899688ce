// Stand-in for the Baidu ad SDK's ad sizes, com.baidu.mobads.AdSize (the SDK can't be had): the
// one size the app asks for.
package com.baidu.mobads;

public enum AdSize {
    Square
}
