package com.briletix.font.callback;

import com.briletix.font.bean.InstructionLink;
import com.briletix.model.fonts.callback.ResultCallback;

import java.util.List;

/**
 * A loaded list goes here; failures use the inherited ResultCallback methods.
 */
public interface InstructionLinkCallback extends ResultCallback {

    void onInstructionLinksLoaded(List<InstructionLink> instructionLinksList);
}
