/*
 * Models a group of recommended fonts stored in the Bmob table "recommendFont" and loads every
 * group from it. getAllFonts queries the table with the four font columns included and turns each
 * returned JSON row into a new RecommendFontTable. Each of the row's four font objects becomes a
 * FontTable through Gson. Each FontTable then gets a local file and a download id chosen by the
 * device's ROM. The finished list reaches the callback from the query listener, not as a return
 * value.
 */
package com.briletix.font.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.Gson;
import com.briletix.font.callback.RecommendFontCallback;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.paths.VirtualOsPaths;
import com.briletix.model.fonts.utils.JsonUtils;
import com.briletix.model.fonts.utils.RomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐字体分类
 */
public class RecommendFontTable extends BmobObject {

    /**
     * Name of the Bmob table read by getAllFonts; findObjectsByTable returns its rows as a
     * JSONArray that is parsed by hand below.
     */
    private static final String TABLE_NAME = "recommendFont";

    /**
     * Keys of the four font columns read from each row, in this order; they must stay in step with
     * the names passed to include below, and the trailing comma adds no fifth element.
     */
    private String[] FONT_LIST = {"font1", "font2", "font3", "font4",};


    private String fontSource;
    /**
     * 海报图片地址
     */
    private String fontCompanyPicUrl;

    /**
     * 简介
     */
    private String fontCompanyInfo;

    /**
     * 字体列表
     */
    private List<FontTable> mFontList;

    public String getFontSource() {
        return fontSource;
    }

    public void setFontSource(String fontSource) {
        this.fontSource = fontSource;
    }

    public String getFontCompanyPicUrl() {
        return fontCompanyPicUrl;
    }

    public void setFontCompanyPicUrl(String fontCompanyPicUrl) {
        this.fontCompanyPicUrl = fontCompanyPicUrl;
    }

    public String getFontCompanyInfo() {
        return fontCompanyInfo;
    }

    public void setFontCompanyInfo(String fontCompanyInfo) {
        this.fontCompanyInfo = fontCompanyInfo;
    }

    public List<FontTable> getFontList() {
        return mFontList;
    }

    public void setFontList(List<FontTable> fontList) {
        this.mFontList = fontList;
    }

    /**
     * The receiver's own fields are neither read nor changed; each row becomes a new object, and
     * results leave only through onRecommendFontsLoaded or onStatus.
     */
    public void getAllFonts(final RecommendFontCallback callback) {

        BmobQuery<RecommendFontTable> query = new BmobQuery<RecommendFontTable>(TABLE_NAME);
        final List<RecommendFontTable> tableList = new ArrayList<>();

        query.include("font1,font2,font3,font4");

        query.findObjectsByTable(new QueryListener<JSONArray>() {
            @Override
            public void done(JSONArray jsonArray, BmobException exception) {
                if (exception == null) {
                    // A null or empty result gives onRecommendFontsLoaded an empty list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject object = jsonArray.getJSONObject(i);
                                RecommendFontTable table = new RecommendFontTable();
                                String fontSource = JsonUtils.getString(object, "fontSource");
                                table.setFontSource(fontSource);
                                String fontCompanyInfo = JsonUtils.getString(object, "fontCompanyInfo");
                                table.setFontCompanyInfo(fontCompanyInfo);
                                String fontCompanyPicUrl = JsonUtils.getString(object, "fontCompanyPicUrl");
                                table.setFontCompanyPicUrl(fontCompanyPicUrl);
                                List<FontTable> fontTables = new ArrayList<>();
                                // A row that parses completely always holds four entries, one per
                                // FONT_LIST key, in that order.
                                for (int j = 0; j < FONT_LIST.length; j++) {
                                    JSONObject fontObj = JsonUtils.getJSONObject(object, FONT_LIST[j]);
                                    FontTable fontTable = new Gson().fromJson(fontObj.toString(), FontTable.class);
                                    // The ROM checks run in order and the first match wins:
                                    // Samsung, then Huawei, vivo, Gionee, else the generic case.
                                    // Samsung and generic targets are .apk files, the other three
                                    // are .ttf files, and only Samsung sets a package name.
                                    if(RomUtils.isSamsung(FontsApplication.getApp())) {  //三星手机
                                        fontTable.setFile(new File(VirtualOsPaths.getSamsungDir() + fontTable.fontName + ".apk"));
                                        // The id is built from both the URL and the target path,
                                        // so one font gets different ids in different directories;
                                        // every branch but the generic one downloads from
                                        // ttfDownloadUri.
                                        fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
                                        fontTable.setPackageName("com.monotype.android.font.foundation");
                                    } else if (RomUtils.getInstance().isHuawei()) {  //华为手机
                                        fontTable.setFile(new File(VirtualOsPaths.getEmuiDir() + fontTable.fontName + ".ttf"));
                                        fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
                                    } else if (RomUtils.getInstance().isVivo()) {  //vivo手机
                                        // Paths are plain concatenation: a font named "Kai" on
                                        // vivo becomes getVivoDir() + "Kai.ttf".
                                        fontTable.setFile(new File(VirtualOsPaths.getVivoDir() + fontTable.fontName + ".ttf"));
                                        fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
                                    } else if (RomUtils.getInstance().isGionee()) {  //金立手机
                                        fontTable.setFile(new File(VirtualOsPaths.getGineDir() + fontTable.fontName + ".ttf"));
                                        fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.ttfDownloadUri, fontTable.getFile().getPath()));
                                    } else {  //通用方案
                                        // The generic case uses downloadUri, not ttfDownloadUri,
                                        // for both the id and, by pairing, the .apk target.
                                        fontTable.setFile(new File(VirtualOsPaths.getApksDir() + fontTable.fontName + ".apk"));
                                        fontTable.setDownloadId(com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(fontTable.downloadUri, fontTable.getFile().getPath()));
                                    }
                                    fontTables.add(fontTable);
                                }
                                table.setFontList(fontTables);
                                tableList.add(table);
                            } catch (JSONException e1) {
                                // A JSONException drops only the current row after reporting
                                // onStatus(-1, message); the loop goes on, and
                                // onRecommendFontsLoaded still receives the rows that parsed.
                                callback.onStatus(-1, e1.getMessage());
                                e1.printStackTrace();
                            }
                        }
                    }
                    callback.onRecommendFontsLoaded(tableList);
                } else {
                    // On a query error only onStatus(-1, message) is called;
                    // onRecommendFontsLoaded is not.
                    callback.onStatus(-1, exception.getMessage());
                }
            }
        });

    }
}
