/*
 * Binds a list of FontTable entries to a RecyclerView, with price, old price and a new badge on
 * each row, and shows each font's name in its own typeface once its preview file is on disk.
 * bindHolder does all the work for a row. It starts a preview download when the file is missing or
 * fails its MD5 check, then opens the payment store to decide whether to show a price. Finally it
 * labels the row and applies the typeface from the same file path that downloadFontFile writes.
 * The adapter itself is the click listener for every row and forwards the position tag set during
 * binding.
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
 * 字体列表
 */
public class FontAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list, so setFonts and addFonts modify that same list.
     */
    private List<FontTable> fonts;
    private OnItemClickListener clickListener = null;

    /**
     * Created lazily on the first bind, then opened and closed around each bind's price decision.
     */
    private PayStatisticsDao downloadStore;
    private Map<String, Object> tagMap = new HashMap<String, Object>();

    public FontAdapter(Context context, List<FontTable> fonts) {
        this.context = context;
        this.fonts = fonts;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View view) {
        // createHolder registers the adapter on every row, so one handler serves all rows; the tag
        // is the Integer position set in bindHolder.
        if (clickListener != null) {
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setFonts(List<FontTable> fonts) {
        // Clears and refills the existing list instead of replacing the reference.
        this.fonts.clear();
        this.fonts.addAll(fonts);
        notifyDataSetChanged();
    }

    public void addFonts(List<FontTable> fonts) {
        // An empty batch returns early and skips the refresh.
        if (fonts.size() == 0) {
            return;
        }

        for (FontTable f : fonts) {
            this.fonts.add(f);
        }
        notifyDataSetChanged();
    }

    public void replaceFonts(List<FontTable> fonts) {
        // Swaps the list reference itself and sends no change notification, unlike setFonts.
        this.fonts = fonts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MixedViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.parent_item_new, parent, false);
        view.setOnClickListener(this);
        return new MixedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MixedViewHolder) holder, position);
    }

    /**
     * 绑定视图上的数据
     *
     * @param holder   控件
     * @param position 字体在列表中的位置
     */
    public void bindHolder(MixedViewHolder holder, int position) {
        FontTable font = fonts.get(position);
        // Runs on every bind; downloadFontFile does nothing more when the file already exists and
        // passes the hash check.
        if (font.fontStyleTTFUrl != null && font.md5 != null) {
            downloadFontFile(context, font.fontName, font.fontStyleTTFUrl, font.md5);
        }
        if (downloadStore == null) {
            downloadStore = new PayStatisticsDao();
        }
        // Opened here and closed after all the price branches.
        downloadStore.ensureOpen();
        // 已经安装了该应用
        if (PackageUtils.isOutsideInstalled(font.packageName)) {
            // For an installed font package where RomUtils.isSamsung is true, the price is hidden
            // when the app's label equals the font name, or when the font is paid or its file
            // exists; otherwise the price rule below applies.
            if (RomUtils.isSamsung(context)) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo;
                try {
                    packageInfo = packageManager.getPackageInfo(font.packageName, 0);
                    if (font.fontName.equals(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString())) {
                        holder.price.setVisibility(View.INVISIBLE);
                        holder.oldPrice.setVisibility(View.INVISIBLE);
                        holder.priceContainer.setVisibility(View.INVISIBLE);
                    } else if (downloadStore.isFontPaid(font.fontName) || font.getFile().exists()) {
                        holder.price.setVisibility(View.INVISIBLE);
                        holder.oldPrice.setVisibility(View.INVISIBLE);
                        holder.priceContainer.setVisibility(View.INVISIBLE);
                    } else {
                        // 显示价格
                        double showPrice = (font.getHasDiscount() ? (font.getFontDiscountPrice()) : (font.getFontNormalPrice()));
                        // A price of zero or less counts as free, and all price views are hidden.
                        // Example: with a discount, a discount price of 6.0 and a normal price of
                        // 12.0 show "￥ 6.0" with "￥ 12.0" as the old price; without a discount
                        // only the normal price shows and the old price is GONE.
                        if (showPrice > 0) {
                            holder.priceContainer.setVisibility(View.VISIBLE);
                            holder.price.setVisibility(View.VISIBLE);
                            holder.price.setText("￥ " + showPrice);

                            if (font.getHasDiscount()) {
                                holder.priceContainer.setVisibility(View.VISIBLE);
                                holder.oldPrice.setVisibility(View.VISIBLE);
                                holder.oldPrice.setText("￥ " + font.getFontNormalPrice());
                            } else {
                                holder.priceContainer.setVisibility(View.VISIBLE);
                                holder.oldPrice.setVisibility(View.GONE);
                            }
                        } else {
                            holder.priceContainer.setVisibility(View.INVISIBLE);
                            holder.price.setVisibility(View.INVISIBLE);
                            holder.oldPrice.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package cannot be found, the price views keep whatever visibility
                    // this holder had from its previous bind.
                    e.printStackTrace();
                }
            } else {
                // When the check above is false, an installed package hides the price.
                holder.price.setVisibility(View.INVISIBLE);
                holder.oldPrice.setVisibility(View.INVISIBLE);
                holder.priceContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            // Not installed: an existing local file hides the price whatever the payment record
            // says.
            if (font.getFile().exists()) {
                holder.priceContainer.setVisibility(View.INVISIBLE);
                holder.price.setVisibility(View.INVISIBLE);
                holder.oldPrice.setVisibility(View.INVISIBLE);
            } else if (!downloadStore.isFontPaid(font.fontName) && !font.getFile().exists()) {
                // 显示价格
                double showPrice = (font.getHasDiscount() ? (font.getFontDiscountPrice()) : (font.getFontNormalPrice()));
                // Same rule as the installed branch: show the discounted or the normal price only
                // when the font is unpaid and the price is positive.
                if (showPrice > 0) {
                    holder.priceContainer.setVisibility(View.VISIBLE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.price.setText("￥ " + showPrice);

                    if (font.getHasDiscount()) {
                        holder.priceContainer.setVisibility(View.VISIBLE);
                        holder.oldPrice.setVisibility(View.VISIBLE);
                        holder.oldPrice.setText("￥ " + font.getFontNormalPrice());
                    } else {
                        holder.priceContainer.setVisibility(View.VISIBLE);
                        holder.oldPrice.setVisibility(View.GONE);
                    }
                } else {
                    holder.priceContainer.setVisibility(View.INVISIBLE);
                    holder.price.setVisibility(View.INVISIBLE);
                    holder.oldPrice.setVisibility(View.INVISIBLE);
                }
            } else {
                // Reached when the font is recorded as paid.
                holder.priceContainer.setVisibility(View.INVISIBLE);
                holder.price.setVisibility(View.INVISIBLE);
                holder.oldPrice.setVisibility(View.INVISIBLE);
            }
        }
        // Closed on every bind, matching the ensureOpen above.
        downloadStore.close();

        holder.newBadge.setVisibility(font.isNew() ? View.VISIBLE : View.GONE);

        if (font.avdLanguage == null) {
            holder.fontName.setText(font.fontName);
        } else {
            // Example: a 3-character avdLanguage is shown; an empty one, or one of 10 or more
            // characters, falls back to fontName.
            if (font.avdLanguage.length() > 9 || font.avdLanguage.length() == 0) {
                holder.fontName.setText(font.fontName);
            } else {
                holder.fontName.setText(font.avdLanguage);
            }
        }
        // Uses the preview file named after fontName; while that file is still downloading the
        // default typeface is used until the row is bound again.
        applyTypeface(holder.fontName, font);

        // Read back by onClick as the item position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return fonts != null ? fonts.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void downloadFontFile(Context context, String title, String downloadUrl, String md5) {
        if (downloadUrl == null || md5 == null) {
            return;
        }

        // Same path scheme as applyTypeface: the external storage root, the fixed ttfStyle
        // subfolder, and the font's converted file name with a .ttf suffix.
        final File file = new File(VirtualOsPaths.externalStorage + "/VirtualOS/ttfStyle/" +
                FontNameUtils.toFileName(title) + ".ttf");
        if (file.exists()) {
            String hash = FileHashUtils.getFileMd5(file.getAbsolutePath());
            // Only the computed hash is lower-cased, so a file is kept only when md5 is given in
            // lower case and matches; an empty computed hash also keeps the file.
            if (!TextUtils.isEmpty(hash) && !hash.toLowerCase().equals(md5)) {
                file.delete();
            }
        }

        // Checked again because the block above may just have deleted a mismatching file.
        if (!file.exists()) {
            // The progress and result callbacks are empty, so the adapter learns that a download
            // finished only when the row is next bound.
            FontManager.getInstance().downloadVirtualFont(context, title, downloadUrl, new FileDownloadListener() {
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
                protected void warn(BaseDownloadTask task) {

                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable throwable) {

                }
            });
        }
    }

    /**
     * 适配字体库中的字体
     *
     * @param textView  请不要传入 null 值
     * @param fontTable 接入的字体
     */
    public void applyTypeface(TextView textView, FontTable fontTable) {
        if (null == textView) {
            // A null TextView fails fast with a RuntimeException.
            throw new RuntimeException("TextView must not be null.");
        }
        if (!(textView instanceof TextView)) {
            throw new ClassCastException(textView.getClass().getName() + ": Class is not a TextView ");
        }
        String fontName = fontTable.getFontName();
        File font = new File(VirtualOsPaths.externalStorage + "/VirtualOS/ttfStyle/" +
                FontNameUtils.toFileName(fontName) + ".ttf");
        // Typeface.createFromFile reads the font file on each call, which happens once per bind.
        if (font.exists()) {
            textView.setTypeface(Typeface.createFromFile(font));
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }
}
