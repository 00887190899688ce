package com.ixneren.library.utils;

import java.security.MessageDigest;

/**
  * The Class MD5.
  */
public class MD5 {

    /** The Constant hexDigits. */
    private final static String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
      * Md5 encode.
      *
      * @param origin the origin
      * @return the string
      */
    public static String MD5Encode(String origin) {
        // A null origin throws inside the try, so the method returns null. Bytes come from the
        // platform default charset.
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = byteArrayToHexString(md.digest(resultString
                    .getBytes()));
        } catch (Exception ex) {
        }
        return resultString;
    }

    /**
      * Byte array to hex string.
      *
      * @param b the b
      * @return the string
      */
    public static String byteArrayToHexString(byte[] b) {
        // Each byte gives two lowercase hex chars, so a 16-byte MD5 digest yields 32 chars.
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    /**
      * Byte to hex string.
      *
      * @param b the b
      * @return the string
      */
    private static String byteToHexString(byte b) {
        int n = b;
        // Maps a signed byte to 0..255, e.g. -1 becomes 255, which is printed as "ff".
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

}
