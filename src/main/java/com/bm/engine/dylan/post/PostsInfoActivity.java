/*
 * Init shows the passed-in model at once. onResume fetches the full post, replaces mModel and
 * redraws it through notifyView. The like and favourite buttons send a toggle, then fetch again,
 * so counts and labels always come from the server. Comment buttons pass the current mModel to
 * CommentActivity, and sharing builds its text and image from it.
 */
package com.bm.engine.dylan.post;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.comm.Urls;
import com.bm.engine.http.FJson;
import com.bm.engine.http.XGlide;
import com.bm.engine.ui.comm.CommentActivity;
import com.bm.engine.ui.comm.adapter.CommentAdapter;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.ui.mall.ImagesScanActivity;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.utils.SharedSdkTools;
import com.bm.fenrobex.R;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.utils.LocatData;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Post detail. The PostModel under "IntentKey.DATA" needs only postId (lists fill nickname, avatar
 * and title too, shown at once); the whole post, its pictures, like and favourite state and its
 * latest comments are fetched on every resume, so a comment written in CommentActivity shows on
 * return.
 */
@InjectLayer(R.layout.activity_posts_info)
public class PostsInfoActivity extends BaseFragmentActivity {

    @InjectView
    ImageView ivPostIcon;
    @InjectView
    TextView tvPostNick;
    @InjectView
    TextView tvPostTime;
    @InjectView
    TextView tvMsgLook;
    @InjectView
    TextView tvPostTitle;
    @InjectView
    TextView tvPostTxt;
    @InjectView
    LinearLayout ll_pics;
    @InjectView
    TextView tvCommCount;
    @InjectView
    LinearLayout ll_comments;
    @InjectView(click = "OnClick")
    TextView tvMoreComm;
    @InjectView(click = "OnClick")
    TextView tvZan;
    @InjectView(click = "OnClick")
    TextView tvCollect;
    @InjectView(click = "OnClick")
    TextView tvComm;
    @InjectView(click = "OnClick")
    TextView tvShare;

    PostModel mModel;

    @Override
    protected void Init() {
        // The extra must hold a PostModel with a postId, which every request here uses.
        mModel = (PostModel) getIntent().getSerializableExtra("IntentKey.DATA");
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle("帖子详情");
        // Runs on the partial model from the list, so fields it lacks show as empty until
        // loadDatas returns.
        notifyView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDatas();
    }

