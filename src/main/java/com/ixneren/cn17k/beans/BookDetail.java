package com.ixneren.cn17k.beans;

/**
 * A book's purchase state (obtainpaychapter); the same thing as ChargedVolumeBean: the type and
 * the status of each chapter; ntime is the version of the book's chapter list.
 */
public class BookDetail extends ChargedVolumeBean {
}
