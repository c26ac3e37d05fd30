/*
 * Builds the home screen: each onResume sends three requests whose callbacks fill an advert
 * carousel, a horizontally scrolling goods strip and a hot-post list. Init sets up the post
 * adapter, starts a city lookup for the location label and subscribes to red-dot events. Results
 * arrive either through per-request HttpCallBack listeners or through the inherited onNetSuccess
 * switch keyed by request code. Both paths write the advModels and mPostDatas fields that the
 * carousel listener and the post adapter read. Taps are routed by view id to other screens, with a
 * login check first for the protected ones, or to MainActivity tabs.
 */
package com.bm.engine.dylan.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.base.view.MyGridView;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bm.engine.base.BaseFragment;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.home.RepairLatLngListActivity;
import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.engine.dylan.post.PostsInfoActivity;
import com.bm.engine.dylan.repair.AddRepairActivity;
import com.bm.engine.dylan.utils.BaiduLocationUtil;
import com.bm.engine.http.FJson;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.http.XGlide;
import com.bm.engine.ui.RedTipEvent;
import com.bm.engine.ui.comm.SearchActivity;
import com.bm.engine.ui.comm.adapter.PostsAdapter;
import com.bm.engine.ui.comm.model.PostData;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.ui.home.AdvModel;
import com.bm.engine.ui.home.AdvWebActivity;
import com.bm.engine.ui.home.ChooseCityActivity;
import com.bm.engine.ui.home.adapter.GvGoodsAdapter;
import com.bm.engine.ui.mine.MessageActivity;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.view.ImageCycleViews;
import com.bm.engine.view.ListViewForScrollView;
import com.bm.fenrobex.R;
import com.orhanobut.logger.Logger;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.maintain.AddMaintainActivity;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.repair.goods.Urls;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment {
    /**
     * Views declared with click = "OnClick" have their taps handled by OnClick below, which
     * switches on the view id.
     */
    @InjectView(click = "OnClick")
    LinearLayout ll_repair_latlng, rlMall;
    @InjectView
    GridView gv, gvGoods;
    @InjectView
    ImageCycleViews ivCycle;
    @InjectView
    RelativeLayout viewPagerContainer;
    @InjectView(click = "OnClick")
    FrameLayout flSearch;
    @InjectView(click = "OnClick")
    TextView tv_location;

    @InjectView(click = "OnClick")
    ImageView ivMsg;

    @InjectView(click = "OnClick")
    LinearLayout ll_maintain, ll_repair;

    @InjectView(click = "OnClick")
    RelativeLayout rlMsg;
    @InjectView
    ListViewForScrollView lvPost;

    /**
     * Created in initAdapter over mPostDatas and bound to lvPost; loadHotPost hands it each new
     * list through notifyDataSetChanged(list).
     */
    private CommonAdapter<PostModel> adapter;
    /**
     * Replaced wholesale by loadHotPost, but cleared and appended page by page in onNetSuccess.
     */
    private List<PostModel> mPostDatas = new ArrayList<PostModel>();

    @InjectView(click = {"OnClick"})
    TextView tvTips, tvPostsMore, tvMallMore;

    @InjectView(click = "OnClick")
    LinearLayout rlComm;

    /**
     * Passed to startActivityForResult for the city picker; onActivityResult only reads the city
     * name when this code comes back.
     */
    private final int requestCode_get_city = 170;

    GvGoodsAdapter mGoodsAdapter;

    PostsAdapter mPostAdapter;

    /**
     * Resolves carousel taps against advModels, so a position indexes whichever list was last
     * passed to setImageResources together with this listener.
     */
    private ImageCycleViews.ImageCycleViewListener mAdCycleViewListener = new ImageCycleViews.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            AdvModel advModel = advModels.get(position);
            // Type 1 opens the web page screen and type 2 opens goods details, each with the
            // resource text as the KEY extra; any other type does nothing.
            if (advModel.getResourceType() == 1) {
                //文本网页
                Intent intent = new Intent(getActivity(), AdvWebActivity.class);
                intent.putExtra("IntentKey.KEY", advModel.getResourceText());
                startActivity(intent);
            } else if (advModel.getResourceType() == 2) {
                //商品
                Intent intent = new Intent(getActivity(), MallDetailsActivity.class);
                intent.putExtra("IntentKey.KEY", advModel.getResourceText());
                startActivity(intent);
            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Loads each carousel image, showing icon_default while it loads.
            XGlide.init(getActivity()).display(imageView, imageURL, R.drawable.icon_default);
        }
    };

    // 加载热门帖子
    private void loadHotPost() {
        // Fetches hot posts and replaces the list shown in lvPost.
        Http.with(getContext()).setObservable(Http.getApiService(ApiService.class).getHotList("Bbs", "GetHotList"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        List<Map<String, Object>> list = JsonParse.getList(map, "bbs_info");
                        // The raw map list is written back to a JSON string and parsed into typed
                        // PostModel objects, giving mPostDatas a new list.
                        mPostDatas = FJson.getObjects(JSON.toJSONString(list), PostModel.class);
                        adapter.notifyDataSetChanged(mPostDatas);
                    }
                });
    }

    //加载广告
    List<AdvModel> advModels;

    /**
     * Fetches the advert list and feeds it to the carousel.
     */
    private void loadAdv() {
        Http.with(getContext()).setObservable(Http.getApiService(ApiService.class).getAdvertList("Advert", "GetAdvertList"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // The adverts sit two levels deep in the response, under "advert" and then
                        // "list".
                        Map<String, Object> advertMap = JsonParse.getMap(map, "advert");
                        List<Map<String, Object>> advertList = JsonParse.getList(advertMap, "list");
                        advModels = FJson.getObjects(JSON.toJSONString(advertList), AdvModel.class);
                        // An empty or missing list leaves the carousel as it was.
                        if (advModels != null && advModels.size() > 0) {
                            for (int i = 0; i < advModels.size(); i++) {
                                // Removes every underscore from the image URL, e.g. "a_b_c.jpg"
                                // becomes "abc.jpg".
                                String imageUrl = advModels.get(i).getImageUrl().replace("_", "");
                                advModels.get(i).setImageUrl(imageUrl);
                            }
                            ivCycle.setImageResources(advModels, null, mAdCycleViewListener);
                        }
                    }
                });
    }

    //加载热销商品
    private void loadHotGoods() {
        // Sends the same advert-list request as loadAdv, but reads the "goods" section of its
        // response.
        Http.with(getContext()).setObservable(Http.getApiService(ApiService.class).getAdvertList("Advert", "GetAdvertList"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        Map<String, Object> goodMap = JsonParse.getMap(map, "goods");
                        List<Map<String, Object>> goodsList = JsonParse.getList(goodMap, "list");
                        List<GoodsModel> models = FJson.getObjects(JSON.toJSONString(goodsList), GoodsModel.class);

                        // Rebuilds the horizontal goods strip from these models.
                        notifyGoods(models);

                    }
                });

    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry responseEntry) {
        super.onNetSuccess(requestCode, responseEntry);
        switch (requestCode) {
            case Urls.getPostListHotNew5_Code:
                if (responseEntry.isSuccess()) {
                    PostData postData = FJson.getObject(responseEntry.getBody().toString(), PostData.class);
                    // The first page clears earlier posts and later pages append to them; a null
                    // page list appends nothing.
                    if (postData.isFirstPage()) {
                        mPostDatas.clear();
                    }
                    if (postData.getList() != null) {
                        mPostDatas.addAll(postData.getList());
                    }
                    mPostAdapter.setList(mPostDatas);
                } else {
                    showToast(responseEntry.getMsg());
                }
                break;

            case Urls.getAppAdvertisemetList_Code:
                if (responseEntry.isSuccess()) {
                    // Here the body is itself the advert array, unlike the nested "advert"/"list"
                    // path in loadAdv; the same underscore stripping follows.
                    advModels = FJson.getObjects(responseEntry.getBody().toString(), AdvModel.class);
                    if (advModels != null && advModels.size() > 0) {
                        for (int i = 0; i < advModels.size(); i++) {
                            String imageUrl = advModels.get(i).getImageUrl().replace("_", "");
                            advModels.get(i).setImageUrl(imageUrl);
                        }
                        ivCycle.setImageResources(advModels, null, mAdCycleViewListener);
                    }
                } else {
                    showToast(responseEntry.getMsg());
                }
                break;
            case Urls.getAppHotGoodsList_Code:
                if (responseEntry.isSuccess()) {
                    List<GoodsModel> models = FJson.getObjects(responseEntry.getBody().toString(), GoodsModel.class);
                    notifyGoods(models);

                } else {
                    showToast(responseEntry.getMsg());
                }
                break;
        }
    }

    /**
     * Lays out all goods in one row of fixed-width columns inside a GridView made wider than the
     * screen.
     */
    private void notifyGoods(List<GoodsModel> datas) {
        int count = datas.size();

        // Each item is the screen width less 100 px, e.g. 1080 px gives 980 px.
        int itemWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() - 100;

        //间隔 , 像素
        int spacing = 20;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Spacing is counted once per item, so the width holds one trailing gap: 3 items on a 1080
        // px screen give 3 × (980 + 20) = 3000 px. With no items the width is 0.
        int gridviewWidth = count * (itemWidth + spacing);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gvGoods.setLayoutParams(params);
        gvGoods.setColumnWidth(itemWidth);
        // Must match spacing above, or the computed width won't fit the columns.
        gvGoods.setHorizontalSpacing(20);
        // NO_STRETCH keeps each column exactly itemWidth, so the computed total stays correct.
        gvGoods.setStretchMode(GridView.NO_STRETCH);
        // One column per item puts every item in a single row.
        gvGoods.setNumColumns(count);

        // Each call makes a new adapter, so the previous goods list is dropped.
        mGoodsAdapter = new GvGoodsAdapter(getActivity());
        gvGoods.setAdapter(mGoodsAdapter);
        mGoodsAdapter.setList(datas);


    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    @Override
    protected void Init() {
        ivCycle.requestFocus();
        initAdapter();
        gv.setFocusableInTouchMode(false);
        gv.setFocusable(false);

        getLocation();
        // The red dot MainActivity posts (sticky, so the last one also reaches a view made later).
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerSticky in Init, so events stop reaching this fragment once its views
        // are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initAdapter() {
        // Binds each hot post row: title, HTML summary, read, like and comment counts, time,
        // avatar, nickname and a picture grid.
        adapter = new CommonAdapter<PostModel>(getContext(), R.layout.item_for_hot_posts, mPostDatas) {
            @Override
            public void convert(ViewHolder helper, final PostModel postModel) {
                helper.setText(R.id.tvPostTitle, postModel.getPostTitle());
                TextView tvContent = helper.getView(R.id.tvPostTxt);
                // Html.fromHtml renders the description's markup as styled text.
                tvContent.setText(Html.fromHtml(postModel.getHtmlDesc()));
                helper.setText(R.id.tvPostSee, postModel.getViewCount() + "人阅读");
                helper.setText(R.id.tvPostTime, postModel.getCtime());
                helper.setRoundImageUrl(R.id.ivPostIcon, postModel.getAvatar(), R.drawable.icon_default, R.drawable.icon_default);
                helper.setText(R.id.tvPostNick, postModel.getNickname());
                helper.setText(R.id.tvMsgLike, postModel.getZanCount() + "");
                helper.setText(R.id.tvMsgComm, postModel.getCommentCount() + "");
                // The picture grid is made non-focusable, non-clickable and disabled so the row,
                // not the grid, handles taps.
                MyGridView gv = helper.getView(R.id.gv);
                gv.setFocusable(false);
                gv.setFocusableInTouchMode(false);
                gv.setClickable(false);
                gv.setFocusable(false);
                gv.setEnabled(false);
                gv.setPressed(false);
                List<String> pics = postModel.getImg_url();
                // Each bind attaches a new adapter over the post's own image URL list.
                gv.setAdapter(new CommonAdapter<String>(mContext, R.layout.view_comm_pic, pics) {
                    @Override
                    public void convert(ViewHolder holder, String s) {
                        holder.setImageUrl(R.id.ivPostsPic, s, R.drawable.icon_default, R.drawable.icon_default);
                    }
                });

                helper.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PostsInfoActivity.class);
                        // Passes the whole PostModel to the detail screen as the DATA extra.
                        intent.putExtra("IntentKey.DATA", postModel);
                        startActivity(intent);
                    }
                });
            }
        };
        lvPost.setAdapter(adapter);

    }

    /**
     * On every scroll step it redraws viewPagerContainer, if present; the other callbacks do
     * nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (viewPagerContainer != null) {
                viewPagerContainer.invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        loadAdv();
        loadHotGoods();
        loadHotPost();

    }

    /**
     * Receives RedTipEvent on the main thread; INVISIBLE hides the red dot but keeps its space in
     * the layout.
     */
    public void onEventMainThread(RedTipEvent event) {
        if (event.isShow()) {
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void OnClick(View view) {
        super.OnClick(view);
        switch (view.getId()) {
            case R.id.flSearch:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("IntentKey.KEY", true);

                startActivity(intent);
                break;
            case R.id.rlPosts:
                JumpUtils.gotoActivity(getActivity(), PostsInfoActivity.class, false, null, null);
                break;

            case R.id.ivMsg:
            case R.id.rlMsg:
            // Each of the three message entries opens messages when logged in, or the login screen
            // otherwise.
            case R.id.tvTips: {
                if (LocatData.Init().isLogin())
                    JumpUtils.gotoActivity(getActivity(), MessageActivity.class, false, null, null);
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            break;
            // These cases switch tabs in the host, which must be a MainActivity for the cast to
            // work.
            case R.id.tvPostsMore:
                ((MainActivity) getActivity()).tab4.setChecked(true);
                break;
            case R.id.tvMallMore:
                ((MainActivity) getActivity()).tab3.setChecked(true);
                break;
            case R.id.rlMall://平价
                ((MainActivity) getActivity()).tab3.setChecked(true);
                break;
            case R.id.rlComm:
                ((MainActivity) getActivity()).tab4.setChecked(true);
                break;
            case R.id.ll_repair:
                // Logged-out users are sent to login; break here and return in ll_maintain end the
                // same way, since nothing follows the switch.
                if (!LocatData.Init().isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                JumpUtils.gotoActivity(getActivity(), AddRepairActivity.class, false, null, null);
                break;
            case R.id.ll_maintain://服务
                if (!LocatData.Init().isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent addintent = new Intent(getActivity(), AddMaintainActivity.class);
                // The maintenance screen gets the current user's id as "userId".
                addintent.putExtra("userId", LoginUser.getLoginUser().getUserId());
                startActivity(addintent);
                break;
            case R.id.ll_repair_latlng:
                // Opens the repair map list with "type" set to 0.
                JumpUtils.gotoActivity(getActivity(), RepairLatLngListActivity.class, false, "type", 0);
                break;
            case R.id.tv_location:

                // The picked city comes back in onActivityResult under requestCode_get_city.
                startActivityForResult(new Intent(getContext(), ChooseCityActivity.class), requestCode_get_city);
                break;
        }
    }

    /**
     * 定位
     */

    private void getLocation() {
        // Shows the located city in tv_location; a null location is ignored.
        new BaiduLocationUtil(getContext(), 0, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null) return;
                Logger.d("bdLocation.getCity()=" + bdLocation.getCity());
                String city = bdLocation.getCity();
                tv_location.setText(city);
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a result without data leaves the label unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        if (requestCode == requestCode_get_city) {
            tv_location.setText(data.getStringExtra("cityName"));

        }


    }

    @Override
    protected int InitLayer() {
        // Supplies fg_home as this fragment's layout.
        return R.layout.fg_home;
    }
}
