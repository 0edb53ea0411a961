/* Stand-in for the Bmob SDK's batch: deletes a list of rows on LocalStore, one result each. */
package cn.bmob.v3;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.datatype.BatchResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListListener;

/**
 * Only deletes can be batched in this stub; the Bmob SDK's BmobBatch also has insertBatch and
 * updateBatch.
 */
public class BmobBatch {
    private final List<BmobObject> deletes = new ArrayList<>();

    public BmobBatch deleteBatch(List<BmobObject> objects) {
        deletes.addAll(objects);
        return this;
    }

    public void doBatch(QueryListListener<BatchResult> listener) {
        try {
            LocalStore.checkNetwork();
            List<BatchResult> results = new ArrayList<>();
            for (BmobObject o : deletes) {
                boolean deleted = o.getObjectId() != null && LocalStore.delete(o.getTableName(), o.getObjectId());
                results.add(new BatchResult(deleted ? null
                        : new BmobException(LocalStore.ERROR_NOT_FOUND, "object not found for " + o.getObjectId())));
            }
            BmobObject.deliver(listener, results, null);
        } catch (BmobException e) {
            BmobObject.deliver(listener, null, e);
        }
    }
}
