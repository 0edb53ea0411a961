/*
 * Mutable holder pairing an integer position and a text label with an integer count; the
 * three-argument constructor sets all fields, the empty one leaves them at 0, null and 0.
 */
package com.briletix.font.bean;

/**
 * 索引元素
 */
public class IndexedLabel  {

	/**
	 * 元素位置
	 */
	private int index;
	/**
	 * 元素标签
	 */
	private String label;

	private int count;


	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public IndexedLabel() {

	}

	public IndexedLabel(int index, String label, int count) {
		this.index = index;
		this.label = label;
		this.count = count;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
