/* Stand-in for the Bmob SDK's update listener: 0 a newer version, 1 none, -1 the check failed. */
package cn.bmob.v3.listener;

import cn.bmob.v3.update.UpdateResponse;

public interface BmobUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
