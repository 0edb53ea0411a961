/*
 * Stand-in for the QQ connect SDK's login screen: no QQ app is here, so it answers at once; the
 * account comes from the system property "qq.account" (see Tencent).
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
