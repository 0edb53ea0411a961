/*
 * Extends ResultCallback with a method that receives the list of loaded DownLink entries.
 */
package com.briletix.font.callback;

import com.briletix.font.bean.DownLink;
import com.briletix.model.fonts.callback.ResultCallback;

import java.util.List;

public interface DownLinkCallback extends ResultCallback {

    void onDownLinksLoaded(List<DownLink> downLinkList);
}
