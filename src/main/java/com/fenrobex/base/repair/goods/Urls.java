/*
 * Central table of the server address, request paths, user-facing tip strings and integer request
 * codes for the shop app. Most paths have a companion int constant whose name is the path's name
 * plus `_Code`, and callers pair the two by that naming. The codes fall into numeric bands by
 * section: 1000s for the home page, 2000s for the mall, 3000s for the community, 4000s for the
 * member/merchant section and 5000s for personal pages. Paths are relative and start with "/".
 * Full addresses are formed by prefixing `PATH`, which the four helper methods at the end do for
 * the share and info pages, appending query parameters.
 */
package com.fenrobex.base.repair.goods;

/**
 * 商城相关接口
 *
 */
public class Urls {
	/**
	 * Kept private, so only `PATH` exposes it. Changing the host here moves every URL built from
	 * `PATH`.
	 */
	private static final String _IP = "http://www.mall.example";
	/**
	 * Paths below begin with "/", so plain concatenation `PATH + path` yields exactly one slash
	 * between the shop prefix and the endpoint.
	 */
	public static final String PATH = _IP+"/shop";
	/** 网络错误 */
	public static final String TIPS_NET_ERR = "网络错误";
	/** 最后一页 */
	public static final String TIPS_LAST = "已经是最后一页了";
	public static final int SIZE = 10;

	/**
	 * Used by `getSystemMessageInfoUrl` to build a full message URL with member and message ids.
	 */
	public static final String getSystemMessageInfoById = "/app/systemMessage/getSystemMessageInfoById";
	/**
	 * Used by `getSinglePageInfoUrl`, which appends a `pageCode` query parameter.
	 */
	public static final String getSinglepageInfor = "/app/singlepage/getSinglepageInfor";
	/**
	 * Its paired code is `getGoodsShare_Code`, declared near the end of the class. No helper here
	 * builds a URL from this path.
	 */
	public static final String getGoodsShare = "/wx/goods/getGoodsShare";
	/**
	 * `getGoodsShareUrl` builds on this path, not on `getGoodsShare`, appending a `goodsId` query
	 * parameter.
	 */
	public static final String getGoodsInfor = "/wx/goods/getGoodsInfor";//商品分享
	/**
	 * `getPostShareUrl` builds on this path, appending a `postId` query parameter.
	 */
	public static final String postInfoView2Share = "/wx/postList/postInfoView2Share";//社区分享
	/**
	 * 获取广告列表
	 */
	public static final String getAppAdvertisemetList = "/app/advertisemet/getAppAdvertisemetList";
	/**
	 * Codes in this first group are not declared in numeric order (1002 appears before 1001). Only
	 * a code's value matters, not where it is declared.
	 */
	public static final int getAppAdvertisemetList_Code = 1002;

	/**
	 * 获取首页热门咨询信息
	 */
	public static final String getPostListHotNew5 = "/app/postList/getPostListHotNew5";
	public static final int getPostListHotNew5_Code = 1001;

	/**
	 * 商城首页热门轮播
	 */
	public static final String getAppHotGoodsList = "/app/goods/getAppHotGoodsList";
	public static final int getAppHotGoodsList_Code = 1003;


	/**
	 *
	 *
	 * 1.商城接口列表相关 2000 ~ 3000
	 */

	/**
	 * 首页轮播位广告图获取
	 */
	public static final String getAppGoodsMarqueList = "/app/goods/getAppGoodsMarqueList";
	/**
	 * The mall band runs from 2001 upward. Its declaration order again differs from numeric order,
	 * with 2002 listed before 2001.
	 */
	public static final int getAppGoodsMarqueList_Code = 2002;
	/**
	 * 获取首页品牌列表
	 */
	public static final String getAppGoodsBrandList = "/app/goodsBrand/getAppGoodsBrandList";
	public static final int getAppGoodsBrandList_Code = 2001;
	/**
	 * 获取商品分类接口
	 */
	public static final String getAppGoodsCategoryList = "/app/goodsCategory/getAppGoodsCategoryList";
	public static final int getAppGoodsCategoryList_Code = 2003;
	public static final String getAppSpecialGoodsList = "/app/goods/getAppSpecialGoodsList";
	public static final int getAppSpecialGoodsList_Code = 2004;
	/**
	 * 商品列表接口
	 */
	public static final String getAppGoodsList = "/app/goods/getAppGoodsList";
	public static final int getAppGoodsList_Code = 2005;
	/**
	 * 搜索接口
	 */
	public static final String goodsHotSearch = "/app/systemHotsearch/goodsHotSearch";
	/**
	 * This search code stays inside the mall band but sits outside the consecutive 2001–2016 run
	 * used by the other mall constants.
	 */
	public static final int goodsHotSearch_Code = 2107;

