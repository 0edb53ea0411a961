/*
 * Forwards connectivity-change broadcasts to three ConnectivityListener fields. These are copied
 * from static fields of StarSameFragment, FontCircleFragment and RecommendFragment, and each is
 * told whether the network is available.
 */
package com.briletix.font.brocastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.briletix.font.fragment.FontCircleFragment;
import com.briletix.font.fragment.RecommendFragment;
import com.briletix.font.fragment.StarSameFragment;
import com.briletix.model.fonts.utils.NetUtil;

/**
 * 监听网络变化 广播
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	/**
	 * 本应用定义的网络状态监听接口
	 */
	public ConnectivityListener primaryListener = StarSameFragment.netListener;
	/**
	 * Like primaryListener, these copy the fragments' static references when the receiver is
	 * constructed, not at each broadcast.
	 */
	public ConnectivityListener secondaryListener = FontCircleFragment.instance;
	public ConnectivityListener tertiaryListener = RecommendFragment.netListener;

	/**接口，外部Fragment通过实现该接口来获得更新*/
	public interface ConnectivityListener {
		void onConnectivityChanged(boolean isConnected);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Availability is queried once per listener, in the fixed order primary, secondary,
			// tertiary.
			primaryListener.onConnectivityChanged(NetUtil.isNetworkAvailable(context));
			secondaryListener.onConnectivityChanged(NetUtil.isNetworkAvailable(context));
			tertiaryListener.onConnectivityChanged(NetUtil.isNetworkAvailable(context));
		}
	}

}
