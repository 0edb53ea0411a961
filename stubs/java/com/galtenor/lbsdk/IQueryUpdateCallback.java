/* Stand-in for the lbsdk update SDK: its answer to queryUpdate. */
package com.galtenor.lbsdk;

public interface IQueryUpdateCallback {
    void onUpdateResult(int updateStatus);
}
