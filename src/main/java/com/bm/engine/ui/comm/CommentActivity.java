/*
 * Shows the paged comment list for one post, passed in the launching Intent, and lets a logged-in
 * user add a comment. Init reads the post, wires the adapter and the pull-to-refresh listeners,
 * then loads page 1. Header pulls reset pageNo to 1, and footer pulls advance it unless isLastPage
 * is set. The write dialog opened from etComm sends the typed text back through mHandler with what
 * 0; that text is posted and, on success, the list reloads from page 1. pageNo, isLastPage and
 * mDatas are shared by every load path, including the requestId-based onNetSuccess and
 * onNetFailure callbacks from the base class.
 */
package com.bm.engine.ui.comm;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.comm.adapter.CommentAdapter;
import com.bm.engine.ui.comm.model.CommentData;
import com.bm.engine.ui.comm.model.CommentModel;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.DialogUtils;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.repair.goods.Urls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@InjectLayer(value = R.layout.ac_comment)
public class CommentActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
AbPullToRefreshView.OnFooterLoadListener {

	@InjectView
	ListView lvCommon;
	@InjectView
	AbPullToRefreshView abCommon;
	@InjectView(click = "OnClick")
	TextView etComm;
	@InjectView
	TextView tvHint;

    PostModel tempModel;
	CommentAdapter mAdapter;

	/**
	 * Receives the text entered in the dialog that OnClick opens with this handler and code 0;
	 * only what == 0 is acted on, and msg.obj is turned into a string before posting.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				postComment(msg.obj.toString());
			}
		};
	};


	// 数据源
	private List<CommentModel> mDatas = new ArrayList<>();
	/**
	 * 1-based page index sent with each request; footer loads increment it first, and it is rolled
	 * back if that load does not deliver a page.
	 */
	private int pageNo = 1;
	/**
	 * Set from the size of the last page received, so a short page stops further footer requests.
	 */
	private boolean isLastPage = false;

	/**
	 * Requests page pageNo for the current post; dialog decides whether the loading dialog is
	 * shown, which is true for the first load and after posting and false for pull gestures.
	 */
	private void loadDatas(boolean dialog) {
		final OkHttpParam params = new OkHttpParam();
		params.add("pageNumber", pageNo);
		params.add("postId", tempModel.getPostId());

		Http.with(mContext)
				.setShowLoadingDialog(dialog)
				.setObservable(
						Http.getApiService(ApiService.class)
								.getBbsCommentList("Bbs", "GetBbsCommentList", pageNo, tempModel.getPostId()))
				.setDataListener(new HttpCallBack() {
				// Set only inside netOnSuccess, so netOnFinish can tell whether this request
				// delivered a page.
				boolean loaded;
				@Override
				public void netOnFinish() {
					super.netOnFinish();
					// Runs after success or failure, so neither pull indicator is left spinning. A
					// later page that failed is handed back, so the next footer load asks for it again.
					stopRefresh();
					if (!loaded && pageNo > 1) pageNo--;
				}
			@Override
			public void netOnSuccess(Map<String, Object> map){

				List<CommentModel> data = JsonParse.getList(map,"comment",CommentModel.class);
				loaded = true;
				// Page size is taken as 10: a reply of 7 items sets isLastPage, while exactly 10
				// leaves it false, so one more footer load may return an empty page.
				isLastPage = data.size() < 10;
				// Page 1 replaces the list reference outright and drops earlier pages; later pages
				// are appended to whatever list mDatas currently holds.
				if (pageNo == 1) {
					mDatas = data;
				} else {
					mDatas.addAll(data);
				}
				mAdapter.setList(mDatas);
			}
		});
	}
	// 提交数据
	private void postComment(String msg) {
		// Null or empty text gets a toast and no request is sent.
		if (TextUtils.isEmpty(msg)) {
			showToast("评论内容不能为空");
			return;
		}
		final OkHttpParam params = new OkHttpParam();
		params.add("memberId", LocatData.Init().getMemberId());
		params.add("postId", tempModel.getPostId());
		params.add("commtentText", msg);

		Http.with(mContext).setObservable(
				Http.getApiService(ApiService.class).addComment("Bbs", "AddComment", LocatData.Init().getMemberId(), tempModel.getPostId(), msg))
				.setDataListener(new HttpCallBack() {
					@Override
					public void netOnSuccess(Map<String, Object> context) {
						showToast("评论成功");
						// After a successful post the list is reloaded from page 1 (where the new
						// comment is) with the loading dialog shown.
						pageNo = 1;
						loadDatas(true);
					}
				});

	}

	@Override
	protected void onNetSuccess(int requestId, ResponseEntry result) {
		super.onNetSuccess(requestId, result);
		switch (requestId) {
		case Urls.addPostComment_Code:
			hideLoading();
			if (result.isSuccess()) {
				showToast("评论成功");
				loadDatas(true);
			} else {
				showToast(result.getMsg());
			}
			break;
		case Urls.getAllPostCommentPage_Code:
			hideLoading();
			stopRefresh();
			if (result.isSuccess()) {
				CommentData data = FJson.getObject(result.getBody().toString(), CommentData.class);
				isLastPage = data.isLastPage();
				if (data.isFirstPage()){
					mDatas.clear();
				}
				if (data.getList() != null){
					mDatas.addAll(data.getList());
				}else{
					if (pageNo > 1){
						pageNo--;
					}
				}
				mAdapter.setList(mDatas);
			} else {
				showToast(result.getMsg());
				if (pageNo == 1){
					mDatas.clear();
					mAdapter.setList(mDatas);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNetFailure(Call call, Exception e) {
		super.onNetFailure(call, e);
		hideLoading();
		stopRefresh();
		if (pageNo == 1){
			mDatas.clear();
			mAdapter.setList(mDatas);
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (isLastPage) {
			abCommon.onFooterLoadFinish();
			showToast("已经是最后一页了");
		} else {
			pageNo++;
			loadDatas(false);
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageNo = 1;
		loadDatas(false);
	}

	/**
	 * Stops both indicators, whichever gesture started the load.
	 */
	private void stopRefresh() {
		abCommon.onHeaderRefreshFinish();
		abCommon.onFooterLoadFinish();
	}

	/**
	 * tempModel is read first because every request uses its post id; loadDatas runs last because
	 * its success path writes to mAdapter.
	 */
	@Override
	protected void Init() {
		// 得到数据
        tempModel = (PostModel)getIntent().getSerializableExtra("IntentKey.DATA");

		// =====标题
		setLayTopLeftIv(R.drawable.ic_back);
		setLayTopTitle(getResources().getString(R.string.txt_comment));

		// ======内容
		mAdapter = new CommentAdapter(this);
		lvCommon.setAdapter(mAdapter);
		abCommon.setOnHeaderRefreshListener(this);
		abCommon.setOnFooterLoadListener(this);
		loadDatas(true);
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
		case R.id.etComm:
			// Users who are not logged in go to the login screen and no dialog is opened.
			if(!LocatData.Init().isLogin()) {
				JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
				return;
			}
			DialogUtils.dialog_Write(this, mHandler, 0, null);
			break;
		default:
			break;
		}
	}

}
