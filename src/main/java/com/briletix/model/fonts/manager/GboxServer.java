/*
 * Starts file downloads, requests payment orders from the app's HTTP endpoints, and passes font,
 * order, user and permission work on to helper objects. Download methods build a FileDownloader
 * task, set its target path and listener, start it and return the running task. The two order
 * methods post a form and parse a Response/header/body JSON into a PayOrder or WechatPayOrder
 * inside a deferred promise. Table, permission and database helpers are created on first use and
 * kept in fields, so one instance obtained through getInstance() carries them across all later
 * calls.
 */
package com.briletix.model.fonts.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.fontcore.utils.PinyinUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.VUiKit;
import com.briletix.model.fonts.bean.FontPayOrderTable;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.bean.PayOrder;
import com.briletix.model.fonts.bean.UserTable;
import com.briletix.model.fonts.bean.WechatPayOrder;
import com.briletix.model.fonts.callback.FindFontOrdersCallback;
import com.briletix.model.fonts.callback.FindFontsCallback;
import com.briletix.model.fonts.config.CacheConfig;
import com.briletix.model.fonts.db.FontPayDataHelper;
import com.briletix.model.fonts.permission.PermissionsChecker;
import com.briletix.model.fonts.utils.JsonUtils;
import com.briletix.model.fonts.utils.RomUtils;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jdeferred.Promise;
import org.json.JSONObject;

public class GboxServer {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Font data table, created by whichever of the update, sale or listing methods runs first and
     * reused afterwards.
     */
    private FontTable mFontTable;
    /**
     * Order table shared by saveFontOrderInfo and getFontsOrder; the first of them to run creates
     * it.
     */
    private FontPayOrderTable mFontPayOrderTable;
    /**
     * Shared by userStatistics, canDownloadFont and updateDownloadFontCount; the first of them to
     * run creates it.
     */
    private UserTable mUserTable = null;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Kept between calls, but opened and closed around each purchase lookup rather than held open.
     */
    private FontPayDataHelper mFontPayHelper;
	private volatile static GboxServer instance= null;// 保证instance在所有线程中同步
    public static GboxServer getInstance() {
        // The outer check avoids locking once the instance exists; the inner check under the lock
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {  
            synchronized (GboxServer.class) {
                if (instance == null) { // 保证在某一时刻只有一个线程能访问
                    instance= new GboxServer();
                }
            }
        }
        return instance;
    }
    
    /**
     * Downloads the font's ttfDownloadUri into the file from fontTable.getFile(), and tags the
     * task with the FontTable so listener callbacks can get the font back through getTag().
     */
    public BaseDownloadTask syncDownload(FontTable fontTable, FileDownloadListener fileDownloadListener) {
        BaseDownloadTask baseDownloadTask = null;
        // Every ROM branch, from Samsung down to the default, creates the task from the same
        // ttfDownloadUri, so the task built does not depend on which check matches.
        if(RomUtils.isSamsung(FontsApplication.getApp().getApplicationContext())) {
            baseDownloadTask = FileDownloader.getImpl().create(fontTable.ttfDownloadUri);
        } else if(RomUtils.getInstance().isHuawei()) {
            baseDownloadTask = FileDownloader.getImpl().create(fontTable.ttfDownloadUri);
        } else if(RomUtils.getInstance().isGionee()) {
            baseDownloadTask = FileDownloader.getImpl().create(fontTable.ttfDownloadUri);
        } else if(RomUtils.getInstance().isVivo()) {
            baseDownloadTask = FileDownloader.getImpl().create(fontTable.ttfDownloadUri);
        } else if(RomUtils.getInstance().isOppo()) {
            baseDownloadTask = FileDownloader.getImpl().create(fontTable.ttfDownloadUri);
        } else {
            baseDownloadTask = FileDownloader.getImpl().create(fontTable.ttfDownloadUri);
        }
        baseDownloadTask.setTag(fontTable);
        // The path is set before start() so the file is written where getFile() points.
        baseDownloadTask.setPath(fontTable.getFile().getPath());
        baseDownloadTask.setListener(fileDownloadListener);
        baseDownloadTask.start();
        return baseDownloadTask;
    }

    /**
     * Downloads any URL to the fixed path SDCARD_PATH/Download/classes.zip, so every call targets
     * the same file.
     */
    public BaseDownloadTask syncDownload(String fontUrl, FileDownloadListener fileDownloadListener) {
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(fontUrl);
        baseDownloadTask.setPath(CacheConfig.SDCARD_PATH+"/Download/classes.zip");
        baseDownloadTask.setListener(fileDownloadListener);
        baseDownloadTask.start();
        return baseDownloadTask;
    }
    
