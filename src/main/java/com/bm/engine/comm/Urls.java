/*
 * Endpoint table for the shop server: each call is a path relative to PATH, usually declared
 * beside an int code constant for the same call, and four static methods join PATH, a path and
 * query parameters into complete URLs. Codes fall in thousands blocks, roughly home, goods and
 * cart, posts, member, and my posts with feedback, with later 4000s codes added near the end out
 * of order. The class only holds values; it sends no requests.
 */
package com.bm.engine.comm;

/** 接口路径
*/
public class Urls {

	/**
	 * _IP and PATH are compile-time constants, so PATH is inlined into any class that reads it;
	 * after changing the host, recompile every user or it keeps the old value.
	 */
	private static final String _IP = "https://www.shop.example";
	/**
	 * A full endpoint URL is PATH plus a path constant, e.g. PATH + getAppGoodsList gives the
	 * host, then "/shop", then "/app/goods/getAppGoodsList".
	 */
	public static final String PATH = _IP + "/shop";
	public static final int SIZE = 10;
	/**
	 * User-facing message texts kept beside the endpoints: TIPS_LAST reads as a last-page notice
	 * and TIPS_NET_ERR as a network-error notice.
	 */
	public static final String TIPS_LAST = "已经是最后一页了";
	public static final String TIPS_NET_ERR = "网络错误";

//首页动态
    public static final int getAppAdvertisemetList_Code = 1002;
    /**
     * Each endpoint is normally a pair: the _Code int identifies the call, and the String is its
     * path, starting with a slash so it appends directly to PATH.
     */
    public static final String getAppAdvertisemetList = "/app/advertisemet/getAppAdvertisemetList";
//热卖推荐
    public static final int getAppHotGoodsList_Code = 1003;
    public static final String getAppHotGoodsList = "/app/goods/getAppHotGoodsList";
//品牌列表
    public static final int getAppGoodsBrandList_Code = 2001;
    public static final String getAppGoodsBrandList = "/app/goodsBrand/getAppGoodsBrandList";
//品牌标签
    public static final int getAppGoodsMarqueList_Code = 2002;
    public static final String getAppGoodsMarqueList = "/app/goods/getAppGoodsMarqueList";
//商品分类
    public static final int getAppGoodsCategoryList_Code = 2003;
    public static final String getAppGoodsCategoryList = "/app/goodsCategory/getAppGoodsCategoryList";
//特动销商品
    public static final int getAppSpecialGoodsList_Code = 2004;
    public static final String getAppSpecialGoodsList = "/app/goods/getAppSpecialGoodsList";
//根据条件搜索商品列表
    public static final int getAppGoodsList_Code = 2005;
    public static final String getAppGoodsList = "/app/goods/getAppGoodsList";
//根据商品id获取商品详细信息
    public static final int getAppGoodsInfor_Code = 2006;
    public static final String getAppGoodsInfor = "/app/goods/getAppGoodsInfor";
//根据商品id获取商品评论列表
    public static final int getGoodsCommentList_Code = 2007;
    public static final String getGoodsCommentList = "/app/goodsComment/getGoodsCommentList";
//检查商品是否被当前用户收藏
    public static final int isGoodsCollect_Code = 2008;
    public static final String isGoodsCollect = "/app/goodsCollect/isGoodsCollect";
//把商品添加到购物车
    public static final int addGoodsCart_Code = 2009;
    public static final String addGoodsCart = "/app/goodsCart/addGoodsCart";
//获取商品购物车列表
    public static final int getGoodsCartList_Code = 2010;
    public static final String getGoodsCartList = "/app/goodsCart/getGoodsCartList";
//删除购物车中的商品
    public static final int delGoodsCart_Code = 2011;
    public static final String delGoodsCart = "/app/goodsCart/delGoodsCart";
//修改购物车列表(用于显示文件中点击+-在接口中更新商品的数量)
    public static final int editGoodsCartList_Code = 2012;
    /**
     * The value ends in editGoodsCart, not editGoodsCartList; the path string, not the constant
     * name, is what the server receives.
     */
    public static final String editGoodsCartList = "/app/goodsCart/editGoodsCart";
//根据选中的商品id显示购物车订单目录
    public static final int getGoodsCartOrder_Code = 2013;
    public static final String getGoodsCartOrder = "/app/goodsCart/getGoodsCartOrder";
//公共购物车结算提交订单
    public static final int addGoodsCartOrder_Code = 2014;
    public static final String addGoodsCartOrder = "/app/goodsOrder/addGoodsCartOrder";
//购物车提交订单
    public static final int addGoodsOrder_Code = 2015;
    public static final String addGoodsOrder = "/app/goodsOrder/addGoodsOrder";
//根据订单号获取订单待支付相关信息
    public static final int getGoodsOrder_Code = 2016;
    public static final String getGoodsOrder = "/app/goods/getGoodsOrder";
//获取帖子板块分页列表
    public static final int getBoardListPage_Code = 3001;
    public static final String getBoardListPage = "/app/postBoard/getBoardListPage";
//获取主题帖子分页列表
    public static final int getPostListPage_Code = 3002;
    public static final String getPostListPage = "/app/postList/getPostListPage";
//根据帖子id获取帖子详细描述
    public static final int getPostInfoByPostId_Code = 3003;
    public static final String getPostInfoByPostId = "/app/postList/getPostInfoByPostId";
    /**
     * Code 1001 sits in the 1000s block with the home-page codes, though it is declared among the
     * post calls; it pairs with the path below.
     */
    public static final int getPostListHotNew5_Code = 1001;
    public static final String getPostListHotNew5 = "/app/postList/getPostListHotNew5";


//赞某一帖子
    public static final int zanPost_Code = 3004;
    public static final String zanPost = "/app/postList/zanPost";
//收藏帖子
    public static final int collectPost_Code = 3005;
    public static final String collectPost = "/app/postList/collectPost";
//根据主题帖子id分页评论列表
    public static final int getAllPostCommentPage_Code = 3006;
    public static final String getAllPostCommentPage = "/app/postComment/getAllPostCommentPage";
//添加评论
    public static final int addPostComment_Code = 3007;
    public static final String addPostComment = "/app/postComment/addPostComment";
//发表帖子
    public static final int addNewPost_Code = 3008;
    public static final String addNewPost = "/app/postList/addNewPost";
    public static final int communityHotSearch_Code = 3009;
    public static final String communityHotSearch = "/app/systemHotsearch/communityHotSearch";
    public static final String delete = "/app/postList/delete";
    public static final int delete_Code = 3009;
//获取验证码
    public static final int getValidCode_Code = 4001;
    public static final String getValidCode = "/app/sms/getValidCode";
//注册
    public static final int register_Code = 4002;
    public static final String addMemberDeliveryaddress = "/app/memberDeliveryaddress/addMemberDeliveryaddress";
//    注册协议
    public static final String getSinglepageInfor = "/app/singlepage/getSinglepageInfor";
//忘记密码
    public static final int forgetPassword_Code = 4003;
    public static final String forgetPassword = "/app/member/forgetPassword";
//登录
    public static final int login_Code = 4004;
    public static final String getMemberDeliveryaddressList = "/app/memberDeliveryaddress/getMemberDeliveryaddressList";
//获取当前登录用户的基本信息
    public static final int getMemberInfor_Code = 4005;
    public static final String getMemberInfor = "/app/member/getMemberInfor";
//修改会员基本信息
    public static final int editMemberInfor_Code = 4006;
    public static final String editMemberInfor = "/app/member/editMemberInfor";
//获取当前会员各种订单数
    public static final int getGoodsOrderNumber_Code = 4007;
    public static final String getGoodsOrderNumber = "/app/goodsOrder/getGoodsOrderNumber";
//获取积分信息
    public static final int getMemberIntegralInfor_Code = 4008;
    public static final String getMemberIntegralInfor = "/app/memberIntegral/getMemberIntegralInfor";
//获取余额信息
    public static final int getMemberBalanceInfor_Code = 4009;
    public static final String getMemberBalanceInfor = "/app/memberBalance/getMemberBalanceInfor";
//获取商品足迹
    public static final int getAppGoodsBrowseList_Code = 4010;
    public static final String getAppGoodsBrowseList = "/app/goodsBrowse/getAppGoodsBrowseList";
//删除我的商品足迹
    public static final int delAppGoodsBrowse_Code = 4011;
    public static final String delAppGoodsBrowse = "/app/goodsBrowse/delAppGoodsBrowse";
//获取我关注的商品
    public static final int getAppGoodsCollectList_Code = 4012;
    public static final String getAppGoodsCollectList = "/app/goodsCollect/getAppGoodsCollectList";
//获取订单列表
    public static final int getGoodsOrderList_Code = 4013;
    public static final String getGoodsOrderList = "/app/goodsOrder/getGoodsOrderList";
//获取商家退货服务
    public static final int getAppShGoodsReturnList_Code = 4014;
    public static final String getAppShGoodsReturnList = "/app/goodsReturn/getAppShGoodsReturnList";
//获取商品退货服务
    public static final int getAppGoodsReturnList_Code = 4015;
    public static final String getAppGoodsReturnList = "/app/goodsReturn/getAppGoodsReturnList";
//再次退货
    public static final int addGoodsReturn_Code = 4016;
    public static final String addGoodsReturn = "/app/goodsReturn/addGoodsReturn";
// 我的积分
    public static final int getAppMemberJxList_Code = 4017;
    public static final String getAppMemberJxList = "/app/memberJx/getAppMemberJxList";
//    我要投稿+修改基础信息
    public static final int addOrEditMemberJx_Code = 4018;
    public static final String addOrEditMemberJx = "/app/memberJx/addOrEditMemberJx";
//    删除投稿信息多个用(,)分割
    public static final int delMemberJx_Code = 4019;
    public static final String delMemberJx = "/app/memberJx/delMemberJx";
//    是否显示小红点
    public static final int isShowRedDot_Code = 4020;
    public static final String isShowRedDot = "/app/systemMessage/isShowRedDot";
//    获取系统消息列表带分页
    public static final int getSystemMessageListPage_Code = 4021;
    public static final String getSystemMessageListPage = "/app/systemMessage/getSystemMessageListPage";
    /**
     * This path has no code of its own; getSystemMessageInfoUrl below builds from it.
     */
    public static final String getSystemMessageInfoById = "/app/systemMessage/getSystemMessageInfoById";
    /**
     * Builds PATH + path + "?memberId=" + memberId + "&messageId=" + messageId with both arguments
     * appended verbatim; e.g. memberId 7 and messageId 9 end in
     * getSystemMessageInfoById?memberId=7&messageId=9. A null argument is written as the text
     * "null" by string concatenation.
     */
    public  static  String getSystemMessageInfoUrl(String memberId,String messageId){
        return PATH+getSystemMessageInfoById+"?"+"memberId="+memberId+"&"+"messageId="+messageId;
    }
//    获取直接订单通信信息
    public static final int getGoodsOrderInfor_Code = 4022;
    public static final String getGoodsOrderInfor = "/app/goodsOrder/getGoodsOrderInfor";
//添加商品评论
    public static final int addGoodsComment_Code = 4023;
    public static final String addGoodsComment = "/app/goodsComment/addGoodsComment";
//编辑订单信息
    public static final int editGoodsOrderInfor_Code = 4024;
    public static final String editGoodsOrderInfor = "/app/goodsOrder/editGoodsOrderInfor";
//    添加修改获取省市
    public static final int getSystemRegionList_Code = 4025;
    /**
     * Region lookup lives under the delivery-address path group rather than a group of its own.
     */
    public static final String getSystemRegionList = "/app/memberDeliveryaddress/getSystemRegionList";
//获取收货地址
    public static final int getMemberDeliveryaddressList_Code = 4026;
//    增加收货地址
    public static final int addMemberDeliveryaddress_Code = 4027;
//    修改收货地址
    public static final int updateMemberDeliveryaddress_Code = 4028;
    /**
     * Codes 4026 and 4027 above have no path beside them; their paths are
     * getMemberDeliveryaddressList and addMemberDeliveryaddress, declared earlier in the class.
     */
    public static final String updateMemberDeliveryaddress = "/app/memberDeliveryaddress/updateMemberDeliveryaddress";
//    删除收货地址
    public static final int delMemberDeliveryaddress_Code = 4029;
    public static final String delMemberDeliveryaddress = "/app/memberDeliveryaddress/delMemberDeliveryaddress";
//    设置默认地址
    public static final int isDefault_Code = 4030;
    public static final String isDefault = "/app/memberDeliveryaddress/isDefault";
//    获取平台联系电话
    public static final int getConnectTelphone_Code = 4031;
    public static final String getConnectTelphone = "/app/singlepage/getConnectTelphone";

