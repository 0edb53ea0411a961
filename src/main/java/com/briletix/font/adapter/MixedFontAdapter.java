/*
 * Drives a RecyclerView whose backing list mixes FontTable rows with NativeExpressADView ads, and
 * picks each row's view type from the element's class. Binding an ad moves the ad view into the
 * row's container and renders it. Binding a font asks FontManager for the TTF when a URL and
 * checksum are known. It then decides from the purchase store, the installed package and the local
 * file whether to show a price, and sets the name and a typeface read from that file. Clicks on
 * font rows reach the listener through the position kept in the row view's tag. The add and
 * replace methods change the shared list in place.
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

import com.android.fontcore.utils.FontNameUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.briletix.font.R;
import com.briletix.font.db.PayStatisticsDao;
import com.briletix.model.fonts.account.FontManager;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.paths.VirtualOsPaths;
import com.briletix.model.fonts.utils.PackageUtils;
import com.briletix.model.fonts.utils.FileHashUtils;
import com.briletix.model.fonts.utils.RomUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView，字体 + 广告 混合列表
 */
public class MixedFontAdapter extends RecyclerView.Adapter<MixedViewHolder> implements View.OnClickListener {
    /**
     * 列表上字体Item点击监听器
     */
    private OnMixedItemClickListener itemClickListener = null;
    /**
     * 字体Item View Type
     */
    static final int TYPE_FONT = 0;
    /**
     * 广告Item View Type
     */
    static final int TYPE_AD = 1;

    /**
     * 封装传给详情页的一系列参数（额外数据）
     */
    private Map<String, Object> extras = new HashMap<>();

    /**管理广告位置，广告隐藏后即更新数据*/
    private HashMap<NativeExpressADView, Integer> adPositions = new HashMap<>();

    /**
     * Holds FontTable and NativeExpressADView elements in display order. Any other element is
     * treated as a font row and fails the FontTable cast in onBindViewHolder.
     */
    private List<Object> items;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Created on the first font bind and then reused. It is opened before each font row's price
     * check and closed after it.
     */
    private PayStatisticsDao downloadStore;

    /**
     * 构造方法
     */
    public MixedFontAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    /**
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Only font rows get this adapter as their click listener, and binding a font row
            // always sets its tag to an Integer position, so the cast holds here.
            itemClickListener.onItemClick(v, (Integer) v.getTag()); // 讲位置信息传递给监听器
        }
    }

    /**
     * 动态插入广告位
     *
     * @param index  插入列表位置
     * @param adView 待插入的广告View
     */
    public void addAd(int index, NativeExpressADView adView) {
        // Only indexes from 0 to size-1 are accepted, so an ad can't be appended at the end. For a
        // list of 10 items, index 10 is ignored. Nothing is notified here, so the caller must
        // refresh the list after inserting.
        if (index < 0 || index >= items.size()) {
            return;
        }
        if (adView == null) {
            return;
        }
        // The element at index and everything after it move one place down, which shifts the
        // positions later reported for font rows.
        items.add(index, adView);
    }

    /**
     * 设置字体Item点击监听器
     *
     * @param itemClickListener 监听器实例引用
     */
    public void setOnItemClickListener(final OnMixedItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 替换所有列表项
     *
     * @param newItems 待刷新的列表项集合
     */
    public void replaceItems(List<Object> newItems) {
        // The shared list itself is cleared. If newItems is that same list, it is empty by the
        // time addAll runs, and the adapter ends up with no rows.
        this.items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * 添加更多数据、刷新列表
     *
     * @params moreItems 待增加的数据集
     */
    public void appendItems(List<Object> moreItems) {
        // An empty batch returns without a refresh. Any other batch redraws the whole list, not
        // just the new range.
        if (moreItems.size() == 0) {
            return;
        }

        for (Object f : moreItems) {
            items.add(f);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置项集合
     */
    public void setItems(List<Object> items) {
        // Swaps the backing list without notifying the RecyclerView. A null list here gives zero
        // rows in getItemCount.
        this.items = items;
    }

    @Override
    public MixedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        // Ad rows get no click listener, so onClick only ever sees font rows.
        if (viewType == TYPE_AD) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_ad, null);
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_item_new, null);
            convertView.setOnClickListener(this);
        }
        return new MixedViewHolder(convertView);
    }

