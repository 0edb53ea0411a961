/*
 * Holds one record of the FontTable cloud table and runs the queries that fetch, search, page
 * through and update such records with BmobQuery. Each query runs asynchronously; its listener
 * passes the accepted rows through setFile, which attaches a local file path and a download id
 * chosen by the device type, and then hands the list to a GenericListCallback or
 * FindFontsCallback. Several list queries save each font whose file already exists to
 * SharedPreferences as JSON under its fontName. loadLocalFonts later rebuilds the on-device fonts
 * by walking the same directory and reading those entries back by file name, so fontName is the
 * key that links the two paths. The constructor sets the table name, which the query methods that
 * check it need before they run.
 */
package com.briletix.model.fonts.bean;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SQLQueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.Gson;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.callback.FindFontsCallback;
import com.briletix.model.fonts.callback.GenericListCallback;
import com.briletix.model.fonts.paths.VirtualOsPaths;
import com.briletix.model.fonts.utils.CacheManager;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;
import com.briletix.model.fonts.utils.RomUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontTable extends BmobObject implements Serializable {
	/**
	 * Set by setFile from a download URL and the target file path, so it changes whenever the
	 * device branch or fontName changes.
	 */
	public int downloadId;// 下载标记ID
	/**
	 * Assigned as packageName only in the first device branch of setFile.
	 */
	public static final String samsungFontPkg = "com.monotype.android.font.foundation";
	/**
	 * findAllApkFile keeps only archives whose package name starts with this prefix.
	 */
	private static final String PACKAGENAME_PREFIX = "com.monotype.android.font";
	/**
	 * Set by the constructor; getRecomFonts, getNewFonts, getAllFonts and getPageFont throw if the
	 * table name is null.
	 */
	private static final String TABLE_NAME = "FontTable";

	private String fontSize; // 字体大小
	public String fontName; // 字体名称
	/**
	 * A boxed Integer, so it is null when the JSON lacks the column; several queries sort
	 * descending on this column.
	 */
	private Integer downloadTimes; // 下载次数
	private Integer goodNum; // 赞次数
	private Integer badNum; // 踩次数
	/**
	 * getNewFonts keeps a row only when both this flag and recommend are true.
	 */
	private boolean isNew;// 是否 是新字体
	public String ttfDownloadUri;// ttf 字体下载地址
	private boolean recommend; // 推荐
	public String fontStyleTTFUrl; // 字体风格的ttf 地址
	public String fontStylePic; // 字体风格的图片地址

	public String introduce; // 字体介绍
	public String fontIcon;// 字体icon图片
	public String downloadUri; // 字体下载地址
	public String emuiDownloadUri; // 华为字体下载地址
	public String samsugDownloadUri; // 三星字体下载地址

	/**
	 * Most queries filter on show equal to true on the server; getPageFont and searchFont also
	 * check it on the client.
	 */
	private boolean show; // 是否在应用上展示
	private boolean hasDiscount;// 是否有折扣
	public double discountPrice; // 字体折扣价格
	private String styleTag;// 字体风格标签

	/**
	 * searchFontForStyle matches its name argument against each entry with exact, case-sensitive
	 * equality.
	 */
	private List<String> styleTagName;// 字体风格名称

	public String fontDetailPic;
	public String fontSource; // 字体来源
	public double normalPrice; // 字体正常价格
	/**
	 * Changed on the server by incrementSaledMoney, which sends an increment rather than a new
	 * total.
	 */
	public double totalSaledMoney;

	public String getFontStyleTTFUrl() {
		return fontStyleTTFUrl;
	}

	public void setFontStyleTTFUrl(String fontStyleTTFUrl) {
		this.fontStyleTTFUrl = fontStyleTTFUrl;
	}

	public FontTable getLikeOne() {
		return likeOne;
	}

	public List<String> getStyleTagName() {
		return styleTagName;
	}

	public void setStyleTagName(List<String> styleTagName) {
		this.styleTagName = styleTagName;
	}

	public String getStyleTag() {
		return styleTag;
	}

	public void setStyleTag(String styleTag) {
		this.styleTag = styleTag;
	}

	public void setLikeOne(FontTable likeOne) {
		this.likeOne = likeOne;
	}

	public FontTable getLikeTwo() {
		return likeTwo;
	}

	public void setLikeTwo(FontTable likeTwo) {
		this.likeTwo = likeTwo;
	}

	public FontTable getLikeThree() {
		return likeThree;
	}

	public void setLikeThree(FontTable likeThree) {
		this.likeThree = likeThree;
	}

	/**
	 * Related fonts that Gson fills from nested JSON; the include strings in the queries ask for
	 * these one or two levels deep, so deeper levels arrive as whatever the server returns without
	 * expansion.
	 */
	private FontTable likeOne, likeTwo, likeThree;

	public Integer getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(Integer goodNum) {
		this.goodNum = goodNum;
	}

	public Integer getBadNum() {
		return badNum;
	}

	public void setBadNum(Integer badNum) {
		this.badNum = badNum;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getAvdLanguage() {
		return avdLanguage;
	}

	public void setAvdLanguage(String avdLanguage) {
		this.avdLanguage = avdLanguage;
	}

	public String md5; // 实际字体包MD5 校验
	public String avdLanguage; // 字体支持语言

	public String getFontName() {
		return fontName;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public String getFontStylePic() {
		return fontStylePic;
	}

	public void setFontStylePic(String fontStylePic) {
		this.fontStylePic = fontStylePic;
	}

	public void setNormalPrice(double normalPrice) {
		this.normalPrice = normalPrice;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public boolean getShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public String getSamsungDownloadUri() {
		return samsugDownloadUri;
	}

	public void setSamsungDownloadUri(String samsugDownloadUri) {
		this.samsugDownloadUri = samsugDownloadUri;
	}

	public String getEmuiDownloadUri() {
		return emuiDownloadUri;
	}

	public void setEmuiDownloadUri(String emuiDownloadUri) {
		this.emuiDownloadUri = emuiDownloadUri;
	}

	public boolean getHasDiscount() {
		return hasDiscount;
	}

	public void setHasDiscount(boolean hasDiscount) {
		this.hasDiscount = hasDiscount;
	}

	public double getFontDiscountPrice() {
		return discountPrice;
	}

	public void setFontDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public double getFontNormalPrice() {
		return normalPrice;
	}

	public void setFontNormalPrice(double normalPrice) {
		this.normalPrice = normalPrice;
	}

	public Integer getDownloadTimes() {
		return downloadTimes;
	}

	public void setDownloadTimes(Integer downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	public double getTotalSaledMoney() {
		return totalSaledMoney;
	}

	public void setTotalSaledMoney(double totalSaledMoney) {
		this.totalSaledMoney = totalSaledMoney;
	}

	public String getFontIcon() {
		return fontIcon;
	}

	public void setFontIcon(String fontIcon) {
		this.fontIcon = fontIcon;
	}

	public String getFontDetailPic() {
		return fontDetailPic;
	}

	public void setFontDetailPic(String fontDetailPic) {
		this.fontDetailPic = fontDetailPic;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Set only in the first device branch of setFile; in the other branches it keeps the value
	 * parsed from JSON.
	 */
	public String packageName;
	/**
	 * Set by setFile; whether this file exists decides if the record is written to
	 * SharedPreferences.
	 */
	public File file;

	/**
	 * Gson calls this no-argument constructor when it builds a record from JSON, so parsed rows
	 * also get the table name.
	 */
	public FontTable() {
		this.setTableName(TABLE_NAME);
	}

	public void setFontSource(String fontSource) {
		this.fontSource = fontSource;
	}

	public String getFontSource() {
		return fontSource;
	}

	/**
	 * 获取推荐字体
	 * 
	 * @param callback
	 */
	public void getRecomFonts(final GenericListCallback callback) {
		// Thrown synchronously, before any query is built or any callback runs.
		if (this.getTableName() == null) {
			throw new RuntimeException("tableName is null. You must call setTableName(tableName) before using the library.");
		}
		BmobQuery<FontTable> query = new BmobQuery<FontTable>(getTableName());
		final List<FontTable> fontList = new ArrayList<FontTable>();
		// When a cached result exists it is served first and the network is the fallback;
		// otherwise the network goes first and the cache is the fallback.
		if (query.hasCachedResult(FontTable.class)) {
			query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		} else {
			query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		}
		// Cached results older than 10 minutes (600000 ms) are not used.
		query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(10));
		query.addWhereEqualTo("show", true);
		// Expands the three related fonts and, in turn, each of their three related fonts, so two
		// levels of likeOne, likeTwo and likeThree are filled.
		query.include("likeOne,likeTwo,likeThree,likeOne.likeOne,likeOne.likeTwo,likeOne.likeThree,likeTwo.likeOne,likeTwo.likeTwo,likeTwo.likeThree,likeThree.likeOne,likeThree.likeTwo,likeThree.likeThree");
		// Most downloaded first; at most 500 rows come back, so visible fonts beyond that count
		// are never seen here.
		query.order("-downloadTimes");
		query.setLimit(500);
		// The rows arrive as a raw JSONArray and are parsed one by one with Gson instead of
		// through a typed listener.
		query.findObjectsByTable(new QueryListener<JSONArray>() {
			@Override
			public void done(JSONArray rows, BmobException e) {
				if (e == null) {
					// With no error but a null or empty array, onItems gets the empty list.
					if (rows != null && rows.length() > 0) {
						Gson gson = new Gson();
						for (int i = 0; i < rows.length(); i++) {
							try {
								JSONObject object = rows.getJSONObject(i);
								FontTable fontTable = gson.fromJson(object.toString(), FontTable.class);
								// Only recommended fonts get a file path and enter the list; the
								// rest are dropped.
								if (fontTable.isRecommend()) {
									setFile(fontTable);
									fontList.add(fontTable);
									if (fontTable.getFile().exists()) {
										SharedPreferencesUtils.setString(FontsApplication.getApp(), fontTable.fontName, gson.toJson(fontTable));
									}
									// The shared list cache is rewritten only while the list grows
									// past the stored size. For example, with a stored size of 3
									// the fourth kept font writes the list and sets the size to 4;
									// a later run that keeps only 2 fonts leaves the larger cached
									// list in place.
									if (SharedPreferencesUtils.getInt(FontsApplication.getApp(), "fonts_list_size") < fontList.size()) {
										SharedPreferencesUtils.setString(FontsApplication.getApp(), "fonts_list_cache", gson.toJson(fontList));
										SharedPreferencesUtils.setInt(FontsApplication.getApp(), "fonts_list_size", fontList.size());
									}
								}
							} catch (JSONException e1) {
								// A row that fails to parse reports onStatus and the loop
								// continues, so the callback can get onStatus and then onItems
								// with the rows that did parse.
								callback.onStatus(-1, e1.getMessage());
								e1.printStackTrace();
							}
						}
					}
					callback.onItems(fontList);
				} else {
					callback.onStatus(-1, e.getMessage());
				}
			}
		});
	}

	/**
	 * Works on the argument, not on this, and returns the same object it changed. The first
	 * matching RomUtils check picks the directory; the path is that directory string joined
	 * directly with fontName and an extension. For example, fontName "Kai" in the last branch
	 * gives getApksDir() + "Kai.apk".
	 */
	public FontTable setFile(FontTable fontTable) {
		if (RomUtils.isSamsung(FontsApplication.getApp())) {
			// The five device branches store a .ttf file and derive the download id from
			// ttfDownloadUri and the path.
			fontTable.setFile(new File(VirtualOsPaths.getSamsungDir() + fontTable.fontName + ".ttf"));
			fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
			fontTable.setPackageName(samsungFontPkg);
		} else if (RomUtils.getInstance().isHuawei()) {
			fontTable.setFile(new File(VirtualOsPaths.getEmuiDir() + fontTable.fontName + ".ttf"));
			fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
		} else if (RomUtils.getInstance().isVivo()) {
			fontTable.setFile(new File(VirtualOsPaths.getVivoDir() + fontTable.fontName + ".ttf"));
			fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
		} else if (RomUtils.getInstance().isGionee()) {
			fontTable.setFile(new File(VirtualOsPaths.getGineDir() + fontTable.fontName + ".ttf"));
			fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));

		} else if (RomUtils.getInstance().isOppo()) {
			fontTable.setFile(new File(VirtualOsPaths.getOppoDir() + fontTable.fontName + ".ttf"));
			fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
		} else {
			// Every other device stores an .apk file, and the id comes from downloadUri instead of
			// ttfDownloadUri.
			fontTable.setFile(new File(VirtualOsPaths.getApksDir() + fontTable.fontName + ".apk"));
			fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.downloadUri, fontTable.getFile().getPath()));
		}
		return fontTable;
	}

	/**
	 * 获取最新字体
	 * 
	 * @param callback
	 */
	public void getNewFonts(final GenericListCallback callback) {
		if (this.getTableName() == null) {
			throw new RuntimeException("tableName is null. You must call setTableName(tableName) before using the library.");
		}
		BmobQuery<FontTable> query = new BmobQuery<FontTable>(getTableName());
		final List<FontTable> fontList = new ArrayList<FontTable>();
		if (query.hasCachedResult(FontTable.class)) {
			query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		} else {
			query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		}
		query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(10));
		query.addWhereEqualTo("show", true);
		// Expands only one level of related fonts and sets no order, unlike getRecomFonts.
		query.include("likeOne,likeTwo,likeThree");
		query.setLimit(500);
		query.findObjectsByTable(new QueryListener<JSONArray>() {
			@Override
			public void done(JSONArray rows, BmobException e) {
				if (e == null) {
					if (rows != null && rows.length() > 0) {
						Gson gson = new Gson();
						for (int i = 0; i < rows.length(); i++) {
							try {
								JSONObject object = rows.getJSONObject(i);
								FontTable fontTable = gson.fromJson(object.toString(), FontTable.class);
								// Needs both flags; a font marked new but not recommended is
								// skipped.
								if (fontTable.isRecommend() && fontTable.isNew()) {
									setFile(fontTable);
									fontList.add(fontTable);
									if (fontTable.getFile().exists()) {
										SharedPreferencesUtils.setString(FontsApplication.getApp(), fontTable.fontName, gson.toJson(fontTable));
									}
									if (SharedPreferencesUtils.getInt(FontsApplication.getApp(), "fonts_list_size") < fontList.size()) {
										SharedPreferencesUtils.setString(FontsApplication.getApp(), "fonts_list_cache", gson.toJson(fontList));
										SharedPreferencesUtils.setInt(FontsApplication.getApp(), "fonts_list_size", fontList.size());
									}
								}
							} catch (JSONException e1) {
								callback.onStatus(-1, e1.getMessage());
								e1.printStackTrace();
							}
						}
						// onItems runs only inside the non-empty branch: with no error but a null
						// or empty array, neither onItems nor onStatus is called.
						callback.onItems(fontList);
					}
				} else {
					callback.onStatus(-1, e.getMessage());
				}
			}
		});
	}

	/**
	 * 获取所有字体
	 * 
	 * @param callback
	 */
	public void getAllFonts(final GenericListCallback callback) {
		if (this.getTableName() == null) {
			throw new RuntimeException("tableName is null. You must call setTableName(tableName) before using the library.");
		}
		BmobQuery<FontTable> query = new BmobQuery<FontTable>(getTableName());
		final List<FontTable> fontList = new ArrayList<FontTable>();
		if (query.hasCachedResult(FontTable.class)) {
			query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		} else {
			query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		}
		query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(10));
		query.addWhereEqualTo("show", true);
		query.include("likeOne,likeTwo,likeThree,likeOne.likeOne,likeOne.likeTwo,likeOne.likeThree,likeTwo.likeOne,likeTwo.likeTwo,likeTwo.likeThree,likeThree.likeOne,likeThree.likeTwo,likeThree.likeThree");
		query.order("-downloadTimes");
		query.setLimit(500);
		query.findObjectsByTable(new QueryListener<JSONArray>() {
			@Override
			public void done(JSONArray rows, BmobException e) {
				if (e == null) {
					if (rows != null && rows.length() > 0) {
						Gson gson = new Gson();
						for (int i = 0; i < rows.length(); i++) {
							try {
								JSONObject object = rows.getJSONObject(i);
								FontTable fontTable = gson.fromJson(object.toString(), FontTable.class);
								// Apart from the server-side show filter, every parsed row is
								// kept.
								setFile(fontTable);
								fontList.add(fontTable);
								if (fontTable.getFile().exists()) {
									SharedPreferencesUtils.setString(FontsApplication.getApp(), fontTable.fontName, gson.toJson(fontTable));
								}
								if (SharedPreferencesUtils.getInt(FontsApplication.getApp(), "fonts_list_size") < fontList.size()) {
									SharedPreferencesUtils.setString(FontsApplication.getApp(), "fonts_list_cache", gson.toJson(fontList));
									SharedPreferencesUtils.setInt(FontsApplication.getApp(), "fonts_list_size", fontList.size());
								}
							} catch (JSONException e1) {
								callback.onStatus(-1, e1.getMessage());
								e1.printStackTrace();
							}
						}
						// As in getNewFonts, a null or empty result calls no callback at all.
						callback.onItems(fontList);
					}
				} else {
					callback.onStatus(-1, e.getMessage());
				}
			}
		});
	}

	/**
	 * Pages hold 10 fonts each, newest first; startPage counts from 0.
	 */
	public void getPageFont(final int startPage, final GenericListCallback callback) {
		if (this.getTableName() == null) {
			throw new RuntimeException("tableName is null. You must call setTableName(tableName) before using the library.");
		}
		// Page 0 is served from CacheManager without any network call when the cached list is
		// non-empty; an empty cached list falls through to the query.
		if (startPage == 0) {
			ArrayList<FontTable> fontTables = (ArrayList<FontTable>) CacheManager.getInstance(FontsApplication.getApp()).get("first_page_font");
			if (fontTables != null && fontTables.size() > 0) {
				callback.onItems(fontTables);
				return;
			}
		}
		BmobQuery<FontTable> query = new BmobQuery<FontTable>(getTableName());
		final ArrayList<FontTable> objects = new ArrayList<FontTable>();
		if (query.hasCachedResult(FontTable.class)) {
			query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		} else {
			query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		}
		query.addWhereEqualTo("show", true);
		query.order("-createdAt");
		query.include("likeOne,likeTwo,likeThree,likeOne.likeOne,likeOne.likeTwo,likeOne.likeThree,likeTwo.likeOne,likeTwo.likeTwo,likeTwo.likeThree,likeThree.likeOne,likeThree.likeTwo,likeThree.likeThree");
		query.setLimit(10);
		// Skips startPage * 10 rows; for example, startPage 2 skips 20 and returns rows 21 to 30.
		query.setSkip(startPage * 10);
		query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(10));
		// Uses the typed findObjects listener, so rows arrive already as FontTable objects without
		// manual Gson parsing.
		query.findObjects(new FindListener<FontTable>() {
			@Override
			public void done(List<FontTable> fontLists, BmobException e) {
				if (e == null) {
					for (FontTable fontTable : fontLists) {
						// Checked again on the client although the query already filters on show.
						if (fontTable.getShow()) {
							setFile(fontTable);
							objects.add(fontTable);
							if (fontTable.getFile().exists()) {
								SharedPreferencesUtils.setString(FontsApplication.getApp(), fontTable.fontName, new Gson().toJson(fontTable));
							}
						}
					}
					if (startPage == 0) {
						// Only page 0 is cached, for 60 * 5 * 60 = 18000 in CacheManager's units;
						// the list is stored even when empty, and an empty cached list is ignored
						// on the next call.
						CacheManager.getInstance(FontsApplication.getApp()).put("first_page_font", objects, 60 * 5 * 60);
					}
					callback.onItems(objects);
				} else {
					callback.onStatus(-1, e.getMessage());
				}
			}
		});
	}

	/**
	 * The named column is changed only after getFontById loads the row asynchronously.
	 */
	public void incrementTime(final String objectId, final String column, final int num) {
		getFontById(objectId, new FontTableCallback() {

			@Override
			public void onTableLoaded(FontTable fontTable) {
				if (fontTable != null) {
					// The named column is sent as an increment of num, not as a value
					// computed here. Update errors are ignored, and nothing is sent if the font
					// cannot be loaded.
					fontTable.increment(column, num);
					fontTable.update(new UpdateListener() {

						@Override
						public void done(BmobException e) {
						}
					});
				}
			}

		});
	}

	/**
	 * Works like incrementTime with the column fixed to totalSaledMoney and a double amount;
	 * update errors are ignored.
	 */
	public void incrementSaledMoney(final String objectId, final double money) {
		getFontById(objectId, new FontTableCallback() {

			@Override
			public void onTableLoaded(FontTable fontTable) {
				if (fontTable != null) {
					fontTable.increment("totalSaledMoney", money);
					fontTable.update(new UpdateListener() {

						@Override
						public void done(BmobException e) {
						}
					});
				}
			}

		});
	}

	/**
	 * The callback runs once per returned row; no rows or a query error means no call at all, so
	 * callers get no failure signal.
	 */
	public void getFontById(String objectId, final FontTableCallback callback) {
		// objectId is bound as a parameter, not concatenated into the query
		String bql = "select * from " + getTableName() + " where objectId=?";
		// Built without a table name because the BQL string names the table.
		BmobQuery<FontTable> query = new BmobQuery<FontTable>();
		if (query.hasCachedResult(FontTable.class)) {
			query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		} else {
			query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		}
		query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(10));
		query.doSQLQuery(bql, new SQLQueryListener<FontTable>() {

			@Override
			public void done(BmobQueryResult<FontTable> bmobQueryResult, BmobException e) {
				if (e == null) {
					List<FontTable> resultList = bmobQueryResult.getResults();
					for (FontTable fontTable : resultList) {
						callback.onTableLoaded(fontTable);
					}
				}
			}
		}, objectId);
	}

	/**
	 * Matches fonts whose fontName contains name, most downloaded first, up to 500 rows.
	 */
	public void searchFont(String name, final GenericListCallback callback) {
		BmobQuery<FontTable> query = new BmobQuery<FontTable>();
		if (query.hasCachedResult(FontTable.class)) {
			query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		} else {
			query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		}
		query.order("-downloadTimes");
		// No show filter is sent here, so hidden fonts come back and are removed below.
		query.addWhereContains("fontName", name);
		query.setLimit(500);
		query.include("likeOne,likeTwo,likeThree,likeOne.likeOne,likeOne.likeTwo,likeOne.likeThree,likeTwo.likeOne,likeTwo.likeTwo,likeTwo.likeThree,likeThree.likeOne,likeThree.likeTwo,likeThree.likeThree");
		query.findObjects(new FindListener<FontTable>() {

			@Override
			public void done(List<FontTable> list, BmobException e) {
				if (e == null) {
					List<FontTable> searchResultList = new ArrayList<FontTable>();
					for (FontTable fontTable : list) {
						// setFile runs on every row, hidden ones included, before the show check.
						setFile(fontTable);
						if (fontTable.getShow()) {
							searchResultList.add(fontTable);
						}
					}
					callback.onItems(searchResultList);
				} else {
					Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
					callback.onStatus(-1, e.getMessage());
				}
			}

		});
	}

	/**
	 * Fetches the 50 most downloaded visible fonts and filters them on the client, so a font
	 * outside those 50 never matches however it is tagged.
	 */
	public void searchFontForStyle(final String name, final GenericListCallback callback) {
		BmobQuery<FontTable> query = new BmobQuery<FontTable>();
		if (query.hasCachedResult(FontTable.class)) {
			query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		} else {
			query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		}
		query.addWhereEqualTo("show", true);
		query.order("-downloadTimes");
		query.setLimit(50);
		query.include("likeOne,likeTwo,likeThree,likeOne.likeOne,likeOne.likeTwo,likeOne.likeThree,likeTwo.likeOne,likeTwo.likeTwo,likeTwo.likeThree,likeThree.likeOne,likeThree.likeTwo,likeThree.likeThree");
		query.findObjects(new FindListener<FontTable>() {

			@Override
			public void done(List<FontTable> fontList, BmobException e) {
				Log.e("styleSearch", "searchFontForStyle done ");
				if (e == null) {
					Log.e("styleSearch", "111111111");
					List<FontTable> searchResultList = new ArrayList<FontTable>();
					if (fontList.size() != 0) {
						for (FontTable fontTable : fontList) {
							List<String> list = fontTable.getStyleTagName();
							// Fonts with no tag list or an empty one are skipped.
							if (list == null || list.size() == 0) {
								continue;
							}
							// A font is added once per tag entry equal to name, so a list that
							// holds name twice adds the font twice.
							for (String fonttag : list) {
								if (fonttag.equals(name)) {
									setFile(fontTable);
									searchResultList.add(fontTable);
								}
							}
						}
					}
					callback.onItems(searchResultList);
				} else {
					Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
					callback.onStatus(-1, e.getMessage());
				}
			}
		});

	}

	/**
	 * The visible fonts of one source (a foundry), most downloaded first.
	 */
	public void searchFontForSource(String source, final FindFontsCallback<FontTable> callback) {
		BmobQuery<FontTable> query = new BmobQuery<FontTable>();
		query.addWhereEqualTo("show", true);
		query.addWhereEqualTo("fontSource", source);
		query.order("-downloadTimes");
		query.setLimit(500);
		query.include("likeOne,likeTwo,likeThree");
		query.findObjects(new FindListener<FontTable>() {
			@Override
			public void done(List<FontTable> fontList, BmobException e) {
				if (e == null) {
					// Every row gets a file path and the server's list is passed on unchanged; no
					// cache policy is set, so the library's default applies.
					for (FontTable fontTable : fontList) {
						setFile(fontTable);
					}
					callback.onSuccess(fontList);
				} else {
					callback.onFailure(-1, e.getMessage());
				}
			}
		});
	}

	/**
	 * Uses the same branch order and directories as setFile, so it scans where setFile puts
	 * downloads: .ttf files in the five device branches, .apk files otherwise.
	 */
	public void loadLocalFonts(List<FontTable> fontsList) {
		if (RomUtils.isSamsung(FontsApplication.getApp())) {
			findAllTtfFont(new File(VirtualOsPaths.getSamsungDir()), fontsList);
		} else if (RomUtils.getInstance().isHuawei()) {
			findAllTtfFont(new File(VirtualOsPaths.getEmuiDir()), fontsList);
		} else if (RomUtils.getInstance().isVivo()) {
			findAllTtfFont(new File(VirtualOsPaths.getVivoDir()), fontsList);
		} else if (RomUtils.getInstance().isGionee()) {
			findAllTtfFont(new File(VirtualOsPaths.getGineDir()), fontsList);

		} else if (RomUtils.getInstance().isOppo()) {
			findAllTtfFont(new File(VirtualOsPaths.getOppoDir()), fontsList);

		} else {
			findAllApkFile(new File(VirtualOsPaths.getApksDir()), fontsList);
		}
	}

	/**
	 * Walks dir recursively. For each .apk file (extension checked without regard to case) whose
	 * package name has the prefix, it looks up the saved JSON by the file name with ".apk"
	 * removed. For example, "Kai.apk" reads the entry saved under fontName "Kai".
	 */
	public void findAllApkFile(File dir, List<FontTable> fontsList) {
		if (dir.isFile()) {
			if (dir.getName().toLowerCase().endsWith(".apk")) {
				String filePath = dir.getAbsolutePath();
				PackageManager pm = FontsApplication.getApp().getPackageManager();
				// Returns null for a file that cannot be parsed as an archive, which the check
				// below skips.
				PackageInfo pkg = pm.getPackageArchiveInfo(filePath, 0);
				if (pkg != null && pkg.packageName.startsWith(PACKAGENAME_PREFIX)) {
					// The prefix is removed from the name as it stands, not from the lowercased
					// copy, so the key keeps the original case.
					FontTable fontTable = new Gson().fromJson(SharedPreferencesUtils.getString(FontsApplication.getApp(), dir.getName().replace(".apk", "")), FontTable.class);
					// A file with no saved entry parses to null and is left out, so only fonts
					// saved earlier by a query reappear here.
					if(fontTable != null)
					{
						fontsList.add(fontTable);
					}
				}
			}
		} else if (dir.isDirectory()) {
			// listFiles can return null, for example when the directory cannot be read; that
			// directory is then skipped.
			File[] filesList = dir.listFiles();
			if (filesList != null && filesList.length > 0) {
				for (File file : filesList) {
					findAllApkFile(file, fontsList);
				}
			}
		}
	}

	/**
	 * Same recursive walk as findAllApkFile for .hwt files, without any package check: a file
	 * counts only if its name minus ".hwt" has saved JSON.
	 */
	public void findAllEmuiFont(File dir, List<FontTable> fontsList) {
		if (dir.isFile()) {
			if (dir.getName().toLowerCase().endsWith(".hwt")) {
				FontTable fontTable = new Gson().fromJson(SharedPreferencesUtils.getString(FontsApplication.getApp(), dir.getName().replace(".hwt", "")), FontTable.class);
				if(fontTable != null)
				{
					fontsList.add(fontTable);
				}
			}
		} else if (dir.isDirectory()) {
			File[] filesList = dir.listFiles();
			if (filesList != null && filesList.length > 0) {
				for (File file : filesList) {
					findAllEmuiFont(file, fontsList);
				}
			}
		}
	}

	/**
	 * Same recursive walk for .ttf files; the key is the file name with ".ttf" removed, matching
	 * the fontName + ".ttf" paths that setFile builds.
	 */
	public void findAllTtfFont(File dir, List<FontTable> fontsList) {
		if (dir.isFile()) {
			if (dir.getName().toLowerCase().endsWith(".ttf")) {
				FontTable fontTable = new Gson().fromJson(SharedPreferencesUtils.getString(FontsApplication.getApp(), dir.getName().replace(".ttf", "")), FontTable.class);
				if(fontTable != null)
				{
					fontsList.add(fontTable);
				}
			}
		} else if (dir.isDirectory()) {
			File[] filesList = dir.listFiles();
			if (filesList != null && filesList.length > 0) {
				for (File file : filesList) {
					findAllTtfFont(file, fontsList);
				}
			}
		}
	}

	/**
	 * Package-private callback used by getFontById and, through it, by the two increment methods;
	 * it gets one call per loaded row.
	 */
	interface FontTableCallback {
		public void onTableLoaded(FontTable fontTable);
	}

	/**
	 * Two records are equal when their fontName strings are equal, whatever their other fields;
	 * list lookups such as contains therefore match by name.
	 */
	@Override
	public boolean equals(Object other) {
		return this.fontName.equals(((FontTable) other).fontName);
	}
}
