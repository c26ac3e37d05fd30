/*
 * Runs the personal tab: it shows the stored member's avatar and name, badges for four kinds of
 * pending orders and a red message tip, and turns taps on its rows into screen launches. On each
 * resume notifyView reads the member from LocatData and loadOrderTips posts the member id; the
 * reply returns through onNetSuccess under Urls.getGoodsOrderNumber_Code, is split into an
 * OrderNumberModel and drawn by notifyOderTips. The tip follows RedTipEvent posts received between
 * the sticky registration in Init and the unregister in onDestroyView. Order-list shortcuts pass a
 * "flag" extra: 0 for pay, 2 for receipt, 3 for evaluate, 4 for all.
 */
package com.bm.engine.dylan.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.engine.base.BaseFragment;
import com.bm.engine.dylan.my.UserAboutActivity;
import com.bm.engine.dylan.my.UserInfoActivity;
import com.bm.engine.dylan.my.invoice.InvoiceListActivity;
import com.bm.engine.dylan.my.model.ModelListActivity;
import com.bm.engine.dylan.my.post.UserPostsActivity;
import com.bm.engine.dylan.my.realname.RealNameActivity;
import com.bm.engine.dylan.order.OrderListActivity;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.http.XGlide;
import com.bm.engine.ui.RedTipEvent;
import com.bm.engine.ui.mine.MessageActivity;
import com.bm.engine.ui.mine.UserIntegralActivity;
import com.bm.engine.ui.mine.UserMCollActivity;
import com.bm.engine.ui.mine.UserPCollActivity;
import com.bm.engine.ui.mine.UserRecordActivity;
import com.bm.engine.ui.mine.UserSettingActivity;
import com.bm.engine.ui.mine.UserWalletActivity;
import com.bm.engine.ui.mine.model.OrderNumberModel;
import com.bm.engine.ui.myorder.AfterSalesActivity;
import com.bm.engine.utils.JumpUtils;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.maintain.UserMaintainListActivity;
import com.fenrobex.base.repair.UserRepairListActivity;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.MemberModel;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 *
 * 我的
 *
 */
public class MineFragment extends BaseFragment {

    /**
     * Each view here with click = "OnClick" is routed to OnClick below, which dispatches on its
     * id.
     */
    @InjectView(click = "OnClick")
    RelativeLayout rlAbout, rlIntegral, rlMColl, rlMsg, rlPColl, rlPost, rlRecord, rlSetting, rlWallet, rl_all, rl_invoice, rl_my_jx, rl_renzheng;
    @InjectView(click = "OnClick")
    ImageView ivHead, ivMsg;
    @InjectView(click = "OnClick")
    TextView tvTips, tvMineCustomer,
            tvMinePay,tvMineReceipt,tvMineEva,tvMineCustomerTips,
            tvMineOrder,tvMinePayTips,tvMineReceiptTips , tvMineEvaTips ,tv_all_maintain , tv_all_repair;
    /**
     * tvName has no click handler; it only shows the nickname.
     */
    @InjectView
    TextView tvName;
    /**
     * Holds the last order filter chosen in OnClick; it is read only to fill the "flag" extra.
     */
    int flag ;


    @Override
    public void onResume() {
        super.onResume();
        // Both run on every resume, so the header and badges catch up after returning from profile
        // or order screens.
        notifyView();
        loadOrderTips();
    }

    private void loadOrderTips()
    {
        OkHttpParam okp = new OkHttpParam();
        okp.add("memberId", LocatData.Init().getMemberId());
        // Fires the count request; the answer arrives in onNetSuccess with the
        // getGoodsOrderNumber_Code tag.
        _PostEntry("/app/goodsOrder/getGoodsOrderNumber", okp, Urls.getGoodsOrderNumber_Code);
    }

    @Override
    protected void onNetSuccess(int tag, ResponseEntry entry) {
        super.onNetSuccess(tag, entry);
        // The loading indicator is hidden for every tag, before the tag is checked.
        hideLoading();
        if (tag == Urls.getGoodsOrderNumber_Code) {
            if (entry.isSuccess()) {
                OrderNumberModel oNum = new OrderNumberModel();
                // The body is expected as four comma-separated integers in the order pay, receipt,
                // evaluate, after-sales; for example "2,0,1,0" shows a pay badge of 2 and an
                // evaluate badge of 1. Fewer than four parts throws
                // ArrayIndexOutOfBoundsException, and a non-integer part throws
                // NumberFormatException.
                String[] ss = entry.getBody().toString().split(",") ;
                oNum.setDfkNum(Integer.valueOf(ss[0]));
                oNum.setDshNum(Integer.valueOf(ss[1]));
                oNum.setDpjNum(Integer.valueOf(ss[2]));
                oNum.setShNum(Integer.valueOf(ss[3]));
                notifyOderTips(oNum);
            }else{
                showToast(entry.getMsg());
            }
        }
    }

