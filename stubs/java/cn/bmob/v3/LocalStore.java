/*
 * Stand-in for the Bmob backend: keeps each table as a JSON array in <files>/bmob/<table>.json,
 * first copied from the seed folder that the system property "bmob.data" names (stubs/data by
 * default). Queries, saves, updates and deletes run on these files; results reach the listeners
 * on the main thread. With no network the calls fail as the backend would.
 */
package cn.bmob.v3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import cn.bmob.v3.exception.BmobException;

final class LocalStore {
    static final int ERROR_NETWORK = 9016;
    static final int ERROR_NOT_FOUND = 101;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LocalStore() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static Context context() {
        Context c = Bmob.getApplicationContext();
        if (c == null) {
            throw new IllegalStateException("Bmob.initialize was not called");
        }
        return c;
    }

    /** Throws the backend's error when the device has no network. */
    static void checkNetwork() throws BmobException {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new BmobException(ERROR_NETWORK, "The network is not available,please check your network!");
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    private static File file(String table) {
        File dir = new File(context().getFilesDir(), "bmob");
        dir.mkdirs();
        return new File(dir, table + ".json");
    }

    static synchronized JSONArray read(String table) throws BmobException {
        try {
            File f = file(table);
            if (!f.exists()) {
                File seed = new File(System.getProperty("bmob.data", "stubs/data"), table + ".json");
                return seed.exists() ? new JSONArray(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
            }
            return new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new BmobException(9015, e.getMessage());
        }
    }

    static synchronized void write(String table, JSONArray rows) throws BmobException {
        try {
            Files.write(file(table).toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new BmobException(9015, e.getMessage());
        }
    }

    static synchronized JSONObject find(String table, String objectId) throws BmobException {
        JSONArray rows = read(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && objectId.equals(row.optString("objectId"))) {
                return row;
            }
        }
        return null;
    }

    static synchronized JSONObject insert(String table, JSONObject row) throws BmobException {
        String time = now();
        try {
            row.put("objectId", newId());
            row.put("createdAt", time);
            row.put("updatedAt", time);
        } catch (JSONException e) {
            throw new BmobException(9015, e.getMessage());
        }
        JSONArray rows = read(table);
        rows.put(row);
        write(table, rows);
        return row;
    }

    /** Sets the given fields on a row and adds the increments; false when there is no such row. */
    static synchronized boolean update(String table, String objectId, JSONObject fields, JSONObject increments) throws BmobException {
        JSONArray rows = read(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null || !objectId.equals(row.optString("objectId"))) {
                continue;
            }
            try {
                JSONArray names = fields.names();
                for (int n = 0; names != null && n < names.length(); n++) {
                    String name = names.getString(n);
                    if (!"objectId".equals(name) && !"createdAt".equals(name)) {
                        row.put(name, fields.get(name));
                    }
                }
                names = increments.names();
                for (int n = 0; names != null && n < names.length(); n++) {
                    String name = names.getString(n);
                    row.put(name, row.optDouble(name, 0) + increments.getDouble(name));
                }
                row.put("updatedAt", now());
            } catch (JSONException e) {
                throw new BmobException(9015, e.getMessage());
            }
            write(table, rows);
            return true;
        }
        return false;
    }

    static synchronized boolean delete(String table, String objectId) throws BmobException {
        JSONArray rows = read(table);
        JSONArray kept = new JSONArray();
        boolean found = false;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && objectId.equals(row.optString("objectId"))) {
                found = true;
            } else {
                kept.put(rows.opt(i));
            }
        }
        if (found) {
            write(table, kept);
        }
        return found;
    }
}
