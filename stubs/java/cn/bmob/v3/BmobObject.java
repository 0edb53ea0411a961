/*
 * Stand-in for the Bmob SDK's row object: its fields are the row's columns (mapped with Gson),
 * a field holding another row is kept as a pointer to it. Works on LocalStore.
 */
package cn.bmob.v3;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.BmobCallback2;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {
    static final Gson GSON = new Gson();

    private String objectId;
    private String createdAt;
    private String updatedAt;
    private transient String tableName;
    private transient JSONObject increments;

    public BmobObject() {
    }

    public BmobObject(String tableName) {
        this.tableName = tableName;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTableName() {
        return tableName != null ? tableName : getClass().getSimpleName();
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** Adds amount to the column at the next update. */
    public void increment(String column, Number amount) {
        try {
            if (increments == null) {
                increments = new JSONObject();
            }
            increments.put(column, increments.optDouble(column, 0) + amount.doubleValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The row's columns: every field Gson writes, other rows as pointers. */
    JSONObject toRow() {
        JsonObject tree = GSON.toJsonTree(this).getAsJsonObject();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(this);
                    if (value instanceof BmobObject) {
                        tree.add(f.getName(), GSON.fromJson(pointer((BmobObject) value).toString(), JsonObject.class));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        tree.remove("objectId");
        tree.remove("createdAt");
        tree.remove("updatedAt");
        try {
            return new JSONObject(tree.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject pointer(BmobObject target) {
        try {
            return new JSONObject().put("__type", "Pointer").put("className", target.getTableName()).put("objectId", target.getObjectId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only the callback is posted to the main thread here. The table work before it runs on the
     * calling thread, whereas the Bmob SDK sends each request to its backend in the background.
     */
    static <T> void deliver(final BmobCallback2<T> listener, final Object result, final BmobException error) {
        if (listener != null) {
            LocalStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.done(result, error);
                }
            });
        }
    }

    public void save(SaveListener<String> listener) {
        try {
            LocalStore.checkNetwork();
            JSONObject row = LocalStore.insert(getTableName(), toRow());
            objectId = row.getString("objectId");
            createdAt = row.getString("createdAt");
            updatedAt = createdAt;
            deliver(listener, objectId, null);
        } catch (BmobException e) {
            deliver(listener, null, e);
        } catch (JSONException e) {
            deliver(listener, null, new BmobException(9015, e.getMessage()));
        }
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    /** Writes the columns that are set (not null) and the increments to the row with this id. */
    public void update(String objectId, UpdateListener listener) {
        try {
            LocalStore.checkNetwork();
            JSONObject inc = increments != null ? increments : new JSONObject();
            if (objectId == null || !LocalStore.update(getTableName(), objectId, toRow(), inc)) {
                throw new BmobException(LocalStore.ERROR_NOT_FOUND, "object not found for " + objectId);
            }
            increments = null;
            deliver(listener, null, null);
        } catch (BmobException e) {
            deliver(listener, null, e);
        }
    }

    public void delete(UpdateListener listener) {
        delete(objectId, listener);
    }

    public void delete(String objectId, UpdateListener listener) {
        try {
            LocalStore.checkNetwork();
            if (objectId == null || !LocalStore.delete(getTableName(), objectId)) {
                throw new BmobException(LocalStore.ERROR_NOT_FOUND, "object not found for " + objectId);
            }
            deliver(listener, null, null);
        } catch (BmobException e) {
            deliver(listener, null, e);
        }
    }

    static <T> T fromRow(JSONObject row, Class<T> type) {
        return GSON.fromJson(row.toString(), type);
    }
}
