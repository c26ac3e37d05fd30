/*
 * Collects free-text feedback and sends it with the member's account through the feedback API.
 * Init keeps tvSubmit gray and unclickable until the text watcher sees at least one character, and
 * turns it off again whenever the field is emptied. A tap then runs postFeekback, which closes the
 * screen after a successful send. onNetSuccess handles replies tagged addNewFeedback_Code the same
 * way.
 */
package com.bm.engine.ui.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.ResponseEntry;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;

import java.util.Map;

import okhttp3.Call;

@InjectLayer(R.layout.ac_mine_feekback)
public class UserFeekbackActivity extends BaseFragmentActivity {

	@InjectView(click = "OnClick")
	TextView tvSubmit;

	@InjectView
	EditText etFeekback;

	@Override
	protected void Init() {
		setLayTopLeftIv(R.drawable.ic_back);
		setLayTopTitle(getResources().getString(R.string.txt_about_feedback));

		etFeekback.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only afterTextChanged does work; it runs after each edit, so deleting the last
				// character disables the button again.
				if (s.toString().length() <= 0) {
					tvSubmit.setBackgroundColor(getResources().getColor(
							R.color.gray_pressed));
					tvSubmit.setClickable(false);
				} else {
					tvSubmit.setBackgroundColor(getResources().getColor(
							R.color.txt_orange));
					tvSubmit.setClickable(true);
				}
			}
		});
		// Starts disabled because the watcher fires only on edits, not for the empty field at
		// launch.
		tvSubmit.setBackgroundColor(getResources().getColor(
				R.color.gray_pressed));
		tvSubmit.setClickable(false);
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	@Override
	public void OnClick(View v) {
		super.OnClick(v);
		if (R.id.tvSubmit == v.getId()) {
			postFeekback();
		}
	}

	private void postFeekback() {
		String content = ToolsUtils.getText(etFeekback);
		// A second guard on the text ToolsUtils.getText returns, alongside the disabled button.
		if (TextUtils.isEmpty(content)) {
			showToast("请输入内容");
			return;
		}
		// Sends the account from LocatData rather than the member id; the screen closes only on
		// success.
		Http.with(mContext).setObservable(Http.getApiService(ApiService.class).feedback("System", "Feedback", LocatData.Init().getMemberAccount(), content))
		.setDataListener(new HttpCallBack() {
			
			@Override
			public void netOnSuccess(Map<String, Object> datas) {
				showToast("反馈意见已提交");
				finish();
			}
		});
	}

	@Override
	protected void onNetSuccess(int requestCode, ResponseEntry entry) {
		super.onNetSuccess(requestCode, entry);
		if (requestCode == Urls.addNewFeedback_Code) {
			hideLoading();
			if (entry.isSuccess()) {
				showToast("反馈意见已提交");
				finish();
			} else {
				showToast(entry.getMsg());
			}
		}
	}

	@Override
	protected void onNetFailure(Call call, Exception e) {
		super.onNetFailure(call, e);
		hideLoading();
	}

}
