/*
 * Shows a bottom sheet offering to share a link to a WeChat friend chat or to Moments, and sends
 * the chosen share through the WeChat SDK. showDialog wires the sheet's three buttons: both share
 * buttons close the sheet and call share with the matching scene, while cancel closes it and
 * notifies the caller's listener. share checks that WeChat is installed before it builds and sends
 * the request.
 */
package com.zaldetec.babyvaccines.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.wxapi.WXEntryActivity;

//分享到微信
public class ShareArticle {

    /**
     * Told only when the cancel button is pressed; sharing, or closing the sheet any other way,
     * does not call it.
     */
    public interface Isshowlistener {
        void onCancel();
    }

    public void showDialog(final Activity activity, final String url, final Isshowlistener listener) {
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        // Gravity and layout are set on the dialog's window after setContentView so the sheet sits
        // at the bottom edge, spans the full screen width and is only as tall as its content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //微信好友
        view.findViewById(R.id.wxfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share(activity, url, SendMessageToWX.Req.WXSceneSession);
            }
        });
        //朋友圈
        view.findViewById(R.id.wxcircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share(activity, url, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // listener is called without a null check, so callers pass a non-null one.
                listener.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * Sends url as a web page to WeChat; scene picks a friend chat or Moments.
     */
    private void share(Activity activity, String url, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "用户未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = activity.getString(R.string.app_name);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