	/**
	 * 商品详情信息获取接口

	 */
	public static final String getAppGoodsInfor = "/app/goods/getAppGoodsInfor";
	public static final int getAppGoodsInfor_Code = 2006;
	/**
	 * 获取商品评论信息
	 */
	public static final String getGoodsCommentList = "/app/goodsComment/getGoodsCommentList";
	public static final int getGoodsCommentList_Code = 2007;
	/**
	 * 判断商品是否收藏
	 */
	public static final String isGoodsCollect = "/app/goodsCollect/isGoodsCollect";
	public static final int isGoodsCollect_Code = 2008;
	/**
	 * 添加商品到购物车
	 */
	public static final String addGoodsCart = "/app/goodsCart/addGoodsCart";
	public static final int addGoodsCart_Code = 2009;
	/**
	 * 获取购物车信息
	 */
	public static final String getGoodsCartList = "/app/goodsCart/getGoodsCartList";
	public static final int getGoodsCartList_Code = 2010;
	/**
	 * 删除购物车
	 */
	public static final String delGoodsCart = "/app/goodsCart/delGoodsCart";
	public static final int delGoodsCart_Code = 2011;


	/**
	 * 修改购物车数量
	 */
	public static final String editGoodsCartList = "/app/goodsCart/editGoodsCart";
	/**
	 * The constant name ends in `List`, but the path it holds ends in `editGoodsCart`. Callers
	 * refer to the constant name, so renaming either one independently keeps the other intact.
	 */
	public static final int editGoodsCartList_Code = 2012;
	/**
	 * 购物车结算接口
	 */
	public static final String getGoodsCartOrder = "/app/goodsCart/getGoodsCartOrder";
	public static final int getGoodsCartOrder_Code = 2013;
	/**
	 * 购物车支付接口
	 */
	public static final String addGoodsCartOrder = "/app/goodsOrder/addGoodsCartOrder";
	public static final int addGoodsCartOrder_Code = 2014;
	/**
	 * 商品直接购买页面
	 */
	public static final String getGoodsOrder = "/app/goods/getGoodsOrder";
	/**
	 * Direct purchase uses 2016 while the order-creation call below uses 2015, so the two codes
	 * are declared in reverse numeric order.
	 */
	public static final int getGoodsOrder_Code = 2016;
	/**
	 * 添加商品订单
	 */
	public static final String addGoodsOrder = "/app/goodsOrder/addGoodsOrder";
	public static final int addGoodsOrder_Code = 2015;

	/**
	 *
	 *
	 * 社区接口
	 */
	public static final String collectPost = "/app/postList/collectPost";
	/**
	 * Community codes live in the 3000s. The like and collect codes (3004, 3005) are declared
	 * before the listing codes 3001–3003 further down.
	 */
	public static final int collectPost_Code = 3005;
	public static final String zanPost = "/app/postList/zanPost";
	public static final int zanPost_Code = 3004;
	public static final String getAllPostCommentPage = "/app/postComment/getAllPostCommentPage";
	public static final int getAllPostCommentPage_Code = 3006;
	public static final String addPostComment = "/app/postComment/addPostComment";
	public static final int addPostComment_Code = 3007;
	public static final String addNewPost = "/app/postList/addNewPost";
	public static final int addNewPost_Code = 3008;
	public static final String delete = "/app/postList/delete";
	public static final int delete_Code = 3009;
	public static final String communityHotSearch = "/app/systemHotsearch/communityHotSearch";
	public static final int communityHotSearch_Code = 3009;





	/**
	 * 获取社区文章列表
	 */
	public static final String getPostListPage = "/app/postList/getPostListPage";
	/**
	 * Declared after the 3004–3009 group but numbered first in the band. Positions in the file
	 * carry no meaning for callers.
	 */
	public static final int getPostListPage_Code = 3002;
	/**
	 * 获取所有圈子接口
	 */
	public static final String getBoardListPage = "/app/postBoard/getBoardListPage";
	public static final int getBoardListPage_Code = 3001;
	/**
	 * 获取文章详情接口
	 */
	public static final String getPostInfoByPostId = "/app/postList/getPostInfoByPostId";
	public static final int getPostInfoByPostId_Code = 3003;




	

