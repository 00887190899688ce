// Stand-in for the obfuscated image loader's MD5 disk-cache file name generator (outside code);
// hands on to Universal Image Loader's Md5FileNameGenerator.
package com.nostra13.imageloader.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
