/*
 * Singleton facade for the font store: it starts file downloads through FileDownloader, asks a
 * payment backend for Alipay or WeChat orders, and forwards statistics, order, user and permission
 * calls to table, DAO and helper objects. Each helper field is created on first use and then kept
 * for later calls on the same instance. requestPayOrder and requestWechatOrder wrap the static
 * fetch methods in callables, so the blocking HTTP call runs through the deferred manager and its
 * result reaches the caller as a promise. Download permission combines a local record lookup with
 * UserTable's own check.
 */
package com.briletix.model.fonts.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.briletix.model.fonts.AndroidUtils;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.bean.FontPayOrderTable;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.bean.PayOrder;
import com.briletix.model.fonts.bean.StringFieldBean;
import com.briletix.model.fonts.bean.UserTable;
import com.briletix.model.fonts.callback.GenericListCallback;
import com.briletix.model.fonts.callback.PayOrderListCallback;
import com.briletix.model.fonts.database.PayStatisticsDao;
import com.briletix.model.fonts.permission.PermissionHelper;
import com.briletix.model.fonts.paths.VirtualOsPaths;
import com.briletix.model.fonts.utils.JsonUtils;
import com.briletix.model.fonts.utils.RomUtils;

import com.android.fontcore.utils.FontNameUtils;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jdeferred.Promise;
import org.json.JSONObject;

