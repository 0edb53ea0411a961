/*
 * Models a Bmob row in the "user" table that records device, build and app-version details for one
 * install, plus a daily font-download counter. create() chooses between updating a known row and
 * inserting a new one: it reads the stored installation id, and when that is empty it first looks
 * for a row by deviceNo through getUserByDeviceNo. createUser() saves a fully filled row and keeps
 * the returned objectId as the installation id. update() rewrites only the fields that may change
 * between launches, then syncUserData() copies the server's download count into shared
 * preferences. canDownloadFont() and updateDownloadFontCount() share the "font_download_count"
 * preference, a year_month_day_count string, to cap downloads per calendar day. Every server call
 * is asynchronous and reports back through a listener.
 */
package com.briletix.model.fonts.bean;

import android.text.TextUtils;
import android.util.Log;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SQLQueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.account.LoginManager2;
import com.briletix.model.fonts.callback.UserTableCallback;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 用户信息
 */

public class UserTable extends BmobObject {

    /**
     * Controls the Log.i call in updateDownloadFontCount's listener; it is a constant true, so
     * that line always logs.
     */
    private final static boolean DEBUG = true;
    /**
     * Set in the constructor and read back through getTableName() when getUserByDeviceNo builds
     * its BQL, so the query and the saves use the same table.
     */
    public final static String TABLE_NAME = "user";
    
    /**
     * 地区
     */
    private String country;

    /**
     * 系统平台 [Android]
     */
    private String mobileSystem;

    /**
     * 系统版本
     */
    private String versionRelease;

    /**
     * 应用版本名称(versionName)
     */
    private String apkVersionName;

    /**
     * 应用版本编号(versionCode)
     */
    private String apkVersionCode;

    /**
     * 手机型号
     */
    private String mobile;

    /**
     * 手机品牌
     */
    private String brand;

    /**
     * imei
     */
    private String imei;

    /**
     * imsi
     */
    private String imsi;

    /**
     * android_id
     */
    private String android_id;

    /**
     * 分辨率h
     */
    private Integer screenh;

    /**
     * 分辨率w
     */
    private Integer screenw;

    /**
     * 设备唯一编号
     */
    private String deviceNo;

    /**
     * 渠道号
     */
    private String channel;

    /**
     * update() never sets the fields from here to simoperatorname, so these fields stay as
     * createUser() wrote them when the row was first inserted.
     */
    private String model;

    private String board;

    private String bootloader;

    private String bluetoothmac;

    private String displayid;

    private String displayversion;

    private String fingerprint;

    private String hardware;

    private String host;

    private String incremental;

    private String manufacturer;

    private String osversion;

    private String product;

    private String serial;

    private String tags;

    private String wifimacaddr;

    private String buildtype;

    private String cpuabi;

    private String simcontryiso;

    private String simoperator;

    private String simoperatorname;

    /**
     * 浏览器UA
     */
    private String useragent;

    /**
     * 手机类型
     */
    private String phonetype;

    /**
     * 网络类型
     */
    private String networktype;

    /**
     * 打开次数
     */
    private Integer openCount;

    /**
     * 字体下载次数
     */
    private String fontDownloadCount;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMobileSystem() {
        return mobileSystem;
    }

    public void setMobileSystem(String mobileSystem) {
        this.mobileSystem = mobileSystem;
    }

    public String getVersionRelease() {
        return versionRelease;
    }

    public void setVersionRelease(String versionRelease) {
        this.versionRelease = versionRelease;
    }

    public String getApkVersionName() {
        return apkVersionName;
    }

