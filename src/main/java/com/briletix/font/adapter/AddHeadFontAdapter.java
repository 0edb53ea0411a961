/*
 * Feeds a RecyclerView with FontTable rows, optionally preceded by one header view that shifts
 * every data position by one. Each bind first downloads the font's preview TTF if it is missing or
 * its MD5 differs. It then decides whether to show price labels from the install state, the
 * FontPayDataHelper purchase record and the local font file. Finally it renders the name in the
 * preview typeface when that file exists. Row clicks go to this adapter's onClick, which reads the
 * position stored in the item tag and forwards it to the registered OnItemClickListener.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fontcore.utils.PinyinUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.briletix.font.R;
import com.briletix.font.db.FontPayDataHelper;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.config.CacheConfig;
import com.briletix.model.fonts.manager.GboxServer;
import com.briletix.model.fonts.utils.FileHashUtils;
import com.briletix.model.fonts.utils.RomUtils;
import com.briletix.model.fonts.utils.PackageUtils;

import java.io.File;
import java.util.List;

/**
 * The adapter itself is the click listener for every inflated data row, so one instance serves all
 * rows.
 */
public class AddHeadFontAdapter extends RecyclerView.Adapter<AddHeadFontAdapter.ParentViewHoloder> implements View.OnClickListener {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * When non-null, this view occupies adapter position 0; setmHeaderView does not notify the
     * RecyclerView, so a change shows only after a full refresh.
     */
    private View mHeaderView;
    private Context mContext;
    private List<FontTable> mDatas;
    /**
     * Created lazily on the first bind and reused; it is opened and closed around each bind's
     * price check.
     */
    private FontPayDataHelper mHelper;
    private LayoutInflater inflater;
    //2.创建接口
    private OnItemClickListener mOnItemClickListener = null;

    public AddHeadFontAdapter(Context context, List<FontTable> list) {
        this.mContext = context;
        this.mDatas = list;
        inflater = LayoutInflater.from(this.mContext);
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a data row; with one, only position 0 is the header.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag holds the adapter position including the header, not the mDatas index, so
            // with a header a listener must subtract one to reach the data.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    //3.接口回调
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setList(List<FontTable> list) {
        // Swaps the reference without notifying, so the caller must trigger a refresh.
        this.mDatas = list;
    }

    public void upDetaDatas(List<FontTable> list) {
        // Mutates the existing list in place, so that list must be modifiable. If the argument is
        // the same object as mDatas, clear empties it before addAll and no rows remain.
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ParentViewHoloder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header type skips inflation and click registration.
        if (mHeaderView != null && viewType == TYPE_HEADER)
            return new ParentViewHoloder(mHeaderView);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_item_new, parent, false);  //外部布局
        //将创建的View注册点击事件
        view.setOnClickListener(this);
        return new ParentViewHoloder(view);
    }

