/*
 * Bmob record holding one style string, with a query over its table that passes the rows found to
 * a GenericListCallback.
 */
package com.briletix.font.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.briletix.model.fonts.callback.GenericListCallback;

import java.util.List;

public class StyleTable extends BmobObject {

	private String styleString;


	public String getStyleString() {
		return styleString;
	}

	public void setStyleString(String styleString) {
		this.styleString = styleString;
	}


	public void searchStyleNameList(final GenericListCallback callback) {
		// 最多查询50条
		BmobQuery<StyleTable> query = new BmobQuery<>();
		query.setLimit(50);
		query.findObjects(new FindListener<StyleTable>() {
			@Override
			public void done(List<StyleTable> data, BmobException e) {
				// Success hands the list to onItems unchanged; failure calls onStatus with -1 and
				// the exception message.
				if (e == null) {
					callback.onItems(data);
				} else {
					callback.onStatus(-1, e.getMessage());
				}
			}
		});
	}

}
