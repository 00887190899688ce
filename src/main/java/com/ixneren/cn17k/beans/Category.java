/*
 * Serializable grouping of a tag, a title, a flag and a list of CategoryItem parameters, with
 * plain getters and setters.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and any field change
 * alters it.
 */
public class Category implements Serializable {
	private String tag;
	private String title;
	private String flag;
	private List<CategoryItem> params;

	public String getFlag() {
		return flag;
	}

	public List<CategoryItem> getParams() {
		return params;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setParams(List<CategoryItem> params) {
		this.params = params;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// The params list is printed through each item's own toString.
		return "Category{" + "tag='" + tag + '\'' + ", title='" + title + '\''
				+ ", flag='" + flag + '\'' + ", params=" + params + '}';
	}
}