    /**
     * 帖子详情; the like and favourite state are those of the logged-in member.
     */
    private void loadDatas() {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getBbsInfo("Bbs", "GetBbsInfo",
                LocatData.Init().getMemberId(), mModel.getPostId())).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> data) {
                // The response map is turned back into JSON and parsed. A null result keeps the
                // current model and screen.
                PostModel model = FJson.getObject(JSON.toJSONString(data), PostModel.class);
                if (model != null) {
                    mModel = model;
                    notifyView();
                }
            }
        });
    }

    private void notifyView() {
        XGlide.init(mContext).displayCircle(ivPostIcon, mModel.getAvatar(), R.drawable.face_default);
        ToolsUtils.setText(tvPostNick, mModel.getNickname());
        ToolsUtils.setText(tvPostTime, mModel.getCtime());
        // A view count of 12 shows as "12浏览".
        ToolsUtils.setText(tvMsgLook, mModel.getViewCount() + "浏览");
        ToolsUtils.setText(tvPostTitle, mModel.getPostTitle());
        // Empty text leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(mModel.getHtmlDesc())) {
            tvPostTxt.setText(Html.fromHtml(mModel.getHtmlDesc()));
        }
        // isZan true with 5 likes shows "已赞 5".
        ToolsUtils.setText(tvZan, (mModel.isZan() ? "已赞 " : "点赞 ") + mModel.getZanCount());
        ToolsUtils.setText(tvCollect, mModel.isCollect() ? "已收藏" : "收藏");
        // A null count shows as "评论(0)".
        ToolsUtils.setText(tvCommCount, "评论(" + (mModel.getCommentCount() == null ? "0" : mModel.getCommentCount()) + ")");

        // One full-width picture per URL; a tap opens the gallery at that picture.
        ll_pics.removeAllViews();
        // The list is final so each tap listener can pass all pictures to the gallery.
        final ArrayList<String> pics = new ArrayList<>();
        if (mModel.getImg_url() != null) {
            pics.addAll(mModel.getImg_url());
        }
        for (int i = 0; i < pics.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each picture is 200dp high with a 6dp top gap.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ToolsUtils.dip2px(mContext, 200));
            lp.topMargin = ToolsUtils.dip2px(mContext, 6);
            ll_pics.addView(iv, lp);
            XGlide.init(mContext).display(iv, pics.get(i), R.drawable.icon_default);
            // The index is copied so each listener opens the gallery at its own picture.
            final int position = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImagesScanActivity.class);
                    intent.putExtra("pic_url_list", pics);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        // The latest comments come with the post; the whole list is in CommentActivity.
        ll_comments.removeAllViews();
        if (mModel.getComment() != null) {
            // The adapter only builds row views. Each row is built with no recycled view, and the
            // earlier removeAllViews keeps a reload from doubling them.
            CommentAdapter adapter = new CommentAdapter(this);
            adapter.setList(mModel.getComment());
            for (int i = 0; i < adapter.getCount(); i++) {
                ll_comments.addView(adapter.getView(i, null, ll_comments));
            }
        }
    }

    /**
     * 点赞 (zan) or 收藏 (collect): each call toggles the member's state on the server, then the post
     * is fetched again for the new state and count.
     */
    private void postToggle(final boolean isZan) {
        // Without a login, nothing is sent and the login page opens.
        if (!LocatData.Init().isLogin()) {
            JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
            return;
        }
        // Captured before the request to choose the toast. If the post is already liked, a like
        // tap shows "已取消点赞".
        final boolean wasOn = isZan ? mModel.isZan() : mModel.isCollect();
        ApiService api = Http.getApiService(ApiService.class);
        String memberId = LocatData.Init().getMemberId();
        Http.with(mContext).setObservable(isZan
                ? api.zanBbs("Bbs", "ZanBbs", memberId, mModel.getPostId())
                : api.collectBbs("Bbs", "CollectBbs", memberId, mModel.getPostId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        if (isZan) {
                            showToast(wasOn ? "已取消点赞" : "点赞成功");
                        } else {
                            showToast(wasOn ? "已取消收藏" : "收藏成功");
                        }
                        // The toggle response is not read, so the new state and count come from
                        // this fetch.
                        loadDatas();
                    }
                });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.tvZan:
                postToggle(true);
                break;
            case R.id.tvCollect:
                postToggle(false);
                break;
            case R.id.tvComm:
            case R.id.tvMoreComm:
                Intent intent = new Intent(this, CommentActivity.class);
                // Passes the current model, which after a load is the full post.
                intent.putExtra("IntentKey.DATA", mModel);
                startActivity(intent);
                break;
            case R.id.tvShare:
                SharedSdkTools shared = new SharedSdkTools(this);
                shared.setTitle(mModel.getPostTitle());
                // The share text is the post text stripped of HTML, or the title when there is no
                // text.
                shared.setText(TextUtils.isEmpty(mModel.getHtmlDesc()) ? mModel.getPostTitle()
                        : Html.fromHtml(mModel.getHtmlDesc()).toString());
                // The share image is the first picture, or shareUrl when the post has none.
                shared.setImageUrl(mModel.getImg_url() != null && mModel.getImg_url().size() > 0
                        ? mModel.getImg_url().get(0) : mModel.getShareUrl());
                // The same post link is used for the title, site and content URLs.
                shared.setTitleUrl(Urls.getPostShareUrl(mModel.getPostId()));
                shared.setSiteUrl(Urls.getPostShareUrl(mModel.getPostId()));
                shared.setUrl(Urls.getPostShareUrl(mModel.getPostId()));
                shared.showShare();
                break;
        }
    }
}
