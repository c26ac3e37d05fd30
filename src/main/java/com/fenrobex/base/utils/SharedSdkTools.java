/*
 * Shows a share dialog pinned to the bottom of the screen with five platform rows. A tap on a row
 * closes the dialog and sends the stored title, text, links and image through ShareSDK to that
 * platform. The setters must run before the tap, because each share method reads the fields only
 * when it builds its ShareParams. The class registers itself as each platform's
 * PlatformActionListener, and its callbacks post codes to mHandler, which shows a toast and, on
 * success only, calls the optional SharedSdkOKListener. Two static helpers, one for screen width
 * and one that downloads a URL into a Bitmap, round it out.
 */
package com.fenrobex.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.fenrobex.base.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 分享
 */
public class SharedSdkTools implements PlatformActionListener {
    /**
     * Message codes for mHandler; they differ from every SHARED_SUCCESS value, so each switch case
     * there stays distinct.
     */
    private static final int SHARED_CANCLE = 256;
    private static final int SHARED_ERROR = 257;
    /**
     * Rows of the inflated dialog; showShare reassigns them on every call.
     */
    RelativeLayout ll_wx, ll_friend, ll_weibo, ll_qq, ll_qzone;
    Dialog shareDialog;
    /**
     * Share content, copied into ShareParams at tap time; a field that was never set is passed on
     * as null.
     */
    String siteUrl, text, titleUrl, title, site;
    Activity mContext;
    /**
     * url is the link for QQ, WeChat and WeChat Moments and is appended to the Weibo text;
     * imageUrl goes to all five platforms.
     */
    private String url, imageUrl;

    /**
     * Optional; mHandler calls it after a successful share and never on cancel or error.
     */
    private SharedSdkOKListener sharedSdkOKListener;

    public interface SharedSdkOKListener {
        void sharedOk();
    }

    public void setSharedSdkOKListener(SharedSdkOKListener listener) {
        this.sharedSdkOKListener = listener;
    }

    /**
     * Must be an Activity, since getScreenWidth casts the context it gets from here.
     */
    public SharedSdkTools(Activity mContext) {
        this.mContext = mContext;

    }

