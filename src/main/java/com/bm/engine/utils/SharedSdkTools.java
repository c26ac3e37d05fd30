/*
 * Shows a bottom share sheet with five targets, sends the configured content to the tapped
 * platform through ShareSDK, and reports the outcome with a toast. Callers set the content with
 * the setters, then call showShare. A tap dismisses the sheet and calls ClickShared, which picks a
 * share method from the tapped view's id. Each share method registers this object as the
 * platform's listener. The onComplete, onError and onCancel callbacks each post a message code to
 * mHandler, which shows the toast and, on success only, calls the registered SharedSdkOKListener.
 */
package com.bm.engine.utils;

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
import android.widget.ImageView;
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

import com.bm.fenrobex.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * One instance acts as the action listener for all five platforms, so the platform name passed to
 * onComplete is the only thing that tells successes apart.
 */
public class SharedSdkTools implements PlatformActionListener {

    /**
     * These fields stay null until their setters run and are passed to ShareSDK unchanged, so set
     * them before any share starts.
     */
    String text, title, titleUrl, site, siteUrl;
    RelativeLayout ll_wx, ll_friend, ll_weibo, ll_qq, ll_qzone;
    /**
     * The cancel and error codes, together with the five codes in SHARED_SUCCESS, are the message
     * ids that handleMessage switches on, so all seven must stay distinct.
     */
    private static final int SHARED_CANCLE = 0x100;
    private static final int SHARED_ERROR = 0x101;
    /**
     * Called only after a successful share, never on cancel or error; it may be null.
     */
    private SharedSdkOKListener sharedSdkOKListener;