public class FontManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile FontManager instance;
    /**
     * Shared by hasStoragePermission, requestPermissions and onPermissionResult, so all three work
     * on the same two permissions.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Created on first use by incrementDownloadTimes, addSaledMoney or loadAllFonts. It is
     * separate from the FontTable arguments of the download methods, which each describe one font.
     */
    private FontTable fontTable;
    private PermissionHelper permissionHelper;
    private FontPayOrderTable payOrderTable;
    private UserTable userTable = null;
    /**
     * Opened and closed around each lookup in canDownloadFont and recordDownloadFont. It is built
     * from the context of whichever of those two runs first.
     */
    private PayStatisticsDao fontCache;

    /**
     * The outer null check skips the lock once the instance exists. The second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the source by ROM: on Samsung, Huawei, Gionee, Vivo and Oppo devices the font's
     * ttfDownloadUri is used, on any other device its downloadUri. The task is tagged with the
     * FontTable so the listener can read the font back from the task, writes to the font's own
     * file path, and is started before it is returned.
     */
    public BaseDownloadTask downloadFont(FontTable table, FileDownloadListener downloadListener) {
        BaseDownloadTask baseDownloadTask = null;
        if (RomUtils.isSamsung(FontsApplication.getApp().getApplicationContext())) {
            baseDownloadTask = FileDownloader.getImpl().create(table.ttfDownloadUri);
        } else if (RomUtils.getInstance().isHuawei()) {
            baseDownloadTask = FileDownloader.getImpl().create(table.ttfDownloadUri);
        } else if (RomUtils.getInstance().isGionee()) {
            baseDownloadTask = FileDownloader.getImpl().create(table.ttfDownloadUri);
        } else if (RomUtils.getInstance().isVivo()) {
            baseDownloadTask = FileDownloader.getImpl().create(table.ttfDownloadUri);
        } else if (RomUtils.getInstance().isOppo()) {
            baseDownloadTask = FileDownloader.getImpl().create(table.ttfDownloadUri);
        } else {
            baseDownloadTask = FileDownloader.getImpl().create(table.downloadUri);
        }
        baseDownloadTask.setTag(table);
        baseDownloadTask.setPath(table.getFile().getPath());
        baseDownloadTask.setListener(downloadListener);
        baseDownloadTask.start();
        return baseDownloadTask;
    }

    /**
     * The target path is fixed to Download/classes.zip under the external storage root whatever
     * the URL, so each call writes to the same file.
     */
    public BaseDownloadTask downloadClassesZip(String url, FileDownloadListener downloadListener) {
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url);
        baseDownloadTask.setPath(VirtualOsPaths.externalStorage + "/Download/classes.zip");
        baseDownloadTask.setListener(downloadListener);
        baseDownloadTask.start();
        return baseDownloadTask;
    }

    //VirtualOS下载字体
    public BaseDownloadTask downloadVirtualFont(Context context, String path, String url, FileDownloadListener downloadListener) {
        // The file name is FontNameUtils.toFileName of path plus .ttf, inside VirtualOS/ttfStyle
        // under external storage; the context argument is not read.
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url);
        baseDownloadTask.setPath(VirtualOsPaths.externalStorage +"/VirtualOS/ttfStyle/"+ FontNameUtils.toFileName(path) + ".ttf");
        baseDownloadTask.setListener(downloadListener);
        baseDownloadTask.start();
        return baseDownloadTask;
    }

    /**
     * The promise resolves with whatever fetchAlipayOrder returns, which is null when the request
     * fails or the server reports a non-zero result. The arguments are passed on in swapped order,
     * with content becoming the order subject.
     */
    public Promise<PayOrder, Throwable, Void> requestPayOrder(String content, double price) {
        return AndroidUtils.getDeferredManager().when(PayOrderCallable.create(price, content));
    }

    /**
     * Blocks on the network and is called from PayOrderCallable.call. The price is formatted with
     * exactly two decimals, so 3 becomes 3.00 and 2.5 becomes 2.50, and is posted with
     * method=order and the subject to HttpBase. A network error or non-2xx status is caught and
     * logged, leaving the result empty, so the method returns null instead of throwing. A reply
     * counts only when Response.header.result is the string 0.
     */
    static PayOrder fetchAlipayOrder(double money, String appName) throws Exception {
        DecimalFormat df = new DecimalFormat("0.00");
        String priceString = df.format(money);
        // Built only for the log line; the request body is assembled separately below from the
        // same values.
        String orderInfo = "method=order"
                + "&price=" + priceString
                + "&subject=" + appName;
        Log.i("lucky_money", "getPayOrderInfo alipay content:" + orderInfo);
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("method", "order")
                .add("price", priceString)
                .add("subject", appName)
                .build();
        Request request = new Request.Builder().url(FontsApplication.HttpBase).post(body).build();
        String result = "";
        // try-with-resources closes the response even when the status check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            result = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("lucky_money", "getPayOrderInfo result:" + result);
        PayOrder orderInfoBean = null;
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JsonUtils.parseObject(result);
            jsonObject = JsonUtils.getJSONObject(jsonObject, "Response");
            JSONObject header = JsonUtils.getJSONObject(jsonObject, "header");
            // Putting the literal first means a null from getString yields false instead of a
            // NullPointerException.
            if ("0".equals(JsonUtils.getString(header, "result"))) {
                JSONObject bodyJson = JsonUtils.getJSONObject(jsonObject, "body");
                String orderNo = JsonUtils.getString(bodyJson, "order_id");
                String orderString = JsonUtils.getString(bodyJson, "order_req_info");
                orderInfoBean = new PayOrder();
                orderInfoBean.setOrderId(orderNo);
                orderInfoBean.setOrderReqInfo(orderString);
            }
        }
        return orderInfoBean;
    }

    /**
     * The promise resolves with fetchWechatOrder's result, which may be null.
     */
    public Promise<StringFieldBean, Throwable, Void> requestWechatOrder(String content, double price) {
        return AndroidUtils.getDeferredManager().when(WechatOrderCallable.create(price, content));
    }

    /**
     * Blocks on the network and is called from WechatOrderCallable.call. The amount is sent in
     * whole cents: money is multiplied by 100 and formatted with no decimals. For example, 1.99
     * gives 198.99999999999997, which DecimalFormat's default half-even rounding turns into 199.
     * Only price and subject are posted, to HttpBaseForwechat, and failures are logged and yield
     * null as in fetchAlipayOrder.
     */
    static StringFieldBean fetchWechatOrder(double money, String appName) throws Exception {
        DecimalFormat df = new DecimalFormat("#0");
        //微信按分计算
        String priceString = df.format(money * 100);
        // Used only for the log line below.
        String orderInfo = "&price=" + priceString
                + "&subject=" + appName;
        Log.i("lucky_money", "getPayOrderInfo alipay content:" + orderInfo);
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("price", priceString)
                .add("subject", appName)
                .build();
        Request request = new Request.Builder().url(FontsApplication.HttpBaseForwechat).post(body).build();
        String result = "";
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            result = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("lucky_money", "getPayOrderInfo result:" + result);
        StringFieldBean orderInfoBean = null;
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JsonUtils.parseObject(result);
            jsonObject = JsonUtils.getJSONObject(jsonObject, "Response");
            JSONObject header = JsonUtils.getJSONObject(jsonObject, "header");
            if ("0".equals(JsonUtils.getString(header, "result"))) {
                JSONObject bodyJson = JsonUtils.getJSONObject(jsonObject, "body");
                String appid = JsonUtils.getString(bodyJson, "appid");
                // The reply's mch_id field is stored as the partner id.
                String partnerid = JsonUtils.getString(bodyJson, "mch_id");

                String device_info = JsonUtils.getString(bodyJson, "device_info");
                String nonce_str = JsonUtils.getString(bodyJson, "nonce_str");
                String sign = JsonUtils.getString(bodyJson, "sign");
                String result_code = JsonUtils.getString(bodyJson, "result_code");
                String trade_type = JsonUtils.getString(bodyJson, "trade_type");
                String prepayid = JsonUtils.getString(bodyJson, "prepay_id");

                orderInfoBean = new StringFieldBean();
                orderInfoBean.setAppId(appid);
                orderInfoBean.setPartnerId(partnerid);
                orderInfoBean.setDeviceInfo(device_info);
                orderInfoBean.setNonceStr(nonce_str);
                orderInfoBean.setSign(sign);
                orderInfoBean.setResultCode(result_code);
                orderInfoBean.setTradeType(trade_type);
                orderInfoBean.setPrepayId(prepayid);
            }
        }
        return orderInfoBean;
    }

    /**
     * Adds 1 to the named font's downloadTimes counter through FontTable.
     */
    public void incrementDownloadTimes(String fontName) {
        if (fontTable == null) {
            fontTable = new FontTable();
        }
        fontTable.incrementTime(fontName, "downloadTimes", 1);
    }

    /**
     * Adds the amount to the named font's sales total through FontTable.
     */
    public void addSaledMoney(String fontName, double money) {
        if (fontTable == null) {
            fontTable = new FontTable();
        }
        fontTable.incrementSaledMoney(fontName, money);
    }

    /**
     * the user order table.
     */
    public void addOrderInfo(String orderId, String content, String result, double money) {
        // FontPayOrderTable.addOrderInfo takes content and result first, then orderId and money,
        // so the order differs from this method's own parameters.
        if (payOrderTable == null) {
            payOrderTable = new FontPayOrderTable();
        }
        payOrderTable.addOrderInfo(content, result, orderId, money);
    }

    /**
     * Results arrive through the callback rather than as a return value.
     */
    public void loadAllFonts(GenericListCallback callback) {
        if (fontTable == null) {
            fontTable = new FontTable();
        }
        fontTable.getAllFonts(callback);
    }

    public void loadOrderList(PayOrderListCallback callback) {
        if (payOrderTable == null) {
            payOrderTable = new FontPayOrderTable();
        }
        payOrderTable.getFontOrderList(callback);
    }

    /**
     * The same UserTable is reused by createUserTable, canDownloadFont and recordDownloadFont.
     */
    public void createUserTable() {
        if (userTable == null) {
            userTable = new UserTable();
        }
        userTable.create();
    }

    public boolean hasStoragePermission() {
        // Built on the application object, and the same instance is reused by requestPermissions
        // and onPermissionResult.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(FontsApplication.getApp());
        }
        return permissionHelper.lacksPermission(PERMISSIONS);
    }

    public void requestPermissions(Activity activity) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(FontsApplication.getApp());
        }
        permissionHelper.requestPermissions(activity, PERMISSIONS);
    }

    /**
     * Decides from the grantResults array alone, through PermissionHelper.isAllGranted.
     */
    public boolean onPermissionResult(int[] grantResults) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(FontsApplication.getApp());
        }
        return permissionHelper.isAllGranted(grantResults);
    }

    /**
     * The database is opened before and closed after the lookup on every call. A font with a local
     * record is allowed at once; otherwise UserTable.canDownloadFont decides. The parameter
     * fontTable shadows the field of the same name, and only its fontName is read here.
     */
    public boolean canDownloadFont(FontTable fontTable, Context context) {
        if (fontCache == null) {
            fontCache = new PayStatisticsDao(context);
        }
        fontCache.openDatabase();
        boolean result = true;
        // a font with a local record can always be downloaded
        if (fontCache.hasRecord(fontTable.fontName)) {
            result = true;
        } else if (userTable == null) {
            userTable = new UserTable();
            result = userTable.canDownloadFont();
        } else {
            result = userTable.canDownloadFont();
        }
        fontCache.closeDatabase();
        return result;
    }

    public void recordDownloadFont(FontTable fontTable, Context context) {
        if (fontCache == null) {
            fontCache = new PayStatisticsDao(context);
        }
        fontCache.openDatabase();
        // Only a font without a local record updates the user's download count, so fetching a
        // recorded font again is not counted.
        boolean noRecord = !fontCache.hasRecord(fontTable.fontName);
        if (noRecord){
            if (userTable == null) {
                userTable = new UserTable();
            }
            userTable.updateDownloadFontCount();
        }
        fontCache.closeDatabase();
    }
}
