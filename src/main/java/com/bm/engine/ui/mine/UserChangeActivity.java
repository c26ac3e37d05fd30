/*
 * Lets the member edit one profile value, chosen by the integer extra "poFrom": 0 is a text field
 * capped at 10 characters, and 1 and 2 are numeric fields. Init reads poFrom once and sets the
 * title, label, hint and keyboard type. A tap on tvSave reads the field, and save() sends
 * updateUserInfo with that value in one slot and every other slot filled from the cached member in
 * LocatData. A successful reply shows a toast and closes the screen. onNetSuccess and onNetFailure
 * handle the editMemberInfor_Code request that post() builds.
 */
package com.bm.engine.ui.mine;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.OkHttpParam;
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

@InjectLayer(R.layout.ac_user_change)
public class UserChangeActivity extends BaseFragmentActivity {

	@InjectView
	EditText edChangeObj;
	@InjectView
	TextView tvChangeObj;
	
	@InjectView(click = "OnClick")
	TextView tvSave;
	
	/**
	 * Which value is edited: 0, 1 or 2. It is read in Init and checked again in save, so both
	 * switches must cover the same cases.
	 */
	int poFrom;
	
	/**
	 * Adds the current member id, shows a loading dialog and sends the params as multipart; the
	 * reply is matched in onNetSuccess by editMemberInfor_Code.
	 */
	private void post(OkHttpParam params) {
		params.add("member.memberId", LocatData.Init().getMemberId());
		showLoading("");
		params.setMultipart(true);
		_PostEntry("/app/member/editMemberInfor", params, Urls.editMemberInfor_Code);
	}

	@Override
	protected void onNetFailure(Call call, Exception e) {
		super.onNetFailure(call, e);
		hideLoading();
	}

	@Override
	protected void onNetSuccess(int requestCode, ResponseEntry entry) {
		super.onNetSuccess(requestCode, entry);
		// The dialog is hidden for every request code, before the code is checked.
		hideLoading();
		if (requestCode == Urls.editMemberInfor_Code) { // 更新个人资料
			if (entry.isSuccess()) {
				showToast("修改成功");
				finish();
			} else {
				showToast(entry.getMsg());
			}
		}
	}

	@Override
	protected void Init() {
		setLayTopLeftIv(R.drawable.ic_back);
		
		// A missing extra falls back to 0, the text case.
		poFrom = getIntent().getIntExtra("poFrom", 0);
		switch(poFrom) {
			case 0:
				setLayTopTitle(getResources().getString(R.string.txt_user_nick));
				tvChangeObj.setText(getResources().getString(R.string.txt_user_nick));
				edChangeObj.setHint(getResources().getString(R.string.txt_user_nick_hint));
				edChangeObj.setInputType(InputType.TYPE_CLASS_TEXT);
				// Only case 0 gets a length cap; the numeric cases set no limit here.
				ToolsUtils.setMaxLen(edChangeObj, 10);
			break;
			case 1:
				setLayTopTitle(getResources().getString(R.string.txt_user_device_year));
				edChangeObj.setHint(getResources().getString(R.string.txt_user_device_year_hint));
				edChangeObj.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
			case 2:
				setLayTopTitle(getResources().getString(R.string.txt_user_device_hour));
				edChangeObj.setHint(getResources().getString(R.string.txt_user_device_hour_hint));
				edChangeObj.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		}
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	@Override
	public void OnClick(View v) {
		super.OnClick(v);
		if (R.id.tvSave == v.getId()) {
			save(ToolsUtils.getText(edChangeObj));
		}
	}
	
	/**
	 * Picks the hint text for poFrom as the toast to show when the field is empty. For a poFrom
	 * outside 0 to 2 the title stays empty, and a non-empty field sends no request.
	 */
	private void save(String content) {
		OkHttpParam params = new OkHttpParam();
		String title = "";
		switch(poFrom) {
			case 0:
				title = getResources().getString(R.string.txt_user_nick_hint);
			break;
			case 1:
				title = getResources().getString(R.string.txt_user_device_year_hint);
			break;
			case 2:
				title = getResources().getString(R.string.txt_user_device_hour_hint);
			break;
		}
		if(TextUtils.isEmpty(content)){
			showToast(title);
			return;
		}
		// All three branches pass the same twelve arguments and differ only in which one content
		// replaces: the getNickname slot for 0, getUseYearLimit for 1 and getUseHours for 2. The
		// rest are resent from the cached member, with numbers turned into strings by appending
		// "", so those stored values go back unchanged.
		if(poFrom==0) {
			Http.with(mContext).setObservable(Http.getApiService(ApiService.class).updateUserInfo("Cas", "UpdateUserInfo", LocatData.Init().getMemberId(), content, LocatData.Init().getMember().getSex()+"", LocatData.Init().getMember().getBrithday(), LocatData.Init().getMember().getMemberType()+"", LocatData.Init().getMember().getUseAdderss(), LocatData.Init().getMember().getUseYearLimit(), LocatData.Init().getMember().getUseHours(), LocatData.Init().getMember().getIsBigRepair()+"", LocatData.Init().getMember().getUseYear()))
			.setDataListener(new HttpCallBack() {
				
				@Override
				public void netOnSuccess(Map<String, Object> datas) {
					showToast("修改成功");
					finish();
				}
			});
		}else if(poFrom==1) {
			Http.with(mContext).setObservable(Http.getApiService(ApiService.class).updateUserInfo("Cas", "UpdateUserInfo", LocatData.Init().getMemberId(), LocatData.Init().getMember().getNickname(), LocatData.Init().getMember().getSex()+"", LocatData.Init().getMember().getBrithday(), LocatData.Init().getMember().getMemberType()+"", LocatData.Init().getMember().getUseAdderss(), content, LocatData.Init().getMember().getUseHours(), LocatData.Init().getMember().getIsBigRepair()+"", LocatData.Init().getMember().getUseYear()))
			.setDataListener(new HttpCallBack() {
				
				@Override
				public void netOnSuccess(Map<String, Object> datas) {
					showToast("修改成功");
					finish();
				}
			});
		}else if(poFrom==2) {
			Http.with(mContext).setObservable(Http.getApiService(ApiService.class).updateUserInfo("Cas", "UpdateUserInfo", LocatData.Init().getMemberId(), LocatData.Init().getMember().getNickname(), LocatData.Init().getMember().getSex()+"", LocatData.Init().getMember().getBrithday(), LocatData.Init().getMember().getMemberType()+"", LocatData.Init().getMember().getUseAdderss(), LocatData.Init().getMember().getUseYearLimit(), content, LocatData.Init().getMember().getIsBigRepair()+"", LocatData.Init().getMember().getUseYear()))
			.setDataListener(new HttpCallBack() {
				
				@Override
				public void netOnSuccess(Map<String, Object> datas) {
					showToast("修改成功");
					finish();
				}
			});
		}
	}
}