	/**
	 *
	 *
	 * 商家
	 */
	/**
	 * 获取验证码
	 *
	 */
	public static final String getValidCode = "/app/sms/getValidCode";
	/**
	 * Member and merchant endpoints take codes from 4001 upward. Some codes in this band have no
	 * paired path constant in this class.
	 */
	public static final int getValidCode_Code = 4001;
	/**
	 * 注册
	 */
	public static final int register_Code = 4002;
	/**
	 * 忘记密码
	 */
	public static final String forgetPassword = "/app/member/forgetPassword";
	public static final int forgetPassword_Code = 4003;
	/**
	 * 登录
	 */
	public static final int login_Code = 4004;
	/**
	 * 获取个人信息
	 */
	public static final String getMemberInfor = "/app/member/getMemberInfor";
	public static final int getMemberInfor_Code = 4005;
	/**
	 * 修改用户信息
	 */
	public static final String editMemberInfor = "/app/member/editMemberInfor";
	public static final int editMemberInfor_Code = 4006;
	/**
	 * 获取个人中心订单数
	 */
	public static final String getGoodsOrderNumber = "/app/goodsOrder/getGoodsOrderNumber";
	public static final int getGoodsOrderNumber_Code = 4007;
	/**
	 * 获取会员积分信息
	 */
	public static final String getMemberIntegralInfor = "/app/memberIntegral/getMemberIntegralInfor";
	public static final int getMemberIntegralInfor_Code = 4008;
	/**
	 * 商城获取会员余额
	 */
	public static final String getMemberBalanceInfor = "/app/memberBalance/getMemberBalanceInfor";
	public static final int getMemberBalanceInfor_Code = 4009;
	/**
	 * 商城获取最近浏览记录
	 */
	public static final String getAppGoodsBrowseList =  "/app/goodsBrowse/getAppGoodsBrowseList";
	public static final int getAppGoodsBrowseList_Code = 4010;
	/**
	 * 删除浏览记录
	 */
	public static final String delAppGoodsBrowse =  "/app/goodsBrowse/delAppGoodsBrowse";
	public static final int delAppGoodsBrowse_Code = 4011;
	/**
	 * 收藏列表
	 */
	public static final String getAppGoodsCollectList =  "/app/goodsCollect/getAppGoodsCollectList";
	public static final int getAppGoodsCollectList_Code = 4012;
	/**
	 * 订单列表
	 */
	public static final String getGoodsOrderList="/app/goodsOrder/getGoodsOrderList";
	public static final int getGoodsOrderList_Code = 4013;
	/**
	 * app获取商户退货列表
	 */
	public static final String getAppShGoodsReturnList="/app/goodsReturn/getAppShGoodsReturnList";
	public static final int getAppShGoodsReturnList_Code = 4014;
	/**
	 * app获取用户退货列表
	 */
	public static final String getAppGoodsReturnList="/app/goodsReturn/getAppGoodsReturnList";
	public static final int getAppGoodsReturnList_Code = 4015;
	/**
	 * 添加商品退货信息
	 */
	public static final String addGoodsReturn="/app/goodsReturn/addGoodsReturn";
	public static final int addGoodsReturn_Code = 4016;
	/**
	 * 获取进销信息
	 */
	public static final String getAppMemberJxList="/app/memberJx/getAppMemberJxList";
	public static final int getAppMemberJxList_Code = 4017;
	/**
	 * 添加，修改进销
	 */
	public static final String addOrEditMemberJx="/app/memberJx/addOrEditMemberJx";
	public static final int addOrEditMemberJx_Code = 4018;
	/**
	 * 删除进销
	 */
	public static final String delMemberJx="/app/memberJx/delMemberJx";
	public static final int delMemberJx_Code = 4019;
	/**
	 * 判断是否显示红点
	 */
	public static final String isShowRedDot="/app/systemMessage/isShowRedDot";
	public static final int isShowRedDot_Code = 4020;
	/**
	 * 消息中心列表
	 */
	public static final String getSystemMessageListPage="/app/systemMessage/getSystemMessageListPage";
	public static final int getSystemMessageListPage_Code = 4021;
	/**
	 * 订单详情
	 */
	public static final String getGoodsOrderInfor="/app/goodsOrder/getGoodsOrderInfor";
	public static final int getGoodsOrderInfor_Code = 4022;
	/**
	 * 添加评论
	 */
	public static final String addGoodsComment="/app/goodsComment/addGoodsComment";
	public static final int addGoodsComment_Code = 4023;
	/**
	 * 修改订单信息
	 */
	public static final String editGoodsOrderInfor = "/app/goodsOrder/editGoodsOrderInfor";
	public static final int editGoodsOrderInfor_Code = 4024;
	/**
	 * 获取省市区
	 */
	public static final String getSystemRegionList = "/app/memberDeliveryaddress/getSystemRegionList";
	public static final int getSystemRegionList_Code = 4025;
	/**
	 * 获取收货地址列表
	 */
	public static final String getMemberDeliveryaddressList = "/app/memberDeliveryaddress/getMemberDeliveryaddressList";
	public static final int getMemberDeliveryaddressList_Code = 4026;
	/**
	 * 添加收货地址
	 */
	public static final String addMemberDeliveryaddress = "/app/memberDeliveryaddress/addMemberDeliveryaddress";
	public static final int addMemberDeliveryaddress_Code = 4027;
	/**
	 * 修改收货地址
	 */
	public static final String updateMemberDeliveryaddress = "/app/memberDeliveryaddress/updateMemberDeliveryaddress";
	public static final int updateMemberDeliveryaddress_Code = 4028;
	/**
	 * 删除收货地址
	 */
	public static final String delMemberDeliveryaddress = "/app/memberDeliveryaddress/delMemberDeliveryaddress";
	public static final int delMemberDeliveryaddress_Code = 4029;
	/**
	 * 设置默认收货地址
	 */
	public static final String isDefault = "/app/memberDeliveryaddress/isDefault";
	public static final int isDefault_Code = 4030;
	/**
	 * 客服电话获取
	 */
	public static final String getConnectTelphone = "/app/singlepage/getConnectTelphone";
	public static final int getConnectTelphone_Code = 4031;
	/**
	 *  再次添加到购物车
	 */
	public static final String againAddGoodsCart = "/app/goodsCart/againAddGoodsCart";
	/**
	 * This code jumps from the 4031 run to 4056. The two payment constants that follow take 4054
	 * and 4055, so this band is not consecutive.
	 */
	public static final int againAddGoodsCart_Code = 4056;
	/**
     * 支付成功后订单信息推送
     */
    public static final String getPaySuccessInfor = "/app/goodsOrder/getPaySuccessInfor";
    /**
     * Paired with the `getPaySuccessInfor` path by name, following the same `_Code` suffix rule as
     * the rest of the class.
     */
    public static final int getPaySuccessInfor_Code = 4054;
    /**
     * 订单虚拟币直接支付
     */
    public static final String getPayZeroMoney = "/app/goodsOrder/getPayZeroMoney";
    public static final int getPayZeroMoney_Code = 4055;