    public void setSharedSdkOKListener(SharedSdkOKListener sharedSdkOKListener) {
        this.sharedSdkOKListener = sharedSdkOKListener;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * toasts and the listener call run there and not on whatever thread the callback uses.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text = "";
            switch (msg.what) {
                case SHARED_CANCLE:
                    text = "取消分享";
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    break;
                case SHARED_ERROR:
                    // The checks run in order, so the more specific messages win. A Throwable
                    // whose text has both "prevent duplicate publication" and "error" gets the
                    // duplicate message, not the generic failure with details.
                    if (msg.obj instanceof WechatClientNotExistException) {
                        text = mContext.getResources().getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        text = mContext.getResources().getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof Throwable &&
                            msg.obj.toString() != null && msg.obj.toString().contains("prevent duplicate publication")) {
                        text = mContext.getResources().getString(R.string.prevent_duplicate);
                    } else if (msg.obj != null && msg.obj.toString().contains("error")) {
                        // Only here is the raw error text added after the failure string; errors
                        // whose text lacks "error" get the bare failure string.
                        text = mContext.getResources().getString(R.string.share_failed) + " : " + msg.obj.toString();
                    } else {
                        text = mContext.getResources().getString(R.string.share_failed);
                    }

                    Log.e("------------------", text);
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    break;
                // The five success branches differ only in their toast text; each one also tells
                // the listener.
                case SHARED_SUCCESS.QQ:
                    text = "QQ分享成功";
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null) {
                        sharedSdkOKListener.sharedOk();
                    }
                    break;
                case SHARED_SUCCESS.QQ_ZONE:
                    text = "QQ空间分享成功";
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null) {
                        sharedSdkOKListener.sharedOk();
                    }
                    break;
                case SHARED_SUCCESS.WECHAT:
                    text = "微信分享成功";
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null) {
                        sharedSdkOKListener.sharedOk();
                    }
                    break;
                case SHARED_SUCCESS.WECHAT_MOMENT:
                    text = "微信朋友圈分享成功";
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null) {
                        sharedSdkOKListener.sharedOk();
                    }
                    break;
                case SHARED_SUCCESS.SINA_WEIBO:
                    text = "新浪微博分享成功";
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    if (sharedSdkOKListener != null) {
                        sharedSdkOKListener.sharedOk();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Must be an Activity, because getScreenWidth casts the context it is given to Activity.
     */
    Activity mContext;
    public SharedSdkTools(Activity context) {
        mContext = context;
    }

    /**
     * Builds a new dialog and rebinds the view fields on every call; the close icon and the five
     * rows are wired before the dialog exists, which works because a click can only come after
     * show.
     */
    public void showShare() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.item_dialogshare, null);
        ImageView iv_diss;
        ll_wx = (RelativeLayout) dialogView.findViewById(R.id.rel_wechat);
        ll_friend = (RelativeLayout) dialogView.findViewById(R.id.rel_wechat_monent);
        ll_weibo = (RelativeLayout) dialogView.findViewById(R.id.rel_sina);
        ll_qq = (RelativeLayout) dialogView.findViewById(R.id.rel_qq);
        ll_qzone = (RelativeLayout) dialogView.findViewById(R.id.rel_qspace);
        iv_diss = (ImageView) dialogView.findViewById(R.id.iv_diss);

        iv_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        ll_wx.setOnClickListener(onShareListener);
        ll_friend.setOnClickListener(onShareListener);
        ll_weibo.setOnClickListener(onShareListener);
        ll_qq.setOnClickListener(onShareListener);
        ll_qzone.setOnClickListener(onShareListener);
        shareDialog = new Dialog(mContext, R.style.DialogStyle);
        // The back key does not close the sheet, but a touch outside it does.
        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(dialogView);
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the width to the full screen width in pixels, and the sheet is placed at the
        // bottom.
        lp.width = getScreenWidth(mContext);// 设置宽度
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(lp);
        shareDialog.show();
    }

	/*动态获取屏幕宽度*/

    public static int getScreenWidth(Context context) {
        // Throws ClassCastException if the context is not an Activity; the value is the default
        // display's width in pixels.
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Stays null until showShare runs, so onShareListener checks it before dismissing.
     */
    Dialog shareDialog;
    /**
     * Dismisses the sheet first, then starts the share for the tapped row.
     */
    public View.OnClickListener onShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            ClickShared(v);
        }
    };

    /**
     * Initializes ShareSDK before getPlatform is called; a view whose id matches no row does
     * nothing.
     */
    public void ClickShared(View v) {
        ShareSDK.initSDK(mContext);
        switch (v.getId()) {
            case R.id.rel_wechat:
                shareWechat();
                break;
            case R.id.rel_wechat_monent:
                shareWechatMoments();
                break;
            case R.id.rel_sina:
                shareSinaWeibo();
                break;
            case R.id.rel_qq:
                shareQQ();
                break;
            case R.id.rel_qspace:
                shareQzon();
                break;
        }
    }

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

    private String imageUrl;

    /**
     * Qzone takes the link from titleUrl and also sends site and siteUrl, but not text or url.
     */
    private void shareQzon() {
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(SharedSdkTools.this);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        sp.setImageUrl(imageUrl);
        qzone.share(sp);
    }

    private void shareQQ() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(SharedSdkTools.this);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        // QQ uses url, not titleUrl, as the title link.
        sp.setTitleUrl(url); // 标题的超链接
        sp.setImageUrl(imageUrl);
        qq.share(sp);
    }

    private void shareSinaWeibo() {
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        sina.setPlatformActionListener(SharedSdkTools.this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Weibo has no separate link field, so the url is joined straight onto the text. For
        // example, text "abc" with url "xyz" sends "abcxyz". A null or empty url sends the text
        // alone.
        if (!TextUtils.isEmpty(url)) {
            sp.setText(text + url);
        } else {
            sp.setText(text);
        }
        sp.setImageUrl(imageUrl);
        sina.share(sp);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void shareWechatMoments() {
        Platform wechatMomentss = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMomentss.setPlatformActionListener(SharedSdkTools.this);
        WechatMoments.ShareParams spMoment = new WechatMoments.ShareParams();
        spMoment.setTitle(title);
        /*微信朋友圈*/
        spMoment.setUrl(url);// 微信朋友圈中使用了该字段
        spMoment.setImageUrl(imageUrl);
        // Sends a webpage card so the url becomes the link target; Moments gets no text field
        // here.
        spMoment.shareType = Platform.SHARE_WEBPAGE;
        wechatMomentss.share(spMoment);
    }

    private String url;

    private void shareWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(SharedSdkTools.this);
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        /*微信好友*/
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        // Without the webpage share type, the title, text and url are not sent as a link card.
        sp.shareType = Platform.SHARE_WEBPAGE;// 非常重要：一定要设置分享属性
        wechat.share(sp);
    }

    public void showTips(String msg) {
        Toast.makeText(mContext, msg, 200).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The action code is not passed on; every cancel shows the same toast.
        mHandler.sendEmptyMessage(SHARED_CANCLE);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> result) {
        // A platform name outside the five posts nothing, so there is no toast and no listener
        // call.
        String name = platform.getName();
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
    public void onError(Platform platform, int action, Throwable error) {
        error.printStackTrace();
        // The Throwable goes in obj so that handleMessage can test its type and text.
        Message msg = new Message();
        msg.what = SHARED_ERROR;
        msg.arg1 = action;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    /**
     * Success codes follow on from the error code and are picked in onComplete by platform name.
     */
    private static final class SHARED_SUCCESS {
        private static final int QQ = 0x102;
        private static final int QQ_ZONE = 0x103;
        private static final int WECHAT = 0x104;
        private static final int WECHAT_MOMENT = 0x105;
        private static final int SINA_WEIBO = 0x106;
    }

    public static Bitmap GetLocalOrNetBitmap(String url) {
        // Does blocking I/O, so it must run off the UI thread. A malformed URL or a read failure
        // is an IOException and returns null. Bytes that BitmapFactory cannot decode also give
        // null.
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            // Flushes the buffered stream so its last partial chunk reaches dataStream before
            // toByteArray reads it.
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1; a chunk shorter than the buffer writes
        // only the bytes actually read.
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Implemented by callers that need to act after a share succeeds, and passed in through
     * setSharedSdkOKListener.
     */
    public interface SharedSdkOKListener {
        void sharedOk();
    }
}
