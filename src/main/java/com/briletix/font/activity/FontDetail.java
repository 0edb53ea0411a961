package com.briletix.font.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.fontcore.utils.FontNameUtils;
import com.briletix.font.R;
import com.briletix.font.adapter.LikeFontAdapter;
import com.briletix.font.bean.CollectionFontTable;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.fragment.MainFragment;
import com.briletix.font.util.AppUtils;
import com.briletix.font.util.FontSwitcher;
import com.briletix.font.util.UmengEvents;
import com.briletix.model.fonts.account.FontDownloadHelper;
import com.briletix.model.fonts.account.FontInstaller;
import com.briletix.model.fonts.account.FontManager;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.bean.PayOrder;
import com.briletix.model.fonts.bean.StringFieldBean;
import com.briletix.model.fonts.database.PayStatisticsDao;
import com.briletix.model.fonts.holder.FontItemHolder;
import com.briletix.model.fonts.paths.VirtualOsPaths;
import com.briletix.model.fonts.pay.AlipayHelper;
import com.briletix.model.fonts.utils.Constants;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/**
 * One font: its picture, price, introduction and a preview in its own typeface. It downloads,
 * sells, uses and favourites the font, and opens its comments and the other fonts of its source.
 * Started with the FontTable in the extra "tag".
 */