    public void setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
    }

    public String getApkVersionCode() {
        return apkVersionCode;
    }

    public void setApkVersionCode(String apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public Integer getScreenh() {
        return screenh;
    }

    public void setScreenh(Integer screenh) {
        this.screenh = screenh;
    }

    public Integer getScreenw() {
        return screenw;
    }

    public void setScreenw(Integer screenw) {
        this.screenw = screenw;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getBootloader() {
        return bootloader;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public String getBluetoothmac() {
        return bluetoothmac;
    }

    public void setBluetoothmac(String bluetoothmac) {
        this.bluetoothmac = bluetoothmac;
    }

    public String getDisplayid() {
        return displayid;
    }

    public void setDisplayid(String displayid) {
        this.displayid = displayid;
    }

    public String getDisplayversion() {
        return displayversion;
    }

    public void setDisplayversion(String displayversion) {
        this.displayversion = displayversion;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIncremental() {
        return incremental;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getWifimacaddr() {
        return wifimacaddr;
    }

    public void setWifimacaddr(String wifimacaddr) {
        this.wifimacaddr = wifimacaddr;
    }

    public String getBuildtype() {
        return buildtype;
    }

    public void setBuildtype(String buildtype) {
        this.buildtype = buildtype;
    }

    public String getCpuabi() {
        return cpuabi;
    }

    public void setCpuabi(String cpuabi) {
        this.cpuabi = cpuabi;
    }

    public String getSimcontryiso() {
        return simcontryiso;
    }

    public void setSimcontryiso(String simcontryiso) {
        this.simcontryiso = simcontryiso;
    }

    public String getSimoperator() {
        return simoperator;
    }

    public void setSimoperator(String simoperator) {
        this.simoperator = simoperator;
    }

    public String getSimoperatorname() {
        return simoperatorname;
    }

    public void setSimoperatorname(String simoperatorname) {
        this.simoperatorname = simoperatorname;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public String getNetworktype() {
        return networktype;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    /**
     * A new row starts at 1 in createUser(); no code here increases it afterwards.
     */
    public Integer getOpenCount() {
        return openCount;
    }

    public void setOpenCount(Integer openCount) {
        this.openCount = openCount;
    }

    /**
     * Holds the same year_month_day_count string as the local preference; syncUserData() reads it
     * from the server, and updateDownloadFontCount() sends a new one.
     */
    public String getFontDownloadCount() {
        return fontDownloadCount;
    }

    public void setFontDownloadCount(String fontDownloadCount) {
        this.fontDownloadCount = fontDownloadCount;
    }

    /**
     * Because the constructor sets the table, the temporary instances built in createUser, update
     * and updateDownloadFontCount also target "user".
     */
    public UserTable() {
        setTableName(TABLE_NAME);
    }

    public void create() {
        // An empty id means no row id is stored for this install, so a row saved earlier for the
        // same deviceNo is looked up before anything is inserted.
        String currentInstallationId = InstallationId.getOrCreateCurrentInstallationId();
        if (TextUtils.isEmpty(currentInstallationId)) {
            getUserByDeviceNo(new UserTableCallback() {
                @Override
                public void onUserTable(UserTable userTable) {
                    String objectId = userTable.getObjectId();
                    // The found objectId is stored before branching, so later create() calls skip
                    // the lookup and go straight to update.
                    InstallationId.setCurrentInstallationId(objectId);
                    if (!TextUtils.isEmpty(objectId)) {
                        UserTable.this.update(objectId);
                    } else {
                        UserTable.this.createUser();
                    }
                }

                @Override
                public void onStatus(int code, String message) {
                    // Both a missing row (-2) and a query error (-1) lead to inserting a new row.
                    UserTable.this.createUser();
                }
            });
        } else {
            if (!TextUtils.isEmpty(currentInstallationId)) {
                update(currentInstallationId);
            } else {
                createUser();
            }
        }
    }

    /**
     * createUser is public, so it checks the id again; when an id is already stored it only
     * updates and does not insert a second row.
     */
    public void createUser() {
        String userTableId = InstallationId.getOrCreateCurrentInstallationId();
        if (userTableId != null && !"".equals(userTableId)) {
            update(userTableId);
            return;
        }
        UserTable userTable = new UserTable();
        userTable.setCountry(FontsApplication.getCountry());
        userTable.setMobileSystem("Android");
        userTable.setVersionRelease(FontsApplication.getVersionRelease());
        userTable.setApkVersionCode(FontsApplication.getVersionCode());
        userTable.setApkVersionName(FontsApplication.getVersionName());
        userTable.setMobile(FontsApplication.getMobile());
        userTable.setBrand(FontsApplication.getBrand());
        userTable.setImei(FontsApplication.getIMEI());
        userTable.setImsi(FontsApplication.getIMSI());
        userTable.setAndroid_id(FontsApplication.getAndroidId());
        // wh[0] is used as width and wh[1] as height, so the array needs at least two entries.
        int[] wh = FontsApplication.getWidthAndHeight();
        userTable.setScreenw(wh[0]);
        userTable.setScreenh(wh[1]);
        userTable.setDeviceNo(FontsApplication.getDeviceNo());
        userTable.setChannel(FontsApplication.getChannelName());
        userTable.setModel(FontsApplication.getModel());
        userTable.setCpuabi(FontsApplication.getCpuAbi());
        userTable.setBoard(FontsApplication.getBoard());
        userTable.setIncremental(FontsApplication.getBuildVersionIncremental());
        userTable.setBootloader(FontsApplication.getBootloader());
        userTable.setDisplayid(FontsApplication.getScreenDisplayID());
        userTable.setDisplayversion(FontsApplication.getDisplayVersion());
        userTable.setFingerprint(FontsApplication.getFingerprint());
        userTable.setHardware(FontsApplication.getHardware());
        userTable.setHost(FontsApplication.getBuildHost());
        userTable.setManufacturer(FontsApplication.getManufacturer());
        userTable.setOsversion(FontsApplication.getOSVersion());
        userTable.setPhonetype(FontsApplication.getPhoneType());
        userTable.setNetworktype(FontsApplication.getNetWorkType());
        userTable.setProduct(FontsApplication.getProduct());
        userTable.setSerial(FontsApplication.getSerial());
        userTable.setTags(FontsApplication.getBuildTags());
        userTable.setWifimacaddr(FontsApplication.getWifiMacAddr());
        userTable.setBuildtype(FontsApplication.getBuildType());
        userTable.setOpenCount(1);
        // The id is stored only when the asynchronous save succeeds; on failure the stored id is
        // left unchanged.
        userTable.save(new SaveListener<String>() {
            @Override
            public void done(String userTableId, BmobException e) {
                if (e == null) {
                    InstallationId.setCurrentInstallationId(userTableId);
                }
            }
        });
    }

    /**
     * Sends a fresh object that holds only the values that can differ between launches (country,
     * versions, model, brand, channel, phone and network type) to the row with this objectId, and
     * ignores the result.
     */
    protected void update(String userTableId) {
        UserTable userTable = new UserTable();
        userTable.setCountry(FontsApplication.getCountry());
        userTable.setVersionRelease(FontsApplication.getVersionRelease());
        userTable.setApkVersionCode(FontsApplication.getVersionCode());
        userTable.setApkVersionName(FontsApplication.getVersionName());
        userTable.setMobile(FontsApplication.getMobile());
        userTable.setBrand(FontsApplication.getBrand());
        userTable.setChannel(FontsApplication.getChannelName());
        userTable.setPhonetype(FontsApplication.getPhoneType());
        userTable.setNetworktype(FontsApplication.getNetWorkType());
        userTable.update(userTableId, new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        // This starts as soon as the update has been sent, not after it finishes, and it finds the
        // row by deviceNo rather than by userTableId.
        syncUserData();
    }

    /**
     * 根据设备编号查找用户
     * @param userTableCallback 查询结果回调函数
     */
    public void getUserByDeviceNo(final UserTableCallback userTableCallback) {

        // Returns at most one row; when several rows share a deviceNo, only the first one returned
        // is used.
        String bql = "select * from " + getTableName() + " where "
                + "deviceNo='" + FontsApplication.getDeviceNo() + "' "
                + "limit 0,1";

        BmobQuery<UserTable> query = new BmobQuery<UserTable>();
        // If a cached result exists, the cache is read first and the network only when the cache
        // misses; otherwise the network is tried first with the cache as fallback.
        if (query.hasCachedResult(UserTable.class)) {
            query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);	// 如果有缓存的话，则设置策略为CACHE_ELSE_NETWORK
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);	// 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }
        // Cached results older than ten minutes (600000 ms) are not reused.
        query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(10));

        query.doSQLQuery(bql, new SQLQueryListener<UserTable>() {
            @Override
            public void done(BmobQueryResult<UserTable> bmobQueryResult, BmobException e) {
                // Exactly one callback runs: onUserTable with the first row, onStatus(-2, null)
                // for an empty or null result, or onStatus(-1, message) when Bmob reports an
                // error.
                if (e == null) {
                    if (bmobQueryResult != null) {
                        List<UserTable> list = bmobQueryResult.getResults();
                        if (list != null && list.size() > 0) {
                            userTableCallback.onUserTable(list.get(0));
                        } else {
                            userTableCallback.onStatus(-2, null);
                        }
                    } else {
                        userTableCallback.onStatus(-2, null);
                    }
                } else {
                    userTableCallback.onStatus(-1, e.getMessage());
                }

            }
        });
    }

    /**
     * 同步用户数据
     */
    public void syncUserData() {
        // When the row is found and its fontDownloadCount is not empty, that value replaces the
        // local preference; an empty value or a failed lookup leaves the local count as it is.
        getUserByDeviceNo(new UserTableCallback() {
            @Override
            public void onUserTable(UserTable userTable) {
                if (userTable != null) {
                    String fontDownloadCount = userTable.getFontDownloadCount();
                    if (!TextUtils.isEmpty(fontDownloadCount)) {
                        SharedPreferencesUtils.setString(FontsApplication.getApp(), "font_download_count",
                                fontDownloadCount);
                    }
                }
            }

            @Override
            public void onStatus(int code, String message) {

            }
        });
    }

    /**
     * 是否可以下载字体
     */
    public boolean canDownloadFont() {
        String fontCount = SharedPreferencesUtils.getString(FontsApplication.getApp(),
                "font_download_count");
        // With no stored value nothing has been counted yet, so the download is allowed.
        if (TextUtils.isEmpty(fontCount)) {
            return true;
        }

        // A valid value splits into exactly four parts (year, month, day, count); any other shape
        // is treated as unreadable and allows the download.
        String[] counts = fontCount.split("_");
        if (counts.length != 4) {
            return true;
        }

        //如果是新的一天，则字体下载数量清零
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based; updateDownloadFontCount builds the same key the same way,
        // so the two methods compare matching strings.
        String currentDay = calendar.get(Calendar.YEAR) + "_"
                + calendar.get(Calendar.MONTH) + "_"
                + calendar.get(Calendar.DAY_OF_MONTH);
        boolean isNewDay = !TextUtils.equals(currentDay, counts[0] + "_" + counts[1] + "_" + counts[2]);
        if (isNewDay) {
            return true;
        }

        // If the count cannot be parsed it stays 0, which allows the download.
        int downloadCount = 0;
        try {
            downloadCount = Integer.parseInt(counts[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //登录用户字体下载数量最多3个，未登录的用户最多一个
        if (LoginManager2.getInstance().isLoggedIn()) {
            return downloadCount < 3;
        } else {
            return downloadCount < 1;
        }
    }

    /**
     * A missing or malformed value, or one from an earlier day, restarts at today_1; otherwise
     * today's count goes up by one.
     */
    public void updateDownloadFontCount() {
        String fontCount = SharedPreferencesUtils.getString(FontsApplication.getApp(),
                "font_download_count");
        Calendar calendar = Calendar.getInstance();
        String currentDay = calendar.get(Calendar.YEAR) + "_"
                + calendar.get(Calendar.MONTH) + "_"
                + calendar.get(Calendar.DAY_OF_MONTH);
        String newCount;
        boolean newDay = false;
        if (TextUtils.isEmpty(fontCount)) {
            newDay = true;
        } else {
            String[] counts = fontCount.split("_");
            // The || stops at the length test, so counts[0] to counts[2] are read only when the
            // value has four parts.
            newDay = counts.length != 4 || !TextUtils.equals(currentDay, counts[0]
                    + "_" + counts[1] + "_" + counts[2]);
        }

        if (newDay) {
            newCount = currentDay + "_1";
        } else {
            String[] counts = fontCount.split("_");
            // Starting at 1 and adding the stored count gives count + 1, so a stored _2 becomes
            // _3; if the count cannot be parsed the result is _1.
            int downloadCount = 1;
            try {
                downloadCount += Integer.parseInt(counts[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            newCount = currentDay + "_" + downloadCount;
        }

        String currentInstallationId = InstallationId.getOrCreateCurrentInstallationId();
        // The preference and the server row are written only when an installation id exists;
        // without one, the download is not counted anywhere.
        if (!TextUtils.isEmpty(currentInstallationId)) {
            UserTable userTable = new UserTable();
            userTable.setFontDownloadCount(newCount);
            // The preference is written before the asynchronous update, so canDownloadFont sees
            // the new count right away even if the server call later fails.
            SharedPreferencesUtils.setString(FontsApplication.getApp(), "font_download_count", newCount);
            userTable.update(currentInstallationId, new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    // The listener only logs the outcome; a failed update is not retried and does
                    // not roll back the preference.
                    if (DEBUG) {
                        Log.i("user_manager", "updateDownloadFontCount userTable e:" + e);
                    }
                }
            });
        }
    }
}
