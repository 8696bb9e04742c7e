/*
 * Maps each known SDK action code to a label and logs it together with the result's keys, taking
 * no other action. Codes not listed, such as 9, leave the label null. Its codes match the inline
 * listener in MainActivity, except that 10 is labelled as a game exit here.
 */
package com.seltetro.ryyyz;

import android.util.Log;

import com.sy.framework.SYSDKListener;

import java.util.Map;

public class MySYSDKListener implements SYSDKListener{

    private static final String TAG = "MySYSDKListener";

    @Override
    public void onCallBack(int action, Map<String, String> result) {
        String msg = null;
        switch (action) {
            case 1:
                msg = "初始化成功";
                break;
            case 2:
                msg = "初始化失败";
                break;
            case 3:
                msg = "登录成功";
                break;
            case 4:
                msg = "登录失败";
                break;
            case 6:
                msg = "帐号切换失败";
                break;
            case 5:
                msg = "帐号切换-注销成功";
                break;
            case 7:
                msg = "⽀付成功";
                break;
            case 8:
                msg = "⽀付失败";
                break;
            case 10:
                msg = "游戏退出";
                break;
            case 13:
                msg = "实名制查询成功";
                break;
            case 14:
                msg = "实名制查询失败";
                break;
        }
        // only the keys are logged so that the login token stays out of the log
        Log.d(TAG, "msg:" + msg + "\t result:" + (result!=null?result.keySet().toString():null));
    }

}
