/*
 * Receives WeChat pay results and passes them on as a broadcast. handleIntent sends SDK callbacks
 * to onResp. For a pay response, onResp broadcasts Constants.WECHAT_PAY_RESULT_ACTION with the
 * errCode in the extra "wechatResult", so any registered receiver learns the outcome. Other
 * response types are ignored. The activity finishes after every response.
 */
package com.briletix.model.fonts.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.briletix.model.fonts.utils.Constants;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Reuses the API instance from onCreate, so onCreate must have run first.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent();
            intent.setAction(Constants.WECHAT_PAY_RESULT_ACTION);
            intent.putExtra("wechatResult", baseResp.errCode);
            sendBroadcast(intent);
        }
        // Finishes for every response type, not only pay results.
        finish();
    }
}
