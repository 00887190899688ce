/*
 * Cleans whitespace and line breaks in text: one helper flattens text onto a single line, one
 * reports which line separator a text uses, and formatParagraph keeps breaks but collapses each
 * run to a single \n.
 */
package com.ixneren.cn17k.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentUtils {

    static Pattern blankPattern = Pattern.compile("[  \t]+");
    static Pattern crPattern = Pattern.compile("\r+");
    static Pattern lfPattern = Pattern.compile("\n+".intern());

    public static String replaceSpace(String src) {
        if (src.indexOf(" ") != -1) {
            src = src.replaceAll(" ", "");
        }

        if (src.contains("\t")) {
            src = src.replaceAll("\t", " ");
        }
        src = replaceRN(src);
        return src;
    }

    public static String replaceRN(String src) {
        return src.replaceAll("\n", "").replaceAll("\r", "");
    }

    /**
     * CRLF is tested first, so "a\nb\r\nc" gives "\r\n"; text with no LF at all gives an empty
     * string.
     */
    public static String checkReturn(String src) {
        String split = "";
        if (src.indexOf("\r\n") != -1) {
            split = "\r\n";
        } else if (src.indexOf("\n") != -1) {
            split = "\n";
        }
        return split;
    }

    /**
     * 按段落显示规则整理文本
     */
    public static String formatParagraph(String srcContent) {


        // Example: "a \r\n\r\nb" loses the blank, each lone \r becomes \n giving "a\n\n\n\nb", and
        // the last step collapses that to "a\nb".
        Matcher blankMatcher = blankPattern.matcher(srcContent);

        // 去除空格和制表符
        if (blankMatcher.find()) {
            srcContent = blankMatcher.replaceAll("");
        }

        Matcher crMatcher = crPattern.matcher(srcContent);

        // 将一个或多个连续的\r替换为换行
        if (crMatcher.find()) {
            srcContent = crMatcher.replaceAll("\n".intern());
        }


        Matcher lfMatcher = lfPattern.matcher(srcContent);

        // 合并两个或多个换行
        if (lfMatcher.find()) {
            srcContent = lfMatcher.replaceAll("\n".intern());
        }

        return srcContent;
    }
}
