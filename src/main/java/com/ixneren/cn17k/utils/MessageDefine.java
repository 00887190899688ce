/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixneren.cn17k.utils;

public class MessageDefine {}