    /**
     * Builds a new dialog and new row references on each call, replacing any earlier shareDialog;
     * the close icon and the five rows each dismiss it.
     */
    public void showShare() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_for_pay_dialogshare, null);
        ll_wx = (RelativeLayout) view.findViewById(R.id.rel_wechat);
        ll_friend = (RelativeLayout) view.findViewById(R.id.rel_wechat_monent);
        ll_weibo = (RelativeLayout) view.findViewById(R.id.rel_sina);
        ll_qq = (RelativeLayout) view.findViewById(R.id.rel_qq);
        ll_qzone = (RelativeLayout) view.findViewById(R.id.rel_qspace);
        view.findViewById(R.id.iv_diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        // All five rows use one listener, which dismisses the dialog and then dispatches on the
        // tapped view's id.
        ll_wx.setOnClickListener(onShareListener);
        ll_friend.setOnClickListener(onShareListener);
        ll_weibo.setOnClickListener(onShareListener);
        ll_qq.setOnClickListener(onShareListener);
        ll_qzone.setOnClickListener(onShareListener);
        shareDialog = new Dialog(mContext, R.style.DialogStyle);
        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(view);
        Window dialogWindow = shareDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Full screen width plus bottom gravity makes the dialog span the bottom edge.
        lp.width = SharedSdkTools.getScreenWidth(mContext);

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(lp);
        shareDialog.show();// 显示对话框
    }

    /**
     * 得到设备屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // Any Context that is not an Activity fails with ClassCastException on the cast;
        // widthPixels is the width in the current orientation.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 点击事件
     *
     * @param view view
     */

    public void ClickShared(View view) {
        // ShareSDK is initialised on every tap, before any platform lookup; an id that matches
        // none of the five rows does nothing.
        ShareSDK.initSDK(mContext);
        int id = view.getId();
        if (id == R.id.rel_wechat) {
            shareWechat();
        } else if (id == R.id.rel_wechat_monent) {
            shareWechatMoments();
        } else if (id == R.id.rel_sina) {
            shareSinaWeibo();
        } else if (id == R.id.rel_qq) {
            shareQQ();
        } else if (id == R.id.rel_qspace) {
            shareQzon();
        }

    }

    public View.OnClickListener onShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // shareDialog is null until showShare has run, so this check lets the listener also
            // serve views outside the dialog.
            if (shareDialog != null)
                shareDialog.dismiss();
            ClickShared(v);
        }
    };


    /**
     * Setters only store values; a later tap picks up whatever is stored at that moment.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;

    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * descript: 空间分享
     */
    private void shareQzon() {
        // QZone takes titleUrl, site and siteUrl as its link data and sends no text, whereas QQ
        // uses url as the title link.
        Platform qz = ShareSDK.getPlatform(QZone.NAME);
// 设置分享事件回调
        qz.setPlatformActionListener(this);
// 分享参数设置
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        sp.setImageUrl(imageUrl);
        qz.share(sp);
    }

    /**
     * QQ好友分享
     */
    private void shareQQ() {
        // The title link here comes from url, not titleUrl, so setUrl is needed for a QQ link.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
// 设置分享事件回调
        qq.setPlatformActionListener(this);
// 分享参数设置
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setTitleUrl(url);
        sp.setImageUrl(imageUrl);
        qq.share(sp);
    }

    /**
     * sina
     */
    private void shareSinaWeibo() {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // 设置分享事件回调
        weibo.setPlatformActionListener(this);
//分享参数设置
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        if (!TextUtils.isEmpty(url)) {
            sp.setText(text + url);
        } else {
            sp.setText(text);
        }
        sp.setImageUrl(imageUrl);
        weibo.share(sp);

    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * 微信朋友圈
     */
    private void shareWechatMoments() {
        Platform wechatFriendsSDK = ShareSDK.getPlatform(WechatMoments.NAME);
// 设置分享事件回调
        wechatFriendsSDK.setPlatformActionListener(this);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle(title);
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        // SHARE_WEBPAGE sends a web page link built from title, url and image; Moments gets no
        // text, unlike the friend share below.
        sp.shareType = Platform.SHARE_WEBPAGE;
        wechatFriendsSDK.share(sp);
    }

    /**
     * 微信好友
     */
    private void shareWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
// 设置分享事件回调
        wechat.setPlatformActionListener(this);
// 分享参数设置
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        // Same web page type as Moments, but the message also carries the text.
        sp.shareType = Platform.SHARE_WEBPAGE;
        wechat.share(sp);
    }

    public void showTips(String str) {
        Toast.makeText(mContext, str, 200).show();
    }

    /**
     * One success code per platform; onComplete picks it by platform name.
     */
    private static final class SHARED_SUCCESS {
        private static final int QQ = 0x102;
        private static final int QQ_ZONE = 0x103;
        private static final int WECHAT = 0x104;
        private static final int WECHAT_MOMENT = 0x105;
        private static final int SINA_WEIBO = 0x106;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so the
     * toasts and sharedOk run on that thread; creating it on a thread without a Looper throws.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARED_ERROR:
                    String tips = "";
                    // Tips are chosen in order: either WeChat exception gives the same client
                    // message, then duplicate-publication text, then any text containing "error"
                    // with the full string appended, otherwise a bare failure message; an
                    // exception reading "java.lang.Exception: network error" shows share_failed +
                    // " : java.lang.Exception: network error".
                    if (msg.obj instanceof WechatClientNotExistException) {
                        tips = mContext.getResources().getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        tips = mContext.getResources().getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof Throwable && msg.obj.toString() != null
                            && ((Throwable) msg.obj).toString().contains("prevent duplicate publication")) {
                        tips = mContext.getResources().getString(R.string.prevent_duplicate);
                    } else if (msg.obj != null && msg.obj.toString().contains("error")) {
                        tips = mContext.getResources().getString(R.string.share_failed) + " : " + msg.obj.toString();
                    } else {
                        tips = mContext.getResources().getString(R.string.share_failed);
                    }
                    Log.e("------------------", tips);
                    Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                    break;
                // Cancel shows a toast only and does not call the listener.
                case SHARED_CANCLE:
                    Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
                    break;
                case SHARED_SUCCESS.QQ:
                    Toast.makeText(mContext, "QQ分享成功", Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null)
                        sharedSdkOKListener.sharedOk();
                    break;
                case SHARED_SUCCESS.QQ_ZONE:
                    Toast.makeText(mContext, "QQ空间分享成功", Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null)
                        sharedSdkOKListener.sharedOk();
                    break;
                case SHARED_SUCCESS.WECHAT:
                    Toast.makeText(mContext, "微信分享成功", Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null)
                        sharedSdkOKListener.sharedOk();
                    break;
                case SHARED_SUCCESS.WECHAT_MOMENT:
                    Toast.makeText(mContext, "微信朋友圈分享成功", Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null)
                        sharedSdkOKListener.sharedOk();
                    break;
                case SHARED_SUCCESS.SINA_WEIBO:
                    Toast.makeText(mContext, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null)
                        sharedSdkOKListener.sharedOk();
                    break;
            }
        }
    };

    @Override
    public void onCancel(Platform plat, int action) {
        // Every platform's cancel maps to the same message.
        mHandler.sendEmptyMessage(SHARED_CANCLE);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
        // A name outside the five platforms posts nothing, so no toast appears and the listener is
        // not called.
        String name = plat.getName();
        if (name.equals(QQ.NAME)) {
            mHandler.sendEmptyMessage(SHARED_SUCCESS.QQ);
        } else if (name.equals(QZone.NAME)) {
            mHandler.sendEmptyMessage(SHARED_SUCCESS.QQ_ZONE);
        } else if (name.equals(SinaWeibo.NAME)) {
            mHandler.sendEmptyMessage(SHARED_SUCCESS.SINA_WEIBO);
        } else if (name.equals(Wechat.NAME)) {
            mHandler.sendEmptyMessage(SHARED_SUCCESS.WECHAT);
        } else if (name.equals(WechatMoments.NAME)) {
            mHandler.sendEmptyMessage(SHARED_SUCCESS.WECHAT_MOMENT);
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        t.printStackTrace();
        // The Throwable travels in obj so mHandler can choose the tip by its type; the action code
        // goes in arg1.
        Message msg = new Message();
        msg.what = SHARED_ERROR;
        msg.arg1 = action;
        msg.obj = t;
        mHandler.sendMessage(msg);
    }

// 以下是工具类=========================================

    //  ===============获取网络图片==========================================
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            // The whole response is held in memory before decoding.
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            // Flushing pushes the last buffered bytes into dataStream; without it up to 1024
            // trailing bytes would be missing from toByteArray.
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count read; a 2500-byte
     * stream gives writes of 1024, 1024 and 452.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

}