    /**
     * Here the code comes before the comment naming its call; it pairs with getMyPostListPage
     * below.
     */
    public static final int  getMyPostListPage_Code = 5001;
//    我的帖子
    public static final String getMyPostListPage = "/app/postList/getMyPostListPage";
//    我的收藏
    public static final int getMyCollectPostListPage_Code = 5002;
    public static final String getMyCollectPostListPage = "/app/postList/getMyCollectPostListPage";
//    意见反馈
    public static final int addNewFeedback_Code = 5003;
    public static final String addNewFeedback = "/app/systemFeedback/addNewFeedback";


//判断是否需要进行支付
    public static final int getPayZeroMoney_Code = 4055;
    public static final String getPayZeroMoney = "/app/goodsOrder/getPayZeroMoney";
//购物车再次加入购物车
    public static final int againAddGoodsCart_Code = 4056;
    public static final String againAddGoodsCart = "/app/goodsCart/againAddGoodsCart";
//获取已经支付的订单需要显示信息
    public static final int getPaySuccessInfor_Code = 4054;
    public static final String getPaySuccessInfor = "/app/goodsOrder/getPaySuccessInfor";
//分享帖子
    public static final String postInfoView2Share = "/wx/postList/postInfoView2Share";
    /**
     * Returns PATH + postInfoView2Share + "?postId=" + postId, e.g. postId 12 ends in
     * postInfoView2Share?postId=12; the id is appended verbatim.
     */
    public static  String getPostShareUrl(String postId){
        return PATH+postInfoView2Share+"?"+"postId="+postId;
    }
//分享商品
    public static final int getGoodsShare_Code = 4077;
    /**
     * getGoodsShareUrl below builds from getGoodsInfor, not from this path, so changing
     * getGoodsShare leaves the built share URL unchanged.
     */
    public static final String getGoodsShare = "/wx/goods/getGoodsShare";
    public static final String getGoodsInfor = "/wx/goods/getGoodsInfor";
    /**
     * Returns PATH + getGoodsInfor + "?goodsId=" + goodsId, e.g. goodsId 5 ends in
     * /wx/goods/getGoodsInfor?goodsId=5.
     */
    public  static  String getGoodsShareUrl(String goodsId){
        return PATH+getGoodsInfor+"?"+"goodsId="+goodsId;
    }
//获取启动图
    public static final int getStartImageInfor_Code = 4079;
    public static final String getStartImageInfor = "/app/advertisemet/getStartImageInfor";
//    最新帖子分享数
    public static final int getAddPostListShareCount_Code = 4073;
    public static final String getAddPostListShareCount = "/app/postList/getAddPostListShareCount";

    /**
     * Uses getSinglepageInfor, the code-less path declared among the member calls, adding
     * "?pageCode=" + pageCode verbatim; e.g. pageCode "a1" ends in
     * /app/singlepage/getSinglepageInfor?pageCode=a1.
     */
    public  static  String getSinglePageInfoUrl(String pageCode){
        return PATH+getSinglepageInfor+"?"+"pageCode="+pageCode;
    }
}