public class FontDetail extends TitleBarActivity implements View.OnClickListener {
    private FontTable font;
    private TextView priceText;
    private TextView oldPriceText;
    private TextView previewText;
    private Button actionButton;
    private PayOrder payOrder;
    private StringFieldBean wechatOrder;
    private final Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AlipayHelper.MSG_PAY_RESULT) {
                onAlipayResult((Map<String, String>) msg.obj);
            }
        }
    };
    private final BroadcastReceiver wechatPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("wechatResult", -1) == 0 && wechatOrder != null) {
                onPaySucceeded(wechatOrder.getPrepayId(), wechatOrder.getPrepayId(), price());
            } else {
                Toast.makeText(context, R.string.pay_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** The dialog for a phone whose system font cannot be changed. */
    public static void showNotSupportDialog(Context context) {
        MainFragment.showUnsupportedDialog(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.font_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        font = AppUtils.prepareFontFile((FontTable) getIntent().getSerializableExtra("tag"));
        getReturnText().setText(font.getFontName());
        getReturnLayout().setOnClickListener(this);
        ((TextView) findViewById(R.id.detail_font_name)).setText(font.getFontName());
        ((TextView) findViewById(R.id.detail_introduce)).setText(font.getIntroduce());
        Glide.with(this).load(font.getFontDetailPic()).error(R.mipmap.ic_launcher).into((ImageView) findViewById(R.id.detail_pic));
        priceText = (TextView) findViewById(R.id.detail_price);
        oldPriceText = (TextView) findViewById(R.id.detail_old_price);
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        previewText = (TextView) findViewById(R.id.detail_preview);
        actionButton = (Button) findViewById(R.id.detail_action);
        actionButton.setOnClickListener(this);
        findViewById(R.id.detail_collect).setOnClickListener(this);
        findViewById(R.id.detail_comment).setOnClickListener(this);
        findViewById(R.id.detail_more).setOnClickListener(this);
        showState();
        loadPreview();
        showLikes();
        EventBus.getDefault().register(this);
        registerReceiver(wechatPayReceiver, new IntentFilter(Constants.WECHAT_PAY_RESULT_ACTION));
        UmengEvents.trackFontInfoView(this, font.getFontName());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(wechatPayReceiver);
        super.onDestroy();
    }

    private double price() {
        return font.getHasDiscount() ? font.getFontDiscountPrice() : font.getFontNormalPrice();
    }

    private boolean isBought() {
        PayStatisticsDao store = new PayStatisticsDao(this);
        boolean bought = store.hasRecord(font.getFontName());
        store.closeDatabase();
        return bought;
    }

    /** Price or discount (none once bought or free), and what the main button does now. */
    private void showState() {
        boolean priced = price() > 0 && !isBought();
        priceText.setVisibility(priced ? View.VISIBLE : View.GONE);
        oldPriceText.setVisibility(priced && font.getHasDiscount() ? View.VISIBLE : View.GONE);
        priceText.setText(getString(R.string.price_format, price()));
        oldPriceText.setText(getString(R.string.price_format, font.getFontNormalPrice()));
        if (font.getFile().exists()) {
            actionButton.setText(R.string.to_use);
        } else if (priced) {
            actionButton.setText(R.string.buy);
        } else {
            actionButton.setText(R.string.download);
        }
    }

    /** The fonts liked with this one, those the query included; a tap opens one. */
    private void showLikes() {
        final List<FontTable> likes = new ArrayList<>();
        for (FontTable like : new FontTable[]{font.getLikeOne(), font.getLikeTwo(), font.getLikeThree()}) {
            if (like != null && like.getFontName() != null) {
                likes.add(like);
            }
        }
        LikeFontAdapter adapter = new LikeFontAdapter(this);
        adapter.setFonts(likes);
        GridView list = (GridView) findViewById(R.id.detail_like_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(FontDetail.this, FontDetail.class).putExtra("tag", likes.get(position)));
            }
        });
    }

    /** Fetches the preview TTF once, then shows the sample in that typeface. */
    private void loadPreview() {
        if (TextUtils.isEmpty(font.getFontStyleTTFUrl())) {
            return;
        }
        final File ttf = new File(VirtualOsPaths.externalStorage + "/VirtualOS/ttfStyle/" + FontNameUtils.toFileName(font.getFontName()) + ".ttf");
        if (ttf.exists()) {
            previewText.setTypeface(Typeface.createFromFile(ttf));
            return;
        }
        FontManager.getInstance().downloadVirtualFont(this, font.getFontName(), font.getFontStyleTTFUrl(), new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                previewText.setTypeface(Typeface.createFromFile(ttf));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.detail_action:
                onAction();
                break;
            case R.id.detail_collect:
                collect();
                break;
            case R.id.detail_comment:
                open(CommentActivity.class);
                break;
            case R.id.detail_more:
                open(MoreFontActivity.class);
                break;
        }
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("tag", font);
        startActivity(intent);
    }

    private void onAction() {
        if (font.getFile().exists()) {
            UmengEvents.trackFontUse(this, font.getFontName());
            FontSwitcher.switchFont(this, font, new Intent());
        } else if (price() > 0 && !isBought()) {
            choosePayment();
        } else if (!FontManager.getInstance().canDownloadFont(font, this)) {
            Toast.makeText(this, R.string.download_limit, Toast.LENGTH_SHORT).show();
        } else {
            UmengEvents.trackFontDownload(this, font.getFontName());
            FontDownloadHelper.getInstance().startDownload(this, font);
        }
    }

    private void choosePayment() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_pay)
                .setItems(new CharSequence[]{getString(R.string.alipay), getString(R.string.wechat_pay)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            FontManager.getInstance().requestPayOrder(font.getFontName(), price())
                                    .done(FontDetailOrderCallback.of(FontDetail.this))
                                    .fail(FontDetailErrorCallback.of(FontDetail.this));
                        } else {
                            FontManager.getInstance().requestWechatOrder(font.getFontName(), price())
                                    .done(FontDetailResultCallback.of(FontDetail.this))
                                    .fail(FontDetailLoadErrorCallback.of(FontDetail.this));
                        }
                    }
                }).show();
    }

    /** The Alipay order, or null when the order server refused or could not be reached. */
    void onPayOrder(PayOrder order) {
        if (order == null || TextUtils.isEmpty(order.getOrderReqInfo())) {
            onOrderError(null);
            return;
        }
        payOrder = order;
        AlipayHelper.startPay(payHandler, this, order.getOrderReqInfo());
    }

    /** The WeChat order, or null when the order server refused or could not be reached. */
    void onOrderId(StringFieldBean order) {
        if (order == null) {
            onLoadFailure(null);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, order.getAppId());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, R.string.no_wechat_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        wechatOrder = order;
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.nonceStr = order.getNonceStr();
        req.sign = order.getSign();
        req.prepayId = order.getPrepayId();
        req.packageValue = "Sign=WXPay";
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        api.registerApp(order.getAppId());
        api.sendReq(req);
    }

    void onOrderError(Throwable error) {
        Toast.makeText(this, R.string.order_fail, Toast.LENGTH_SHORT).show();
    }

    void onLoadFailure(Throwable error) {
        Toast.makeText(this, R.string.order_fail, Toast.LENGTH_SHORT).show();
    }

    /** Alipay's answer: resultStatus 9000 is a payment made. */
    public void onAlipayResult(Map<String, String> result) {
        if (!"9000".equals(result.get("resultStatus"))) {
            Toast.makeText(this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String response = result.get("result");
            String orderId = payOrder != null ? payOrder.getOrderId() : AlipayHelper.parseTradeNo(response);
            onPaySucceeded(AlipayHelper.parseTradeNo(response), orderId, AlipayHelper.parseTotalAmount(response));
        } catch (org.json.JSONException e) {
            Toast.makeText(this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /** Records the purchase here and in the backend's order table, and tells the home page. */
    private void onPaySucceeded(String tradeNo, String orderId, double amount) {
        PayStatisticsDao store = new PayStatisticsDao(this);
        store.insertRecord(font.getFontName(), tradeNo, orderId, String.valueOf(amount));
        store.closeDatabase();
        FontManager.getInstance().addOrderInfo(orderId, font.getFontName(), tradeNo, amount);
        FontManager.getInstance().addSaledMoney(font.getObjectId(), amount);
        sendBroadcast(new Intent("paySuccess"));
        Toast.makeText(this, R.string.pay_success, Toast.LENGTH_SHORT).show();
        showState();
    }

    private void collect() {
        UserInfo user = AppUtils.loadUserInfo(this);
        if (user == null) {
            Toast.makeText(this, R.string.no_login_no_collectionfont, Toast.LENGTH_SHORT).show();
            return;
        }
        CollectionFontTable favourite = new CollectionFontTable();
        favourite.setUserInfo(user);
        favourite.setFontTable(font);
        favourite.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                Toast.makeText(FontDetail.this, e == null ? R.string.collect_success : R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontItemHolder holder) {
        if (holder.getFontTable() == null) {
            FontInstaller.getInstance().onDownloadProgress(this, holder);
            return;
        }
        if (!font.getFontName().equals(holder.getFontTable().getFontName())) {
            return;
        }
        switch (holder.getEventType()) {
            case FileDownloadStatus.progress:
                actionButton.setText(getString(R.string.downloading_format, holder.getProgress()));
                break;
            case FileDownloadStatus.completed:
                FontManager.getInstance().recordDownloadFont(font, this);
                showState();
                break;
            case FileDownloadStatus.error:
                Toast.makeText(this, R.string.download_error_tip, Toast.LENGTH_SHORT).show();
                showState();
                break;
            default:
                break;
        }
    }
}
