/*
 * Shows a mixed list of font records and native express ad views in a RecyclerView.
 * getItemViewType chooses the type by whether an entry is a NativeExpressADView,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either attaches the ad
 * view or fills in a font row's price, badge, preview text and typeface. Font rows report clicks
 * through this adapter's onClick, which reads the position stored in the row's tag. Each font bind
 * may start a style TTF download; once that file is on disk, updateTypeface uses it for the
 * preview.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.fontcore.utils.PinyinUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.briletix.font.R;
import com.briletix.font.db.FontPayDataHelper;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.config.CacheConfig;
import com.briletix.model.fonts.manager.GboxServer;
import com.briletix.model.fonts.utils.FileHashUtils;
import com.briletix.model.fonts.utils.RomUtils;
import com.briletix.model.fonts.utils.PackageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFontAdapter extends RecyclerView.Adapter<MoreFontViewHoloder> implements View.OnClickListener {
    /**
     * View types: TYPE_DATA for FontTable entries, TYPE_AD for NativeExpressADView entries.
     */
    static final int TYPE_DATA = 0;
    static final int TYPE_AD = 1;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Holds FontTable and NativeExpressADView objects side by side; the constructor keeps the
     * caller's list object itself, so changes made through either reference are shared.
     */
    private List<Object> mDatas;
    private MoreFontAdapter.OnItemClickListener mOnItemClickListener = null;
    private Map<String, Object> mMap = new HashMap<String, Object>();
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    /**
     * Created on the first font bind, then opened and closed around the purchase lookups of every
     * font bind.
     */
    private FontPayDataHelper mHelper;

    public MoreFontAdapter(Context context, List<Object> datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the position set at line-level bind time in onBindViewHolder; only font
            // rows carry this listener, so ad rows never reach here.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Inserts an ad before the entry at position; a position equal to the size is rejected, so a
     * list of 10 cannot take an ad at 10. Nothing is notified here, so the view sees the insert
     * only after a later notify call.
     */
    public void addADViewToPosition(int position, NativeExpressADView adView) {
        if (position >= 0 && position < mDatas.size() && adView != null) {
            mDatas.add(position, adView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public List<Object> getData() {
        return mDatas;
    }

    /**
     * Appends and notifies only the new range: 20 existing entries plus 10 new gives
     * notifyItemRangeInserted(20, 10).
     */
    public void updateDatas(List<Object> mDatas1) {
        int startPos = mDatas.size();
        mDatas.addAll(mDatas1);
        notifyItemRangeInserted(startPos, mDatas1.size());
    }

    /**
     * Replaces the contents in place, so the list object shared with the caller stays the same.
     */
    public void resetDatas(List<Object> mDatas1) {
        mDatas.clear();
        mDatas.addAll(mDatas1);
        notifyDataSetChanged();
    }

    /**
     * An empty input returns without any notify; otherwise the whole list is refreshed.
     */
    public void addDatas(List<Object> mDatas1) {
        if (mDatas1.size() == 0) {
            return;
        }
        for (Object obj : mDatas1) {
            mDatas.add(obj);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference without notifying, so rows show the old data until the next notify.
     */
    public void setList(List<Object> datas) {
        this.mDatas = datas;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public MoreFontViewHoloder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = viewType == TYPE_AD ? R.layout.item_express_ad : R.layout.parent_item_new;
        // Inflated with no parent, so the root's own layout parameters from XML are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, null);
        // Ad rows get no click listener from the adapter.
        if (viewType != TYPE_AD) {
            view.setOnClickListener(this);
        }
        MoreFontViewHoloder holder = new MoreFontViewHoloder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MoreFontViewHoloder holder, int position) {
        if (TYPE_AD == getItemViewType(position)) {
            NativeExpressADView adView = (NativeExpressADView) mDatas.get(position);
            mAdViewPositionMap.put(adView, position); // 把每个广告在列表中位置记录下来
            // If this holder already shows the same ad view, binding again does nothing and the ad
            // is not rendered again.
            if (holder.container.getChildCount() > 0
                    && holder.container.getChildAt(0) == adView) {
                return;
            }
            if (holder.container.getChildCount() > 0) {
                holder.container.removeAllViews();
            }
            // A view can have only one parent, so an ad still attached to another recycled holder
            // must be detached before addView.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            holder.container.addView(adView);
            adView.render();
        } else {
            FontTable fontTable = (FontTable) mDatas.get(position);
            //下载字体变体
            if (fontTable.fontStyleTTFUrl != null && fontTable.md5 != null){
                // Runs on every bind; downloadTTfStyleFile returns early when the cached style
                // file exists with a matching MD5.
                downloadTTfStyleFile(mContext,fontTable.fontName,fontTable.fontStyleTTFUrl,fontTable.md5);
            }
            //需求收费
            if (mHelper == null)
                mHelper = new FontPayDataHelper();
            mHelper.open();
            // When the font's package is installed, only Samsung devices go through the price
            // checks; other devices hide all price views.
            if (PackageUtils.isOutsideInstalled(fontTable.packageName)) {
            //有壳模式规则为：
                if (RomUtils.isSamsung(mContext)){
                    final PackageManager pkManager = mContext.getPackageManager();
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = pkManager.getPackageInfo(fontTable.packageName, 0);
                        // A font whose name matches the installed package's label shows no price.
                        if (fontTable.fontName.equals(pkManager.getApplicationLabel(packageInfo.applicationInfo).toString()))
                        {
                            holder.fontPrice.setVisibility(View.INVISIBLE);
                            holder.oldPrice.setVisibility(View.INVISIBLE);
                            holder.priceImg.setVisibility(View.INVISIBLE);
                        }else {
                            // A purchase record or a downloaded file hides the price.
                            if (mHelper.checkFontBuyed(fontTable.fontName) || fontTable.getFile().exists()) {
                            //如果是要显示出来的字体，下载了，或者购买了，那么不显示出来可收费按钮
                                holder.fontPrice.setVisibility(View.INVISIBLE);
                                holder.oldPrice.setVisibility(View.INVISIBLE);
                                holder.priceImg.setVisibility(View.INVISIBLE);
                            } else {
                            //如果是要显示出来的字体，没有下载也没有购买，那么要显示出来可收费按钮
                                double price = fontTable.getHasDiscount() ? fontTable.getFontDiscountPrice() : fontTable.getFontNormalPrice();
                                if (price > 0) {
                                    holder.priceImg.setVisibility(View.VISIBLE);
                                    holder.fontPrice.setVisibility(View.VISIBLE);
                                    String str = "￥ " + price;
                                    holder.fontPrice.setText(str);
                                    if (fontTable.getHasDiscount()) {
                                        holder.priceImg.setVisibility(View.VISIBLE);
                                        holder.oldPrice.setVisibility(View.VISIBLE);
                                        String oldPr = "￥ " + fontTable.getFontNormalPrice();
                                        holder.oldPrice.setText(oldPr);
                                    } else {
                                        holder.priceImg.setVisibility(View.VISIBLE);
                                        holder.oldPrice.setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.priceImg.setVisibility(View.INVISIBLE);
                                    holder.fontPrice.setVisibility(View.INVISIBLE);
                                    holder.oldPrice.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // If the package is not found, the price views keep the state they had
                        // before this bind.
                        e.printStackTrace();
                    }
                }else {
                    holder.fontPrice.setVisibility(View.INVISIBLE);
                    holder.oldPrice.setVisibility(View.INVISIBLE);
                    holder.priceImg.setVisibility(View.INVISIBLE);
                }
            } else {
        //无壳模式规则为：
                if (fontTable.getFile().exists()){
                    //如果是要显示出来的字体，下载了，那么不显示出来可收费按钮
                   holder.priceImg.setVisibility(View.INVISIBLE);
                   holder.fontPrice.setVisibility(View.INVISIBLE);
                   holder.oldPrice.setVisibility(View.INVISIBLE);
                }else if (mHelper.checkFontBuyed(fontTable.fontName) || fontTable.getFile().exists()) {
                    //如果是要显示出来的字体，购买了，或者下载了，那么不显示出来可收费按钮
                    holder.priceImg.setVisibility(View.INVISIBLE);
                    holder.fontPrice.setVisibility(View.INVISIBLE);
                    holder.oldPrice.setVisibility(View.INVISIBLE);
                } else {
                    //如果是要显示出来的字体，没有下载也没有购买，那么要显示出来可收费按钮
                    double price = fontTable.getHasDiscount() ? fontTable.getFontDiscountPrice() : fontTable.getFontNormalPrice();
                    if (price > 0) {
                        holder.priceImg.setVisibility(View.VISIBLE);
                        holder.fontPrice.setVisibility(View.VISIBLE);
                        String str = "￥ " + price;
                        holder.fontPrice.setText(str);
                        if (fontTable.getHasDiscount()) {
                            holder.priceImg.setVisibility(View.VISIBLE);
                            holder.oldPrice.setVisibility(View.VISIBLE);
                            String oldPr = "￥ " + fontTable.getFontNormalPrice();
                            holder.oldPrice.setText(oldPr);
                        } else {
                            holder.priceImg.setVisibility(View.VISIBLE);
                            holder.oldPrice.setVisibility(View.GONE);
                        }
                    } else {
                        holder.priceImg.setVisibility(View.INVISIBLE);
                        holder.fontPrice.setVisibility(View.INVISIBLE);
                        holder.oldPrice.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Closes the helper opened before the price checks.
            mHelper.close();

            // These checks are not exclusive, so the last true flag sets the image: popular wins
            // over recommend, and recommend over celebrity. A font with no flag shows no badge.
            holder.newPic.setVisibility(View.GONE);
            // A new font only makes the badge visible; the image currently set in the view is kept
            // unless a later flag replaces it.
            if (fontTable.isNew()) {
                holder.newPic.setVisibility(View.VISIBLE);
            } if (fontTable.isCelebrity()) {
                holder.newPic.setVisibility(View.VISIBLE);
                holder.newPic.setImageResource(R.mipmap.is_celebrity);
            } if (fontTable.isRecommends()) {
                holder.newPic.setVisibility(View.VISIBLE);
                holder.newPic.setImageResource(R.mipmap.is_recommend);
            } if (fontTable.isPopular()) {
                holder.newPic.setVisibility(View.VISIBLE);
                holder.newPic.setImageResource(R.mipmap.is_popular);
            }
            //字体预览的动态显示
            if (fontTable.avdLanguage != null) {
                // The sample text is used only when it is 1 to 9 characters long: "Hello" is
                // shown, while an empty text or one of 12 characters falls back to the font name.
                if (fontTable.avdLanguage.length() > 9 || fontTable.avdLanguage.length() == 0){
                    holder.fontStylettf.setText(fontTable.fontName);
                }else {
                    holder.fontStylettf.setText(fontTable.avdLanguage);
                }
            } else {
                holder.fontStylettf.setText(fontTable.fontName);
            }
            // Called on every bind so a recycled TextView does not keep another font's typeface.
            updateTypeface(holder.fontStylettf,fontTable);
            holder.itemView.setTag(position); // 可以用来获取点击事件的实际位置
        }
    }

    /**
     * Uses the same test as getItemViewType, so it is true exactly for ad rows.
     */
    public boolean isRandom(int position) {
        return mDatas.get(position) instanceof NativeExpressADView;
    }

    @Override
    public int getItemCount() {
        // Ad entries count as rows, so font positions include the ad slots before them.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The raw entry count, ads included.
     */
    public int getDataSize() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position) instanceof NativeExpressADView ? TYPE_AD
                : TYPE_DATA;
    }

    /**
     * 下载字体变体
     */
    public void downloadTTfStyleFile(Context context,final String fontName,final String url, String md5) {
        if (url == null || md5 == null) return;
        // The same path is built in updateTypeface, so both must stay in step for the preview to
        // find the downloaded file.
        File ttfStyleFile = new File(CacheConfig.SDCARD_PATH + "/VirtualOS/ttfStyle/" + PinyinUtils.ccs2Pinyin(fontName) + ".ttf");
        if (ttfStyleFile.exists()) {
            String fileMd5 = FileHashUtils.getFileMd5(ttfStyleFile.getAbsolutePath());
            // The file's hash is lowercased but md5 is compared as given, so it must be lowercase
            // to match; a mismatching file is deleted and downloaded again, while an empty hash
            // leaves the file in place.
            if (!TextUtils.isEmpty(fileMd5) && !fileMd5.toLowerCase().equals(md5)) {
                ttfStyleFile.delete();
            }
        }
        if (!ttfStyleFile.exists()) {
            // Every callback is empty, so a finished download is picked up only when
            // updateTypeface runs on a later bind.
            FileDownloadListener target = new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {

                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {

                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            };
            GboxServer.getInstance().ttfPicDownload(context, fontName, url, target);
        }
    }

    /**
     * 更新TextView的字体样式
     *
     * @param tv TextView
     */
    public void updateTypeface(TextView tv,FontTable fontTable) {
        // A null TextView throws instead of being skipped.
        if (tv == null) {
            throw new RuntimeException("TextView must not be null.");
        }
        if (tv instanceof TextView) {
            String fontName = fontTable.getFontName();
            File ttfStyleFile = new File(CacheConfig.SDCARD_PATH + "/VirtualOS/ttfStyle/" + PinyinUtils.ccs2Pinyin(fontName) + ".ttf");
            if (ttfStyleFile.exists()) {
                // Builds a new Typeface from the cached style file on each call.
                tv.setTypeface(Typeface.createFromFile(ttfStyleFile));
            }else {
                // Falls back to the default typeface when no style file exists, clearing any
                // typeface a recycled view still carries.
                tv.setTypeface(Typeface.DEFAULT);
            }
            return;
        }
        throw new ClassCastException(tv.getClass().getName() + ": Class is not a TextView ");
    }
}
