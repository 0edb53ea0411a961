/*
 * Delivers a found list of InstructionLink, extending BaseCallback for the failure side.
 */
package com.briletix.font.callback;

import com.briletix.font.bean.InstructionLink;
import com.briletix.model.fonts.callback.BaseCallback;

import java.util.List;

public interface FindInstrtionLinkCallback extends BaseCallback {

    void onSuccess(List<InstructionLink> lists);
}
