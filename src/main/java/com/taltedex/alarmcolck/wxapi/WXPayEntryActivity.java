package com.taltedex.alarmcolck.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat Pay returns here (the WeChat intent handling is WXEntryActivity's). The outcome is left in
 * paySuccess / payFail for the buying screen to read when it resumes; the order itself is then
 * checked with the server.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    public static boolean paySuccess;
    public static boolean payFail;

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            paySuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
            payFail = !paySuccess;
        }
        finish();
    }
}
