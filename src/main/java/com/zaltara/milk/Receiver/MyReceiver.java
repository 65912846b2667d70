/*
 * Receives JPush broadcasts and, for every action except the opening of a notification, turns a
 * non-empty JSON extra into a PushBean and passes its type on in a "voice" broadcast. It then
 * branches on the action string. Most branches only log what arrived: the registration id, a
 * custom message, a notification id, a rich-push callback or a connection change. When a
 * notification is opened, it starts MainActivity with all of the push extras, through a new task
 * that clears the activities stacked above it.
 */
package com.zaltara.milk.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.zaltara.milk.Bean.PushBean;
import com.zaltara.milk.UI.MainActivity;

/**
 * 极光推送
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundle.toString());
        // The extra is read before the action is checked, so any push action that carries it, except
        // the opening of a notification already announced, sends the "voice" broadcast first.
        String extra = (String) bundle.get("cn.jpush.android.EXTRA");
        MyLog.e(TAG,"执行推送消息"+extra);
        if (HyUtil.isNoEmpty(extra) && !"cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())){
            Gson gson=new Gson();
            // Gson maps the JSON extra onto PushBean, and only its type field is used after this.
            PushBean bean=gson.fromJson(extra, PushBean.class);
            sendVoid(bean.getType(),context);
        }
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            //打开主界面
            Intent i = new Intent(context, MainActivity.class);
            // MainActivity reads the int under "C_FLAG2" from these extras as its starting tab,
            // and Bundle.getInt gives 0 when the key is absent.
            i.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
            // task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // The connection state defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Sends a broadcast with the plain action "voice" and the push type as the int extra "C_FLAG".
     * Any receiver registered for that action gets it, and nothing comes back to this class.
     */
    private void sendVoid(int type,Context context){
        Intent intent = new Intent();
        intent.putExtra("C_FLAG",type);
        intent.setAction("voice");
        context.sendBroadcast(intent);
    }

}