    /**
     * bindView逻辑
     */
    @Override
    public void onBindViewHolder(MixedViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        if (TYPE_AD == type) { // 广告Item
            NativeExpressADView adView = (NativeExpressADView) items.get(position);
            // Keyed by the ad view itself, so binding the same ad again overwrites its earlier
            // position instead of adding an entry.
            adPositions.put(adView, position); // 动态保存当前插入广告位置，为了隐藏广告后更新数据使用
            if (viewHolder.adContainer.getChildCount() > 0
                    && viewHolder.adContainer.getChildAt(0) == adView) { // 防止重复添加所产生的问题（ 避免该adView重用）
                return;
            }
            // A recycled ad holder may still hold a different ad. It is emptied before the new ad
            // goes in.
            if (viewHolder.adContainer.getChildCount() > 0) {
                viewHolder.adContainer.removeAllViews();
            }
            // 广告可见才会产生曝光，否则将无法产生收益。即，将该广告添加到广告容器中
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            viewHolder.adContainer.addView(adView);
            adView.render(); // 调用render方法后sdk才会开始展示广告
        } else { // 字体Item
            final FontTable font = (FontTable) items.get(position);

            // This runs on every bind, including rebinds while scrolling. downloadFontFile starts
            // nothing when a matching file is already on disk.
            if (font.fontStyleTTFUrl != null && font.md5 != null) {
                downloadFontFile(context, font.fontName, font.fontStyleTTFUrl, font.md5);
            }

            if (downloadStore == null) {
                downloadStore = new PayStatisticsDao();
            }
            downloadStore.ensureOpen();

            // Three price paths follow. If the font's package is reported installed on a Samsung
            // device, the app label is compared. If it is installed on any other device, no price
            // is shown. Otherwise a local file or a recorded payment hides the price.
            if (PackageUtils.isOutsideInstalled(font.packageName)) {
                if (RomUtils.isSamsung(context)) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo pkgInfo = null;
                    try {
                        pkgInfo = pm.getPackageInfo(font.packageName, 0);
                        String displayname = pm.getApplicationLabel(pkgInfo.applicationInfo).toString();
                        // An app label equal to the font name hides all three price views.
                        if (font.fontName.equals(displayname)) {
                            viewHolder.price.setVisibility(View.INVISIBLE);
                            viewHolder.oldPrice.setVisibility(View.INVISIBLE);
                            viewHolder.priceContainer.setVisibility(View.INVISIBLE);
                        } else {
                            // Either a recorded payment or a local font file hides the price.
                            if (downloadStore.isFontPaid(font.fontName) || font.getFile().exists()) {
                                viewHolder.price.setVisibility(View.INVISIBLE);
                                viewHolder.oldPrice.setVisibility(View.INVISIBLE);
                                viewHolder.priceContainer.setVisibility(View.INVISIBLE);
                            } else {
                                // The shown price is the discount price when there is a discount,
                                // otherwise the normal price. For example, normal 6.0 with
                                // discount 3.0 shows "￥ 3.0" and a struck-through "￥ 6.0".
                                double actualFontPrice = 0;
                                if (font.getHasDiscount()) {
                                    actualFontPrice = font.getFontDiscountPrice();
                                } else {
                                    actualFontPrice = font.getFontNormalPrice();
                                }
                                // A price of zero or below hides all the price views.
                                if (actualFontPrice > 0) {
                                    viewHolder.priceContainer.setVisibility(View.VISIBLE);
                                    viewHolder.price.setVisibility(View.VISIBLE);
                                    viewHolder.price.setText("￥ " + actualFontPrice);

                                    if (font.getHasDiscount()) {
                                        viewHolder.priceContainer.setVisibility(View.VISIBLE);
                                        viewHolder.oldPrice.setVisibility(View.VISIBLE);
                                        viewHolder.oldPrice.setText("￥ " + font.getFontNormalPrice());
                                    } else {
                                        viewHolder.priceContainer.setVisibility(View.VISIBLE);
                                        // GONE rather than INVISIBLE, so the missing old price
                                        // takes no space in the row.
                                        viewHolder.oldPrice.setVisibility(View.GONE);
                                    }
                                } else {
                                    viewHolder.priceContainer.setVisibility(View.INVISIBLE);
                                    viewHolder.price.setVisibility(View.INVISIBLE);
                                    viewHolder.oldPrice.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // When the package lookup fails, no price view is touched, so they keep
                        // whatever state the recycled holder last had.
                        e.printStackTrace();
                    }

                } else {
                    // A package reported installed on a non-Samsung device never shows a price.
                    viewHolder.price.setVisibility(View.INVISIBLE);
                    viewHolder.oldPrice.setVisibility(View.INVISIBLE);
                    viewHolder.priceContainer.setVisibility(View.INVISIBLE);
                }
            } else {
                // A file already on disk hides the price without asking the purchase store.
                if (font.getFile().exists()) {
                    viewHolder.priceContainer.setVisibility(View.INVISIBLE);
                    viewHolder.price.setVisibility(View.INVISIBLE);
                    viewHolder.oldPrice.setVisibility(View.INVISIBLE);
                } else {
                    // The file is known to be missing on this branch, so the recorded payment is
                    // what decides.
                    if (downloadStore.isFontPaid(font.fontName) || font.getFile().exists()) {
                        viewHolder.priceContainer.setVisibility(View.INVISIBLE);
                        viewHolder.price.setVisibility(View.INVISIBLE);
                        viewHolder.oldPrice.setVisibility(View.INVISIBLE);
                    } else {
                        double actualFontPrice = 0;
                        if (font.getHasDiscount()) {
                            actualFontPrice = font.getFontDiscountPrice();
                        } else {
                            actualFontPrice = font.getFontNormalPrice();
                        }
                        if (actualFontPrice > 0) {
                            viewHolder.priceContainer.setVisibility(View.VISIBLE);
                            viewHolder.price.setVisibility(View.VISIBLE);
                            viewHolder.price.setText("￥ " + actualFontPrice);

                            if (font.getHasDiscount()) {
                                viewHolder.priceContainer.setVisibility(View.VISIBLE);
                                viewHolder.oldPrice.setVisibility(View.VISIBLE);
                                viewHolder.oldPrice.setText("￥ " + font.getFontNormalPrice());
                            } else {
                                viewHolder.priceContainer.setVisibility(View.VISIBLE);
                                viewHolder.oldPrice.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.priceContainer.setVisibility(View.INVISIBLE);
                            viewHolder.price.setVisibility(View.INVISIBLE);
                            viewHolder.oldPrice.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
            // Closed after every font bind that gets this far. The next font bind opens it again
            // through ensureOpen.
            downloadStore.close();

            // Shown for a new font, hidden again when a reused holder gets one that is not new.
            viewHolder.newBadge.setVisibility(font.isNew() ? View.VISIBLE : View.GONE);

            // A non-null alternate name of 1 to 9 characters replaces the font name. An empty one,
            // or one of 10 or more characters, falls back to fontName; a 12-character value, for
            // example, shows fontName.
            if (font.avdLanguage != null) {
                if (font.avdLanguage.length() > 9 || font.avdLanguage.length() == 0) {
                    viewHolder.fontName.setText(font.fontName);
                } else {
                    viewHolder.fontName.setText(font.avdLanguage);
                }
            } else {
                viewHolder.fontName.setText(font.fontName);
            }
            // Runs on every font bind. Rows without a local file get the default typeface, so a
            // recycled holder never keeps an earlier font's face.
            applyTypeface(viewHolder.fontName, font);
            viewHolder.itemView.setTag(position); // 用于区分当前点击项
        }
    }

    /**
     * 判断是否为广告id
     *
     * @param pos 索引
     * @return boolean，判断结果
     */
    public boolean isAdAt(int pos) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(pos) instanceof NativeExpressADView;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 数据集大小（列表项总量）
     *
     * @return 项总量
     */
    public int getSize() {
        // Same count as getItemCount with the ads included, but with no guard for a null list.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) { // 根据不同索引返回不同的View Type
        // Anything that is not an ad view counts as a font row.
        return items.get(position) instanceof NativeExpressADView ? TYPE_AD : TYPE_FONT;
    }

    /**
     * 定义点击事件接口
     */
    public interface OnMixedItemClickListener {
        /**
         * pos is the adapter position stored in the row's tag at its last bind, with ad rows
         * counted.
         */
        void onItemClick(View itemView, int pos);
    }

    /**
     * The file path is built the same way applyTypeface builds it, so a file at that path is what
     * later gives a row its typeface. Every download callback is empty, so nothing reacts to
     * progress, errors or completion. A row picks up a new file only when it is bound again.
     */
    public void downloadFontFile(final Context context, final String fontName, String ttfFontUrl, String ttfFontMd5) {
        // 需要事先进行下载的字体
        if (ttfFontUrl != null && ttfFontMd5 != null) {
            // For example, a name that FontNameUtils turns into X gives externalStorage +
            // "/VirtualOS/ttfStyle/X.ttf".
            File fontFile = new File(VirtualOsPaths.externalStorage + "/VirtualOS/ttfStyle/" + FontNameUtils.toFileName(fontName) + ".ttf");
            if (fontFile.exists()) {
                String md5 = FileHashUtils.getFileMd5(fontFile.getAbsolutePath());
                // Only the local hash is lowercased before comparing, so a checksum with
                // upper-case letters never matches and the file is deleted. An empty hash from
                // FileHashUtils leaves the file in place.
                if (!TextUtils.isEmpty(md5) && !md5.toLowerCase().equals(ttfFontMd5)) {
                    // 本地文件与数据库对不上，校验失败，需要重新下载
                    fontFile.delete();
                }
            }

            // Checked again after the possible delete, so a file that failed the hash check is
            // fetched again.
            if (!fontFile.exists()) {
                FontManager.getInstance().downloadVirtualFont(context, fontName, ttfFontUrl, new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }
                });
            }
        }
    }
    /**
     * Reads the ttfStyle path that downloadFontFile fills. Typeface.createFromFile loads the file
     * again on each bind.
     */
    public void applyTypeface(final TextView view, final FontTable item) {
        // A null view throws before any file is touched.
        if (view == null)
            throw new RuntimeException("TextView must not be null.");

        if (!(view instanceof TextView))
            throw new ClassCastException(view.getClass().getName() + ": Class is not a TextView ");

        String fontName = item.getFontName();

        File fontFile = new File(VirtualOsPaths.externalStorage + "/VirtualOS/ttfStyle/" + FontNameUtils.toFileName(fontName) + ".ttf");
        // Falling back to Typeface.DEFAULT also resets a recycled row that showed another font.
        if (fontFile.exists()) {
            ((TextView) view).setTypeface(Typeface.createFromFile(fontFile));
        } else {
            ((TextView) view).setTypeface(Typeface.DEFAULT);
        }
    }
}
