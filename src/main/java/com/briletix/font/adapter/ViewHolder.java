/*
 * Plain pair of a font record and its list position.
 */
package com.briletix.font.adapter;

import com.briletix.model.fonts.bean.FontTable;

public class ViewHolder {
    public FontTable fontTable;
    public int position;
}
