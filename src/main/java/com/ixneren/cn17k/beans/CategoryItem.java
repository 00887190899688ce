/*
 * An empty Serializable type; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;

/**
 * One entry of a Category.
 */
public class CategoryItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