    public BaseDownloadTask ttfPicDownload(Context context, String fontName, String url, FileDownloadListener fileDownloadListener) {
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(url);
        // The file name is the pinyin form of fontName plus ".ttf", placed under
        // VirtualOS/ttfStyle on SDCARD_PATH.
        baseDownloadTask.setPath(CacheConfig.SDCARD_PATH+"/VirtualOS/ttfStyle/"+PinyinUtils.ccs2Pinyin(fontName)+".ttf");
        baseDownloadTask.setListener(fileDownloadListener);
        baseDownloadTask.start();
        return baseDownloadTask;
    }
    
    /**
     * Posts an order request to HttpBase and resolves the promise with a PayOrder holding order_id
     * and order_req_info, or with null when the request fails or the server's result code is not
     * "0".
     */
    public Promise<PayOrder, Throwable, Void> getPayOrderInfo(String fontName, double fontPrice){
    	return VUiKit.defer().when(() -> {
    		String result = "";
			// Always two decimals: 6 becomes "6.00", and 9.999 rounds to "10.00".
			String priceDouble = new DecimalFormat("0.00").format(fontPrice);
			// Used only for the log line; the request itself sends the same fields as a FormBody.
			String postBodyString = "method=order"
					+ "&price=" + priceDouble
					+ "&subject=" + fontName;
			Log.i("lucky_money", "getPayOrderInfo alipay content:" + postBodyString);
			
			OkHttpClient client = new OkHttpClient();
			FormBody formBody = new FormBody.Builder()
					.add("method", "order")
					.add("price", priceDouble)
					.add("subject", fontName).build();
			Request request = new Request.Builder()
					.url(FontsApplication.HttpBase)
					.post(formBody).build();
			// try-with-resources closes the response; a non-success status is thrown and caught
			// right here, so result stays empty and the method returns null instead of rejecting
			// the promise.
			try (Response response = client.newCall(request).execute()) {
				if (!response.isSuccessful()) {
					throw new IOException("Unexpected code " + response);
				} else {
					result = response.body().string();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("lucky_money", "getPayOrderInfo result:" + result);
			if (!TextUtils.isEmpty(result)) {
				// Expected shape is {"Response":{"header":{"result":"0"},"body":{...}}}; any other
				// result code leads to null.
				JSONObject json = JsonUtils.getJSONObject(JsonUtils.parseObject(result), "Response");
	            String resultCode = JsonUtils.getString(JsonUtils.getJSONObject(json, "header"), "result");
	            if ("0".equals(resultCode)) {
	            	JSONObject body = JsonUtils.getJSONObject(json, "body");
	            	String order_id = JsonUtils.getString(body, "order_id");
	            	String order_req_info = JsonUtils.getString(body, "order_req_info");
	            	PayOrder payOrder = new PayOrder();
	            	payOrder.setOrderId(order_id);
	            	payOrder.setOrderReqInfo(order_req_info);
	            	return payOrder;
	            }
			}
			return null;
		});
    	
    }
    
	/**
	 * Same flow as getPayOrderInfo but posts to HttpBaseForwechat and returns the WeChat prepay
	 * fields as a WechatPayOrder.
	 */
	public Promise<WechatPayOrder, Throwable, Void> getWeXinPayOrderInfo(String fontName, double fontPrice) {
    	return VUiKit.defer().when(() -> {
    		String result = "";
			// Converts the price to a whole number of hundredths: 6.5 gives "650", and 1.999 gives
			// 199.9, which rounds to "200".
			String priceDouble = new DecimalFormat("#0").format(fontPrice * 100);
			// Has no method field; like the string in getPayOrderInfo, it is only logged.
			String postBodyString = "&price=" + priceDouble
					+ "&subject=" + fontName;
			Log.i("lucky_money", "getPayOrderInfo alipay content:" + postBodyString);
			OkHttpClient client = new OkHttpClient();
			FormBody formBody = new FormBody.Builder()
					.add("price", priceDouble)
					.add("subject", fontName).build();
			Request request = new Request.Builder()
					.url(FontsApplication.HttpBaseForwechat)
					.post(formBody).build();
			try (Response response = client.newCall(request).execute()) {
				if (!response.isSuccessful()) {
					throw new IOException("Unexpected code " + response);
				} else {
					result = response.body().string();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("lucky_money", "getPayOrderInfo result:" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = JsonUtils.getJSONObject(JsonUtils.parseObject(result), "Response");
	            String resultCode = JsonUtils.getString(JsonUtils.getJSONObject(json, "header"), "result");
	            if ("0".equals(resultCode)) {
	            	// The eight body fields are copied one to one into the WechatPayOrder setters
	            	// without any checks.
	            	JSONObject jsonObject = JsonUtils.getJSONObject(json, "body");
	            	String appid = JsonUtils.getString(jsonObject, "appid");
	            	String mch_id = JsonUtils.getString(jsonObject, "mch_id");
	            	String device_info = JsonUtils.getString(jsonObject, "device_info");
	            	String nonce_str = JsonUtils.getString(jsonObject, "nonce_str");
	            	String sign = JsonUtils.getString(jsonObject, "sign");
	            	String result_code = JsonUtils.getString(jsonObject, "result_code");
	            	String trade_type = JsonUtils.getString(jsonObject, "trade_type");
	            	String prepay_id = JsonUtils.getString(jsonObject, "prepay_id");
	            	WechatPayOrder weChatPayOrder = new WechatPayOrder();
	            	weChatPayOrder.setAppId(appid);
	            	weChatPayOrder.setMchId(mch_id);
	            	weChatPayOrder.setDeviceInfo(device_info);
	            	weChatPayOrder.setNonceStr(nonce_str);
	            	weChatPayOrder.setSign(sign);
	            	weChatPayOrder.setResultCode(result_code);
	            	weChatPayOrder.setTrade_type(trade_type);
	            	weChatPayOrder.setPrepay_id(prepay_id);
	            	return weChatPayOrder;
	            }
			}
			return null;
		});
    }
    
    
    public void updateFontDownloadTime(String fontName) {
        if(mFontTable == null) {
            mFontTable = new FontTable();
        }
        // Adds 1 to the "downloadTimes" value stored for fontName.
        mFontTable.incrementTime(fontName, "downloadTimes", 1);
    }

    public void updateSaledMoney(String fontName, double money) {
        if(mFontTable == null) {
            mFontTable = new FontTable();
        }
        // Adds money to the font's sold total; the arithmetic happens in FontTable.
        mFontTable.incrementSaledMoney(fontName, money);
    }

    public void saveFontOrderInfo(String fontName, String buyedUserName, String payType, double money) {
        if(mFontPayOrderTable == null) {
            mFontPayOrderTable = new FontPayOrderTable();
        }
        // Stores the buyer, payment type and amount against fontName.
        mFontPayOrderTable.addOrderInfo(fontName, buyedUserName, payType, money);
    }
    
    public void getAllFonts(FindFontsCallback findFontsListener) {
        if(mFontTable == null) {
            mFontTable = new FontTable();
        }
        // Results come back through findFontsListener, not as a return value.
        mFontTable.getAllFonts(findFontsListener);
    }

    public void getFontsOrder(FindFontOrdersCallback findFontOrderListener) {
        if(mFontPayOrderTable == null) {
            mFontPayOrderTable = new FontPayOrderTable();
        }
        mFontPayOrderTable.getFontOrderList(findFontOrderListener);
    }
    
    /**
     * 创建一条数据到服务器
     *
     */
    public void userStatistics() {
        if(mUserTable == null) {
            mUserTable = new UserTable();
        }
        mUserTable.create();
    }

    /**
     * permission check
     */
    public boolean checkPermissions() {
        if(mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(FontsApplication.getApp());
        }
        // Returns what lacksPermissions reports for the two PERMISSIONS entries, storage write and
        // phone state.
        return mPermissionsChecker.lacksPermissions(PERMISSIONS);
    }

    /**
     * permission check
     */
    public void requestPermissions(Activity activity) {
        if(mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(FontsApplication.getApp());
        }
        // Asks for the same two permissions that checkPermissions tests.
        mPermissionsChecker.requestPermissions(activity, PERMISSIONS);
    }

    /**
     * permission check
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        if(mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(FontsApplication.getApp());
        }
        // Takes the grantResults array from the activity's permission result callback.
        return mPermissionsChecker.hasAllPermissionsGranted(grantResults);
    }
    
    /**
     * can download font?
     */
    public boolean canDownloadFont(FontTable fontTable, Context context) {
        boolean value = false;
        if(mFontPayHelper == null)  {
            mFontPayHelper = new FontPayDataHelper(context);
        }
        // Opened for each call and closed again before the method returns.
        mFontPayHelper.open();
        // A bought font is always allowed; otherwise UserTable decides.
        if(mFontPayHelper.checkFontBuyed(fontTable.fontName)) {
            value = true;
        } else {
            if (mUserTable == null) {
                mUserTable = new UserTable();
            }
            value = mUserTable.canDownloadFont();
        }
        mFontPayHelper.close();
        return value;
    }

    /**
     * add Download Font Count
     */
    public void updateDownloadFontCount(FontTable fontTable, Context context) {
        if(mFontPayHelper == null)  {
            mFontPayHelper = new FontPayDataHelper(context);
        }
        mFontPayHelper.open();
        // Uses the same purchase test as canDownloadFont, so downloading a bought font never adds
        // to the user's download count.
        if(!mFontPayHelper.checkFontBuyed(fontTable.fontName)) {
            if (mUserTable == null) {
                mUserTable = new UserTable();
            }
            mUserTable.updateDownloadFontCount();
        }
        mFontPayHelper.close();
    }
}