    //有头部时，头部占第一个位置，数据的真实位置需要减1
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Example: with a header, layout position 3 maps to mDatas index 2; without one it stays
        // 3.
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(ParentViewHoloder holoder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;

        final int realPosition = getRealPosition(holoder);
        final FontTable fontModel = mDatas.get(realPosition);
        // Every bind re-checks the preview file, hashing it if present and starting a download if
        // absent.
        if((fontModel.fontStyleTTFUrl!=null)&&(fontModel.md5!=null)){  //下载Ttf文件
            downloadTTfStyleFile(mContext,fontModel.fontName, fontModel.fontStyleTTFUrl,fontModel.md5);  //判断ttf文件是都已经下载
        }
        if (mHelper == null) {
            mHelper = new FontPayDataHelper();
        }
        // The close after the price decision must stay after every checkFontBuyed call; it also
        // runs after the Samsung lookup failure, because that exception is caught.
        mHelper.open();
        // 检查字体是否已经下载，判断字体价格是否显示，
        if (PackageUtils.isOutsideInstalled(fontModel.packageName)) {
            if (RomUtils.isSamsung(mContext)) {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo systemPackageInfo = null;
                try {
                    systemPackageInfo = packageManager.getPackageInfo(fontModel.packageName, 0);
                    // Matching the installed app's label against fontName decides whether this
                    // package really is this font.
                    if (fontModel.fontName.equals(packageManager.getApplicationLabel(systemPackageInfo.applicationInfo).toString())) {
                        holoder.fontPrice.setVisibility(View.INVISIBLE);
                        holoder.oldPrice.setVisibility(View.INVISIBLE);
                        holoder.priceImg.setVisibility(View.INVISIBLE);
                    } else if (!(mHelper.checkFontBuyed(fontModel.fontName)) && (!fontModel.getFile().exists())) {
                        // Example: with a discount of 3.0 and a normal price of 6.0, the row shows
                        // "￥ 3.0" and a struck-through "￥ 6.0".
                        double price;
                        if (fontModel.getHasDiscount()) {
                            price = fontModel.getFontDiscountPrice();
                        } else {
                            price = fontModel.getFontNormalPrice();
                        }
                        // A price of 0 or less counts as free and hides all price views.
                        if (price > 0) {
                            holoder.priceImg.setVisibility(View.VISIBLE);
                            holoder.fontPrice.setVisibility(View.VISIBLE);
                            holoder.fontPrice.setText("￥ " + price);
                            if (fontModel.getHasDiscount()) {
                                holoder.priceImg.setVisibility(View.VISIBLE);
                                holoder.oldPrice.setVisibility(View.VISIBLE);
                                holoder.oldPrice.setText("￥ " + fontModel.getFontNormalPrice());
                            } else {
                                holoder.priceImg.setVisibility(View.VISIBLE);
                                // GONE releases the old price's space, unlike the INVISIBLE used
                                // in the hide branches.
                                holoder.oldPrice.setVisibility(View.GONE);
                            }
                        } else {
                            holoder.priceImg.setVisibility(View.INVISIBLE);
                            holoder.fontPrice.setVisibility(View.INVISIBLE);
                            holoder.oldPrice.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holoder.fontPrice.setVisibility(View.INVISIBLE);
                        holoder.oldPrice.setVisibility(View.INVISIBLE);
                        holoder.priceImg.setVisibility(View.INVISIBLE);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the lookup fails, the price views keep whatever visibility the recycled
                    // holder had.
                    e.printStackTrace();
                }
            } else {
                holoder.fontPrice.setVisibility(View.INVISIBLE);
                holoder.oldPrice.setVisibility(View.INVISIBLE);
                holoder.priceImg.setVisibility(View.INVISIBLE);
            }
        } else if (fontModel.getFile().exists()) {
            holoder.priceImg.setVisibility(View.INVISIBLE);
            holoder.fontPrice.setVisibility(View.INVISIBLE);
            holoder.oldPrice.setVisibility(View.INVISIBLE);
        } else if (!(mHelper.checkFontBuyed(fontModel.fontName)) && (!fontModel.getFile().exists())) {
            double price;
            if (fontModel.getHasDiscount()) {
                price = fontModel.getFontDiscountPrice();
            } else {
                price = fontModel.getFontNormalPrice();//正常价格
            }
            if (price > 0) {
                holoder.priceImg.setVisibility(View.VISIBLE);
                holoder.fontPrice.setVisibility(View.VISIBLE);
                holoder.fontPrice.setText("￥ " + price);
                if (fontModel.getHasDiscount()) {
                    holoder.priceImg.setVisibility(View.VISIBLE);
                    holoder.oldPrice.setVisibility(View.VISIBLE);
                    holoder.oldPrice.setText("￥ " + fontModel.getFontNormalPrice());
                } else {
                    holoder.priceImg.setVisibility(View.VISIBLE);
                    holoder.oldPrice.setVisibility(View.GONE);
                }
            } else {
                holoder.priceImg.setVisibility(View.INVISIBLE);
                holoder.fontPrice.setVisibility(View.INVISIBLE);
                holoder.oldPrice.setVisibility(View.INVISIBLE);
            }
        } else {
            // Fonts with a purchase record show no price.
            holoder.priceImg.setVisibility(View.INVISIBLE);
            holoder.fontPrice.setVisibility(View.INVISIBLE);
            holoder.oldPrice.setVisibility(View.INVISIBLE);
        }
        mHelper.close();
        if (fontModel.avdLanguage != null) {
            // Labels longer than 9 characters, or empty, fall back to fontName; for example, a
            // 12-character avdLanguage shows fontName instead.
            if ((fontModel.avdLanguage.length() > 9)||(fontModel.avdLanguage.length() == 0)) {
                holoder.fontStylettf.setText(fontModel.fontName);
            } else {
                holoder.fontStylettf.setText(fontModel.avdLanguage);
            }
        }else {
            holoder.fontStylettf.setText(fontModel.fontName);
        }
        updateTypeface(holoder.fontStylettf, fontModel);
        //将position保存在itemview的Tag中，以便点击时进行获取
        holoder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        if (mDatas != null) {
            // Adds one slot for the header; for example, 5 fonts with a header give 6 items. A
            // null list reports 0 even when a header is set.
            return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
        }
        return 0;
    }

    /**
     * For the header view the lookups are skipped and all fields stay null; onBindViewHolder
     * returns early for the header, so they are never read.
     */
    class ParentViewHoloder extends RecyclerView.ViewHolder {
        public TextView fontPrice;
        public TextView oldPrice;
        public ImageView newPic;
        public TextView fontStylettf;
        public RelativeLayout priceImg;

        public ParentViewHoloder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView)
                return;
            fontPrice = (TextView) itemView.findViewById(R.id.price);
            oldPrice = (TextView) itemView.findViewById(R.id.old_price);
            newPic = (ImageView) itemView.findViewById(R.id.new_img);
            // The strike-through marks the normal price as replaced by the discount price.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
            fontStylettf = (TextView) itemView.findViewById(R.id.font_name);
            priceImg = (RelativeLayout) itemView.findViewById(R.id.price_img);
        }
    }

