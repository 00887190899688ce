/*
 * Extends BookInfo with a BookType enum whose constants hold codes 0, 1 and 2.
 */
package com.ixneren.cn17k.beans;

public interface IBookbase extends BookInfo {

	public enum BookType {
		Type_IxneRen(0), Type_Epub(1), Type_Txt(2);
		private int mType;

		private BookType(int type) {
			mType = type;
		}
	};

}
