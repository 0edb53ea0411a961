/*
 * Copies the user's online font pay orders into the local pay statistics database once, when the
 * service is created. onCreate calls syncPayOrders, which returns at once if the PackageUtils
 * synced flag is set; otherwise FontManager loads the order list, and the callback writes each
 * order and then sets the flag.
 */
package com.briletix.model.fonts.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.briletix.model.fonts.account.FontManager;
import com.briletix.model.fonts.bean.FontPayOrderTable;
import com.briletix.model.fonts.callback.PayOrderListCallback;
import com.briletix.model.fonts.database.PayStatisticsDao;
import com.briletix.model.fonts.utils.PackageUtils;

import java.util.List;

public class SyncDataService extends Service
{
    /**
     * Created lazily on the first non-empty result and reused on later calls.
     */
    private PayStatisticsDao payOrderStore;
    @Nullable
    @Override
    public IBinder onBind( Intent intent)
    {
        return null;
    }

    @Override public void onCreate()
    {
        super.onCreate();
        syncPayOrders();
    }

    public void syncPayOrders()
    {
        if (PackageUtils.hasSyncOnlineFontOrder( getApplicationContext() ))
        {
            return;
        }

        FontManager.getInstance().loadOrderList( new PayOrderListCallback()
        {
            @Override
            public void onItems( List<FontPayOrderTable> items )
            {
                // An empty list writes nothing but still marks the sync as done.
                if (items.size() > 0)
                {
                    if (payOrderStore == null)
                    {
                        payOrderStore = new PayStatisticsDao( getApplicationContext() );
                    }
                    // The database is opened once for the whole batch and closed after the last
                    // insert.
                    payOrderStore.openDatabase();
                    for (FontPayOrderTable order : items)
                    {
                        payOrderStore.insertRecord( order.getFontName(),
                                order.getTradeNo(),
                                order.getOrderId(),
                                order.getTotalAmount() + "" );
                    }
                    payOrderStore.closeDatabase();
                }
                PackageUtils.setSyncOnlineFontOrder( getApplicationContext() );
            }

            // Status reports are ignored, so a failed load never sets the flag and the next
            // onCreate tries again.
            @Override
            public void onStatus( int status, String message )
            {}
        } );
    }
}
