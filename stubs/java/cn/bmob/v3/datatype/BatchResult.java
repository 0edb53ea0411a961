/* Stand-in for the Bmob SDK's result of one operation in a batch: its error, or null. */
package cn.bmob.v3.datatype;

import cn.bmob.v3.exception.BmobException;

public class BatchResult {
    private final BmobException error;

    public BatchResult(BmobException error) {
        this.error = error;
    }

    public BmobException getError() {
        return error;
    }
}