	/**
	 * 我的文章接口
	 */
	public static final String getMyPostListPage = "/app/postList/getMyPostListPage";
	/**
	 * Personal pages move to a 5000s band covering the user's own posts, collected posts and
	 * feedback.
	 */
	public static final int getMyPostListPage_Code = 5001;
	/**
	 * 我的收藏接口
	 */
	public static final String getMyCollectPostListPage = "/app/postList/getMyCollectPostListPage";
	public static final int getMyCollectPostListPage_Code = 5002;
	/**
	 * 意见反馈接口
	 */
	public static final String addNewFeedback = "/app/systemFeedback/addNewFeedback";
	public static final int addNewFeedback_Code = 5003;

	/**
	 * 社区分享量
	 */
	public static final String getAddPostListShareCount = "/app/postList/getAddPostListShareCount";
	/**
	 * Declared after the 5000s group but numbered in the 4000s. The share-count, share and
	 * start-image codes (4073, 4077, 4079) continue the member band.
	 */
	public static final int getAddPostListShareCount_Code = 4073;
	/**
	 * 商城分享
	 */
	public static final int getGoodsShare_Code = 4077;
	/**
	 * 获取启动页广告
	 */
	public static final String getStartImageInfor = "/app/advertisemet/getStartImageInfor";
	/**
	 * Start-page image endpoint, paired with code 4079.
	 */
	public static final int getStartImageInfor_Code = 4079;



	/**
	 * Builds an absolute URL from `PATH`, the message path and two query parameters. Values are
	 * concatenated as given without URL encoding. For example, ids "7" and "9" produce `PATH` +
	 * "/app/systemMessage/getSystemMessageInfoById?memberId=7&messageId=9". A null argument
	 * becomes the text "null" through Java string concatenation.
	 */
	public static String getSystemMessageInfoUrl(String memberId,String messageId){
		return PATH+getSystemMessageInfoById+"?memberId="+memberId+"&messageId="+messageId;
	}

	public static String getSinglePageInfoUrl(String pageCode){
		// Example: pageCode "about" yields `PATH` +
		// "/app/singlepage/getSinglepageInfor?pageCode=about". The value is appended exactly as
		// passed.
		return PATH+getSinglepageInfor+"?pageCode="+pageCode;
	}
	public static String getPostShareUrl(String postId){
		// Example: postId "15" yields `PATH` + "/wx/postList/postInfoView2Share?postId=15". This
		// is the same concatenation rule as the other builders.
		return PATH+postInfoView2Share+"?postId="+postId;
	}

	public static String getGoodsShareUrl(String goodsId){
		// Example: goodsId "42" yields `PATH` + "/wx/goods/getGoodsInfor?goodsId=42". The id is
		// inserted without encoding, so callers pass a value already fit for a query string.
		return PATH+getGoodsInfor+"?goodsId="+goodsId;
	}
}