    private void notifyOderTips(OrderNumberModel oNum)
    {
        // All four badges are hidden first so a count that dropped to zero since the last resume
        // loses its badge; a null model leaves them all hidden.
        tvMinePayTips.setVisibility(View.GONE);
        tvMineReceiptTips.setVisibility(View.GONE);
        tvMineEvaTips.setVisibility(View.GONE);
        tvMineCustomerTips.setVisibility(View.GONE);
        if(oNum != null){
            // Only positive counts get a badge; zero or negative stays hidden.
            if(oNum.getDfkNum() > 0){
                ToolsUtils.setText(tvMinePayTips,"" + oNum.getDfkNum());
                tvMinePayTips.setVisibility(View.VISIBLE);
            }
            if(oNum.getDshNum() > 0){
                ToolsUtils.setText(tvMineReceiptTips,"" + oNum.getDshNum());
                tvMineReceiptTips.setVisibility(View.VISIBLE);
            }
            if(oNum.getDpjNum() > 0){
                ToolsUtils.setText(tvMineEvaTips,"" + oNum.getDpjNum());
                tvMineEvaTips.setVisibility(View.VISIBLE);
            }
            if(oNum.getShNum() > 0){
                ToolsUtils.setText(tvMineCustomerTips,"" + oNum.getShNum());
                tvMineCustomerTips.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        // Only hides the loading indicator; the badges keep their previous state when the count
        // request fails.
        hideLoading();
    }

    private void notifyView() {
        // A null member leaves the avatar and name as they were; face_default is passed as the
        // fallback image.
        MemberModel member = LocatData.Init().getMember();
        if (member != null) {
            XGlide.init(getActivity()).display(ivHead,member.getAvatar() , R.drawable.face_default);
            ToolsUtils.setText(tvName, member.getNickname());
        }
    }
    /**
     * EventBus接收消息
     *
     * @param event
     */
    public void onEventMainThread(RedTipEvent event) {
        // EventBus delivers this on the main thread because of the onEventMainThread name.
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so nearby views do not
        // shift when it toggles.
        if (event.isShow()) {
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    protected int InitLayer() {
        return R.layout.fg_mine;
    }

    @Override
    protected void Init() {
        // The red dot MainActivity posts (sticky, so the last one also reaches this tab, made later).
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering with the view means events posted after it is gone never reach the
        // detached tvTips.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void OnClick(View view) {
        super.OnClick(view);
        // Taps on ivMsg, rlMsg and tvTips all open MessageActivity; the order shortcuts share
        // OrderListActivity and differ only in the flag they pass.
        switch (view.getId()) {
            case R.id.rl_invoice:
                JumpUtils.gotoActivity(getActivity(), InvoiceListActivity.class , false ,null , null);
                break;
            case R.id.rl_my_jx:
                JumpUtils.gotoActivity(getActivity(), ModelListActivity.class , false ,null , null);
                break;
            case R.id.rl_all:
                flag = 4;
                Intent intent = new Intent(getActivity(),OrderListActivity.class);
                intent.putExtra("flag",flag);
                startActivity(intent);
                break;
            case R.id.rl_renzheng:  //认证
                JumpUtils.gotoActivity(getActivity(), RealNameActivity.class, false,null , null);
                break;
            case R.id.ivHead:
                JumpUtils.gotoActivity(getActivity(), UserInfoActivity.class, false,null , null);
                break;
            case R.id.rlAbout:
                JumpUtils.gotoActivity(getActivity(), UserAboutActivity.class, false,null , null);
                break;
            case R.id.rlIntegral:
                JumpUtils.gotoActivity(getActivity(), UserIntegralActivity.class, false,null , null);
                break;
            case R.id.rlMColl:
                JumpUtils.gotoActivity(getActivity(), UserMCollActivity.class, false,null , null);
                break;
            case R.id.ivMsg:
            case R.id.rlMsg:
            case R.id.tvTips:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.rlPColl:
                JumpUtils.gotoActivity(getActivity(), UserPCollActivity.class, false,null , null);
                break;
            case R.id.rlPost:
                JumpUtils.gotoActivity(getActivity(), UserPostsActivity.class, false,null , null);
                break;
            case R.id.rlRecord:
                JumpUtils.gotoActivity(getActivity(), UserRecordActivity.class, false,null , null);
                break;
            case R.id.rlSetting:
                JumpUtils.gotoActivity(getActivity(), UserSettingActivity.class, false,null , null);
                break;
            case R.id.rlWallet:
                JumpUtils.gotoActivity(getActivity(), UserWalletActivity.class, false,null , null);
                break;
            case  R.id.tv_all_repair:   //全部工单
                JumpUtils.gotoActivity(getActivity(), UserRepairListActivity.class, false,null , null);
                break;
            case  R.id.tv_all_maintain:   //保养工单
                JumpUtils.gotoActivity(getActivity(), UserMaintainListActivity.class, false,null , null);
                break;
            case R.id.tvMinePay:
                flag = 0;
                Intent intent1 = new Intent(getActivity(),OrderListActivity.class);
                intent1.putExtra("flag",flag);
                startActivity(intent1);
                break;
            case R.id.tvMineReceipt:
                flag = 2;
                Intent intent2 = new Intent(getActivity(),OrderListActivity.class);
                intent2.putExtra("flag",flag);
                startActivity(intent2);
                break;
            case R.id.tvMineEva:
                flag = 3;
                Intent intent3 = new Intent(getActivity(),OrderListActivity.class);
                intent3.putExtra("flag",flag);
                startActivity(intent3);
                break;
            case R.id.tvMineCustomer:
                // After-sales opens its own screen instead of an OrderListActivity filter, though
                // it has a badge like the other three.
                startActivity(new Intent(getActivity(), AfterSalesActivity.class));
                break;

        }
    }
}
