/*
 * Stand-in for the Bmob SDK's query: filters (equal, contains), order, skip, limit and include of
 * pointers, run on the LocalStore tables; the BQL form "select * from T [where a=? and b='v']
 * [limit s,n]" too. The stand-in keeps no result cache: every policy reads the tables.
 */
package cn.bmob.v3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.BmobCallback2;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SQLQueryListener;

public class BmobQuery<T> {
    public enum CachePolicy {
        IGNORE_CACHE, CACHE_ONLY, NETWORK_ONLY, CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE, CACHE_THEN_NETWORK
    }

    private static final Pattern BQL = Pattern.compile(
            "select \\* from (\\w+)(?: where (.+?))?(?: limit (\\d+) *, *(\\d+))?", Pattern.CASE_INSENSITIVE);

    private String table;
    private final Map<String, Object> equal = new LinkedHashMap<>();
    private final Map<String, String> contains = new LinkedHashMap<>();
    private String order;
    private String include;
    /**
     * With no setLimit, this stub returns every matching row; the Bmob backend returns 10 rows by
     * default.
     */
    private int limit = -1;
    private int skip;

    public BmobQuery() {
    }

    public BmobQuery(String table) {
        this.table = table;
    }

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        equal.put(key, value);
        return this;
    }

    public BmobQuery<T> addWhereContains(String key, String value) {
        contains.put(key, value);
        return this;
    }

    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> include(String include) {
        this.include = include;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /**
     * Always false in this stub; the Bmob SDK reports whether this query's result is held in its
     * local cache.
     */
    public boolean hasCachedResult(Class<?> type) {
        return false;
    }

    /**
     * Ignored in this stub; in the Bmob SDK, the policy decides whether a query reads its local
     * cache, the network, or both.
     */
    public void setCachePolicy(CachePolicy policy) {
    }

    public void setMaxCacheAge(long millis) {
    }

    public void findObjects(FindListener<T> listener) {
        Class<?> type = typeOf(listener);
        try {
            deliver(listener, toBeans(run(tableOf(type)), type), null);
        } catch (BmobException e) {
            deliver(listener, null, e);
        }
    }

    public void findObjectsByTable(QueryListener<JSONArray> listener) {
        try {
            JSONArray array = new JSONArray();
            for (JSONObject row : run(table)) {
                array.put(row);
            }
            deliver(listener, array, null);
        } catch (BmobException e) {
            deliver(listener, null, e);
        }
    }

    public void getObject(String objectId, QueryListener<T> listener) {
        Class<?> type = typeOf(listener);
        try {
            LocalStore.checkNetwork();
            String name = tableOf(type);
            JSONObject row = LocalStore.find(name, objectId);
            if (row == null) {
                throw new BmobException(LocalStore.ERROR_NOT_FOUND, "object not found for " + objectId);
            }
            resolve(row, include);
            deliver(listener, BmobObject.fromRow(row, type), null);
        } catch (BmobException e) {
            deliver(listener, null, e);
        }
    }

    /** Runs "select * from T [where a=? and b='v'] [limit s,n]" with values bound to the ?s in order. */
    public void doSQLQuery(String bql, SQLQueryListener<T> listener, Object... values) {
        Class<?> type = typeOf(listener);
        try {
            // Only this one BQL form is parsed. Other forms the Bmob backend accepts, such as
            // count(*), order by, or comparisons other than =, fail here with code 9015.
            Matcher m = BQL.matcher(bql.trim());
            if (!m.matches()) {
                throw new BmobException(9015, "unsupported BQL: " + bql);
            }
            table = m.group(1);
            int next = 0;
            if (m.group(2) != null) {
                for (String condition : m.group(2).split("(?i) and ")) {
                    String[] pair = condition.split("=", 2);
                    String value = pair[1].trim();
                    Object bound;
                    if ("?".equals(value)) {
                        bound = values[next++];
                    } else if (value.startsWith("'") && value.endsWith("'")) {
                        bound = value.substring(1, value.length() - 1);
                    } else if ("true".equals(value) || "false".equals(value)) {
                        bound = Boolean.valueOf(value);
                    } else {
                        bound = Double.valueOf(value);
                    }
                    equal.put(pair[0].trim(), bound);
                }
            }
            if (m.group(3) != null) {
                skip = Integer.parseInt(m.group(3));
                limit = Integer.parseInt(m.group(4));
            }
            deliver(listener, new BmobQueryResult<>(toBeans(run(table), type)), null);
        } catch (BmobException e) {
            deliver(listener, null, e);
        }
    }

    private static Class<?> typeOf(Object listener) {
        Type t = listener.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return JSONObject.class;
    }

    private String tableOf(Class<?> type) {
        if (table != null) {
            return table;
        }
        try {
            return ((BmobObject) type.newInstance()).getTableName();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return type.getSimpleName();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(BmobCallback2<T> listener, Object result, BmobException e) {
        BmobObject.deliver(listener, result, e);
    }

    private static List<Object> toBeans(List<JSONObject> rows, Class<?> type) {
        List<Object> beans = new ArrayList<>();
        for (JSONObject row : rows) {
            beans.add(type == JSONObject.class ? row : BmobObject.fromRow(row, type));
        }
        return beans;
    }

    private List<JSONObject> run(String name) throws BmobException {
        LocalStore.checkNetwork();
        JSONArray all = LocalStore.read(name);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.optJSONObject(i);
            if (row != null && matches(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            Collections.sort(rows, comparator(order));
        }
        List<JSONObject> page = new ArrayList<>();
        for (int i = skip; i < rows.size() && (limit < 0 || page.size() < limit); i++) {
            JSONObject row = rows.get(i);
            resolve(row, include);
            page.add(row);
        }
        return page;
    }

    private boolean matches(JSONObject row) {
        for (Map.Entry<String, Object> e : equal.entrySet()) {
            if (!same(row.opt(e.getKey()), e.getValue())) {
                return false;
            }
        }
        for (Map.Entry<String, String> e : contains.entrySet()) {
            Object v = row.opt(e.getKey());
            if (!(v instanceof String) || !((String) v).contains(e.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored == null || stored == JSONObject.NULL) {
            return wanted == null;
        }
        if (stored instanceof JSONObject) {
            // A pointer matches only a row object, as on the backend; a bare id string does not.
            return wanted instanceof BmobObject && ((JSONObject) stored).optString("objectId").equals(((BmobObject) wanted).getObjectId());
        }
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        return stored.equals(wanted) || String.valueOf(stored).equals(String.valueOf(wanted));
    }

    private static Comparator<JSONObject> comparator(String order) {
        final String[] keys = order.split(",");
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                for (String key : keys) {
                    key = key.trim();
                    boolean descending = key.startsWith("-");
                    String name = descending ? key.substring(1) : key;
                    int c = compareValues(a.opt(name), b.opt(name));
                    if (c != 0) {
                        return descending ? -c : c;
                    }
                }
                return 0;
            }
        };
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /** Replaces the pointers named by include ("a,a.b") with the rows they point at. */
    static void resolve(JSONObject row, String include) throws BmobException {
        if (include == null) {
            return;
        }
        for (String path : include.split(",")) {
            resolvePath(row, path.trim().split("\\."), 0);
        }
    }

    private static void resolvePath(JSONObject row, String[] path, int index) throws BmobException {
        Object value = row.opt(path[index]);
        if (!(value instanceof JSONObject)) {
            return;
        }
        JSONObject target = (JSONObject) value;
        if ("Pointer".equals(target.optString("__type"))) {
            JSONObject full = LocalStore.find(target.optString("className"), target.optString("objectId"));
            if (full == null) {
                return;
            }
            try {
                row.put(path[index], full);
            } catch (JSONException e) {
                throw new BmobException(9015, e.getMessage());
            }
            target = full;
        }
        if (index + 1 < path.length) {
            resolvePath(target, path, index + 1);
        }
    }
}