    //下载字体的Ttf文件
    public void downloadTTfStyleFile(Context context,String fontName, String styleUrl, String md5) {
        if ((styleUrl != null) && (md5 != null)) { //如果字体样式不为空，则判断文件的完整性
            // The path comes from the pinyin of fontName, and updateTypeface must build the
            // identical path to find the file.
            File fontStyleFile = new File(CacheConfig.SDCARD_PATH + "/VirtualOS/ttfStyle/"
                    + PinyinUtils.ccs2Pinyin(fontName) + ".ttf");
            if (fontStyleFile.exists()) {  //如果文件存在，
                String tmpmd5 = FileHashUtils.getFileMd5(fontStyleFile.getAbsolutePath());
                // An empty hash keeps the existing file. Only the computed hash is lowercased, so
                // the expected md5 must already be lowercase to match.
                if (!TextUtils.isEmpty(tmpmd5) && (!(tmpmd5.toLowerCase().equals(md5)))) {  //则判断该文件是否完整，
                    fontStyleFile.delete();    //不完整删除该文件重新下载
                }
            }
            if (!fontStyleFile.exists()) {
                // Every callback is empty, so finishing a download does not rebind the row; the
                // preview typeface appears only on a later bind, once the file exists.
                GboxServer.getInstance().ttfPicDownload(context,fontName,styleUrl, new FileDownloadListener() {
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
                });
            }
        }
    }

    public void updateTypeface(final TextView textView, FontTable obj) {
        // A null TextView fails fast with a RuntimeException.
        if (textView == null) {
            throw new RuntimeException("TextView must not be null.");
        }
        if (!(textView instanceof TextView)) {
            throw new ClassCastException(textView.getClass().getName()
                    + ": Class is not a TextView ");
        }
        final String fontName = obj.getFontName();
        File ttfStyleFile = new File(CacheConfig.SDCARD_PATH + "/VirtualOS/ttfStyle/"
                + PinyinUtils.ccs2Pinyin(fontName) + ".ttf");
        // Falling back to DEFAULT keeps a recycled row from showing another font's typeface.
        if (ttfStyleFile.exists()) { //如果字体Ttf文件存在，则从Ttf字体文件中读取文件字体样式显示
            textView.setTypeface(Typeface.createFromFile(ttfStyleFile));
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }
}
