/*
 * Declares the app's server calls for Retrofit: each method describes one POST, and the module and
 * action strings passed first select the server operation. Form methods send every argument as a
 * URL-encoded field. Multipart methods send RequestBody parts, with files as a MultipartBody.Part
 * or a part map whose keys become the part names, and a null part is skipped like a null field.
 * Each call yields an rx Observable of the raw ResponseBody, which the subscriber parses. Int and
 * double arguments are always sent as their String.valueOf text, so a price of 12.0 goes as
 * "12.0".
 */
package com.fenrobex.base;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import rx.Observable;

/**
 * 接口 (Retrofit, built by Http.getApiService). Every method posts to BASE_URL + "index.php" with the
 * module in "m" and the action in "a", then its own named fields; a null field is not sent.
 */
public interface ApiService {

    /**
     * Base that every method's relative path "index.php" resolves against. Under standard URL
     * resolution the trailing slash keeps the "api" segment, so "index.php" is appended after it;
     * without that slash, "index.php" would replace that last segment instead.
     */
    String BASE_URL = "https://www.server.example/api/";

    // ---------------------------------------------------------------- Cas (accounts, user centre)

    // LoginActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> login(@Field("m") String module, @Field("a") String action,
                                   @Field("phone") String phone, @Field("password") String password);

    // RegisterActivity, BindPhoneActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getCode(@Field("m") String module, @Field("a") String action,
                                     @Field("phone") String phone, @Field("type") String type);

    // RegisterActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> register(@Field("m") String module, @Field("a") String action,
                                      @Field("phone") String phone, @Field("password") String password,
                                      @Field("code") String code, @Field("referrerPhone") String referrerPhone);

    // RegisterActivity (reset)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> forgetPassword(@Field("m") String module, @Field("a") String action,
                                            @Field("phone") String phone, @Field("password") String password,
                                            @Field("code") String code);

    // LoginActivity (setUserRegLogin)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> Thirdlogin(@Field("m") String module, @Field("a") String action,
                                        @Field("type") int type, @Field("qqKey") String qqKey,
                                        @Field("weChatKey") String weChatKey, @Field("nickname") String nickname,
                                        @Field("avatar") String avatar);

    // BindPhoneActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> ThirdloginBind(@Field("m") String module, @Field("a") String action,
                                            @Field("code") String code, @Field("phone") String phone,
                                            @Field("sign") String sign, @Field("type") String type,
                                            @Field("weChatKey") String weChatKey, @Field("qqKey") String qqKey);

    // SettingPasswordActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> ThirdloginRegister(@Field("m") String module, @Field("a") String action,
                                                @Field("password") String password, @Field("phone") String phone,
                                                @Field("sign") String sign, @Field("type") String type,
                                                @Field("weChatKey") String weChatKey, @Field("qqKey") String qqKey);

    // UserPassActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> updatePassword(@Field("m") String module, @Field("a") String action,
                                            @Field("memberId") String memberId, @Field("password") String password,
                                            @Field("newPassword") String newPassword);

    // UserInfoActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getUserInfo(@Field("m") String module, @Field("a") String action,
                                         @Field("memberId") String memberId);

    // UserInfoActivity, UserChangeActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> updateUserInfo(@Field("m") String module, @Field("a") String action,
                                            @Field("memberId") String memberId, @Field("nickname") String nickname,
                                            @Field("sex") String sex, @Field("brithday") String brithday,
                                            @Field("memberType") String memberType, @Field("useAdderss") String useAdderss,
                                            @Field("useYearLimit") String useYearLimit, @Field("useHours") String useHours,
                                            @Field("isBigRepair") String isBigRepair, @Field("useYear") String useYear);

    // UserInfoActivity (avatar)
    @Multipart
    @POST("index.php")
    Observable<ResponseBody> uploadAvatar(@Part("m") RequestBody module, @Part("a") RequestBody action,
                                          @Part("sign") RequestBody sign, @Part("memberId") RequestBody memberId,
                                          @Part MultipartBody.Part file);

    // UserInfoActivity (bind WeChat: type "2", or QQ: type "1")
    @Multipart
    @POST("index.php")
    Observable<ResponseBody> bingweixinqq(@Part("m") RequestBody module, @Part("a") RequestBody action,
                                          @Part("sign") RequestBody sign, @Part("memberId") RequestBody memberId,
                                          @Part("type") RequestBody type, @Part("qqKey") RequestBody qqKey,
                                          @Part("weChatKey") RequestBody weChatKey);

    // UserWalletActivity, ConfirmMaintainActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMyBalanceList(@Field("m") String module, @Field("a") String action,
                                              @Field("memberId") String memberId, @Field("pageNo") int pageNo);

    // UserIntegralActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMyPointList(@Field("m") String module, @Field("a") String action,
                                            @Field("memberId") String memberId, @Field("pageNo") int pageNo);

    // UserMCollActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMyFavoriteList(@Field("m") String module, @Field("a") String action,
                                               @Field("memberId") String memberId, @Field("pageNo") int pageNo);

    // UserPCollActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMyFaverateBbsList(@Field("m") String module, @Field("a") String action,
                                                  @Field("memberId") String memberId, @Field("pageNo") int pageNo);

    // UserRecordActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMyViewList(@Field("m") String module, @Field("a") String action,
                                           @Field("memberId") String memberId, @Field("pageNo") int pageNo);

    // UserRecordActivity (clear)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> deleteViewList(@Field("m") String module, @Field("a") String action,
                                            @Field("memberId") String memberId);

    // UserPostsActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMyBbsList(@Field("m") String module, @Field("a") String action,
                                          @Field("memberId") String memberId, @Field("pageNo") int pageNo);

    // UserPostsActivity (delete)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> deleteMyBbs(@Field("m") String module, @Field("a") String action,
                                         @Field("memberId") String memberId, @Field("postId") String postId);

    // ModelListActivity, AddRepairActivity, AddMaintainActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMyDeviceList(@Field("m") String module, @Field("a") String action,
                                             @Field("memberId") String memberId);

    // ModelListActivity ("1" default, "2" delete)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> setMyDevice(@Field("m") String module, @Field("a") String action,
                                         @Field("memberId") String memberId, @Field("memberModelsId") String memberModelsId,
                                         @Field("type") String type);

    // AddModelActivity (devices; with deviceId: brands; with both: models)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getDeviceList(@Field("m") String module, @Field("a") String action,
                                           @Field("deviceId") String deviceId, @Field("deviceBrandId") String deviceBrandId);

    // AddModelActivity (add)
    @Multipart
    @POST("index.php")
    Observable<ResponseBody> addDevice(@Part("m") RequestBody module, @Part("a") RequestBody action,
                                       @Part("sign") RequestBody sign, @Part("memberId") RequestBody memberId,
                                       @Part("deviceId") RequestBody deviceId, @Part("deviceBrandId") RequestBody deviceBrandId,
                                       @Part("jxId") RequestBody jxId, @Part("buyTime") RequestBody buyTime,
                                       @Part("seriesNo") RequestBody seriesNo, @Part MultipartBody.Part pic);

    // AddModelActivity (edit)
    @Multipart
    @POST("index.php")
    Observable<ResponseBody> updateDevice(@Part("m") RequestBody module, @Part("a") RequestBody action,
                                          @Part("sign") RequestBody sign, @Part("memberId") RequestBody memberId,
                                          @Part("memberModelsId") RequestBody memberModelsId,
                                          @Part("deviceId") RequestBody deviceId, @Part("deviceBrandId") RequestBody deviceBrandId,
                                          @Part("jxId") RequestBody jxId, @Part("buyTime") RequestBody buyTime,
                                          @Part("seriesNo") RequestBody seriesNo, @Part MultipartBody.Part pic);

    // ---------------------------------------------------------------- Member (addresses, invoices)

    // MyAddressListActivity, ChooseAddressActivity, AddRepairActivity, ConfirmMaintainActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> userAddressList(@Field("m") String module, @Field("a") String action,
                                             @Field("memberId") String memberId, @Field("pageSize") int pageSize,
                                             @Field("pageNo") int pageNo);

    // MyAddressListActivity ("delete" or "default")
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> addressDefaultDelete(@Field("m") String module, @Field("a") String action,
                                                  @Field("memberId") String memberId, @Field("addressId") String addressId,
                                                  @Field("type") String type);

    // InvoiceListActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> userInvoiceList(@Field("m") String module, @Field("a") String action,
                                             @Field("memberId") String memberId, @Field("pageSize") int pageSize,
                                             @Field("pageNo") int pageNo);

    // InvoiceListActivity ("delete")
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> invoiceDefaultDelete(@Field("m") String module, @Field("a") String action,
                                                  @Field("memberId") String memberId,
                                                  @Field("memberInvoiceId") String memberInvoiceId, @Field("type") String type);

    // AddInvoiceActivity (edit)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> userInvoiceInfo(@Field("m") String module, @Field("a") String action,
                                             @Field("memberId") String memberId,
                                             @Field("memberInvoiceId") String memberInvoiceId);

    // AddInvoiceActivity (receiver picker)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> invoiceReceiveList(@Field("m") String module, @Field("a") String action);

    // AddInvoiceActivity (add; the three picture parts only for a VAT invoice)
    @Multipart
    @POST("index.php")
    Observable<ResponseBody> addUserInvoice(@Part("m") RequestBody module, @Part("a") RequestBody action,
                                            @Part("sign") RequestBody sign, @Part("memberId") RequestBody memberId,
                                            @Part("invoiceType") RequestBody invoiceType, @Part("invoiceText") RequestBody invoiceText,
                                            @Part("dutyParagraph") RequestBody dutyParagraph,
                                            @Part("invoiceAddress") RequestBody invoiceAddress,
                                            @Part("invoicePhone") RequestBody invoicePhone, @Part("invoiceBank") RequestBody invoiceBank,
                                            @Part("invoiceBankAccount") RequestBody invoiceBankAccount,
                                            @Part("invoiceReceive") RequestBody invoiceReceive,
                                            @Part MultipartBody.Part taxpayerQualification,
                                            @Part MultipartBody.Part companyLicense,
                                            @Part MultipartBody.Part informationSeal);

    // AddInvoiceActivity (edit)
    @Multipart
    @POST("index.php")
    Observable<ResponseBody> updateUserInvoice(@Part("m") RequestBody module, @Part("a") RequestBody action,
                                               @Part("sign") RequestBody sign, @Part("memberId") RequestBody memberId,
                                               @Part("memberInvoiceId") RequestBody memberInvoiceId,
                                               @Part("invoiceType") RequestBody invoiceType, @Part("invoiceText") RequestBody invoiceText,
                                               @Part("dutyParagraph") RequestBody dutyParagraph,
                                               @Part("invoiceAddress") RequestBody invoiceAddress,
                                               @Part("invoicePhone") RequestBody invoicePhone, @Part("invoiceBank") RequestBody invoiceBank,
                                               @Part("invoiceBankAccount") RequestBody invoiceBankAccount,
                                               @Part("invoiceReceive") RequestBody invoiceReceive,
                                               @Part MultipartBody.Part taxpayerQualification,
                                               @Part MultipartBody.Part companyLicense,
                                               @Part MultipartBody.Part informationSeal);

    // ---------------------------------------------------------------- System

    // WebActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getH5(@Field("m") String module, @Field("a") String action);

    // ChooseCityActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getCityList(@Field("m") String module, @Field("a") String action);

    // RegionProvinceActivity, RegionCityActivity, RegionAraeActivity ("0" for the provinces)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> provinceCityArea(@Field("m") String module, @Field("a") String action,
                                              @Field("regionId") String regionId);

    // SearchActivity, SearchActivitytwo, SearchActivityfour ("1" goods, "2" posts)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> hotSearch(@Field("m") String module, @Field("a") String action,
                                       @Field("type") String type);

    // MessageActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> messageList(@Field("m") String module, @Field("a") String action,
                                         @Field("memberId") String memberId, @Field("pageNo") int pageNo);

    // MsgDetailsActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> messageInfo(@Field("m") String module, @Field("a") String action,
                                         @Field("memberId") String memberId, @Field("messageId") String messageId);

    // UserFeekbackActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> feedback(@Field("m") String module, @Field("a") String action,
                                      @Field("account") String account, @Field("content") String content);

    // ShoppingPayActivity, MaintainPayActivity, ReparirPayActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getWechatPayment(@Field("m") String module, @Field("a") String action);

    // ShoppingPayActivity, MaintainPayActivity, ReparirPayActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getALiPayment(@Field("m") String module, @Field("a") String action);

    // VersionUpdate ("user" or "server")
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> versionUpdate(@Field("m") String module, @Field("a") String action,
                                           @Field("type") String type);

    // ---------------------------------------------------------------- Advert, Bbs

    // HomeFragment (banners and hot goods)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getAdvertList(@Field("m") String module, @Field("a") String action);

    // HomeFragment (hot posts)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getHotList(@Field("m") String module, @Field("a") String action);

    // PostFragment, CommFragment
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getBoard(@Field("m") String module, @Field("a") String action,
                                      @Field("pageNo") int pageNo);

    // PostFragment, PostsActivity (boardId), SearchResultActivity (postTitle); clickType 1 new, 2 views,
    // 3 replies, 4 essence
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getBbsList(@Field("m") String module, @Field("a") String action,
                                        @Field("pageNo") int pageNo, @Field("postTitle") String postTitle,
                                        @Field("boardId") String boardId, @Field("clickType") int clickType);

    // CommentActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getBbsCommentList(@Field("m") String module, @Field("a") String action,
                                               @Field("pageNo") int pageNo, @Field("postId") String postId);

    // CommentActivity (write)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> addComment(@Field("m") String module, @Field("a") String action,
                                        @Field("memberId") String memberId, @Field("postId") String postId,
                                        @Field("content") String content);

    // ---------------------------------------------------------------- Goods

    // MallBrandFragment, SarFragment, MallListActivity, ChooseGoodsListActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getBrand(@Field("m") String module, @Field("a") String action);

    // SarFragment, MallListActivity, ChooseGoodsListActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getModel(@Field("m") String module, @Field("a") String action,
                                      @Field("brandId") String brandId);

    // MallFragment, MallClassifyActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getCategory(@Field("m") String module, @Field("a") String action,
                                         @Field("pageNo") int pageNo);

    // MallListActivity, ChooseGoodsListActivity; marque is model names joined by ","; sortType 1 all,
    // 2 sales, 3 price, 4 new
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getGoodsList(@Field("m") String module, @Field("a") String action,
                                          @Field("pageNo") int pageNo, @Field("categoryId") String categoryId,
                                          @Field("brandId") String brandId, @Field("marque") String marque,
                                          @Field("minPrice") String minPrice, @Field("maxPrice") String maxPrice,
                                          @Field("goodsName") String goodsName, @Field("sortType") int sortType);

    // SarFragment (the goods-list tab), same fields as getGoodsList without the category
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getTQGoodsList(@Field("m") String module, @Field("a") String action,
                                            @Field("pageNo") int pageNo, @Field("brandId") String brandId,
                                            @Field("marque") String marque, @Field("minPrice") String minPrice,
                                            @Field("maxPrice") String maxPrice, @Field("goodsName") String goodsName,
                                            @Field("sortType") int sortType);

    // MallDetailsActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getGoodsInfo(@Field("m") String module, @Field("a") String action,
                                          @Field("memberId") String memberId, @Field("goodsId") String goodsId);

    // CommoneActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getCommentList(@Field("m") String module, @Field("a") String action,
                                            @Field("pageNo") int pageNo, @Field("goodsId") String goodsId);

    // MallDetailsActivity, CommoneActivity, UserMCollActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> addCart(@Field("m") String module, @Field("a") String action,
                                     @Field("memberId") String memberId, @Field("goodsId") String goodsId,
                                     @Field("num") int num);

    // MallDetailsActivity, CommoneActivity, UserMCollActivity (favourite on/off)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> addCollection(@Field("m") String module, @Field("a") String action,
                                           @Field("memberId") String memberId, @Field("goodsId") String goodsId);

    // ShopCarActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getCart(@Field("m") String module, @Field("a") String action,
                                     @Field("memberId") String memberId, @Field("pageNo") int pageNo);

    // ShopCarActivity: type "2" saves counts ("cartId:count,..."), "1" deletes cartIds ("id,id")
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> cartAction(@Field("m") String module, @Field("a") String action,
                                        @Field("type") String type, @Field("cartIds") String cartIds,
                                        @Field("cartCounts") String cartCounts);

    // AddMaintainActivity (hours "" at first)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMaintainGoodsList(@Field("m") String module, @Field("a") String action,
                                                  @Field("userId") String userId,
                                                  @Field("memberModelsId") String memberModelsId,
                                                  @Field("hours") String hours, @Field("pageNo") String pageNo);

    // ---------------------------------------------------------------- Order (goods orders)

    // MallDetailsActivity, CommoneActivity (buy now)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> buy(@Field("m") String module, @Field("a") String action,
                                 @Field("memberId") String memberId, @Field("goodsId") String goodsId,
                                 @Field("price") double price, @Field("num") int num);

    // ShopCarActivity (settle the checked rows)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> settle(@Field("m") String module, @Field("a") String action,
                                    @Field("memberId") String memberId, @Field("cartIds") String cartIds,
                                    @Field("total") double total);

    // ShopConfrimOrderActivity (from the cart)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> confirmOrder(@Field("m") String module, @Field("a") String action,
                                          @Field("memberId") String memberId, @Field("cartIds") String cartIds,
                                          @Field("addressId") String addressId, @Field("useIntegral") String useIntegral,
                                          @Field("useBalance") String useBalance, @Field("deliveryWay") String deliveryWay,
                                          @Field("note") String note, @Field("memberInvoiceId") String memberInvoiceId,
                                          @Field("integralMoney") String integralMoney, @Field("freightMoney") String freightMoney,
                                          @Field("goodsMoney") String goodsMoney, @Field("orderMoney") String orderMoney,
                                          @Field("payMoney") String payMoney);

    // ShopConfrimOrderActivity (buy now)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> goodsConfirmOrder(@Field("m") String module, @Field("a") String action,
                                               @Field("memberId") String memberId, @Field("goodsId") String goodsId,
                                               @Field("addressId") String addressId, @Field("useIntegral") String useIntegral,
                                               @Field("useBalance") String useBalance, @Field("deliveryWay") String deliveryWay,
                                               @Field("note") String note, @Field("memberInvoiceId") String memberInvoiceId,
                                               @Field("integralMoney") String integralMoney, @Field("freightMoney") String freightMoney,
                                               @Field("goodsMoney") String goodsMoney, @Field("orderMoney") String orderMoney,
                                               @Field("payMoney") String payMoney, @Field("goodsNum") String goodsNum);

    // OrderListActivity; orderStatus all, payment, received, evaluated
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> orderList(@Field("m") String module, @Field("a") String action,
                                       @Field("memberId") String memberId, @Field("orderStatus") String orderStatus,
                                       @Field("pageSize") int pageSize, @Field("pageNo") int pageNo);

    // OrderDetailsActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> orderInfo(@Field("m") String module, @Field("a") String action,
                                       @Field("memberId") String memberId, @Field("orderId") String orderId);

    // OrderListActivity, OrderDetailsActivity ("cancel")
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> cancelOrder(@Field("m") String module, @Field("a") String action,
                                         @Field("memberId") String memberId, @Field("orderId") String orderId,
                                         @Field("type") String type);

    // OrderListActivity, OrderDetailsActivity ("receipt")
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> updateOrderState(@Field("m") String module, @Field("a") String action,
                                              @Field("memberId") String memberId, @Field("orderId") String orderId,
                                              @Field("type") String type);

    // OrderEvaluateActivity (star "1".."5")
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> addOrderGoodsComment(@Field("m") String module, @Field("a") String action,
                                                  @Field("memberId") String memberId, @Field("orderId") String orderId,
                                                  @Field("goodsId") String goodsId, @Field("star") String star,
                                                  @Field("content") String content, @Field("itemId") String itemId);

    // AfterSalesActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> returnGoodsList(@Field("m") String module, @Field("a") String action,
                                             @Field("memberId") String memberId, @Field("status") String status,
                                             @Field("pageSize") int pageSize, @Field("pageNo") int pageNo);

    // ApplyAfterActivity (returnType "1" return, "2" exchange; pictures as "return_goods_img" parts)
    @Multipart
    @POST("index.php")
    Observable<ResponseBody> returnGoods(@Part("m") RequestBody module, @Part("a") RequestBody action,
                                         @Part("sign") RequestBody sign, @Part("memberId") RequestBody memberId,
                                         @Part("itemId") RequestBody itemId, @Part("returnGoodsnum") RequestBody returnGoodsnum,
                                         @Part("returnType") RequestBody returnType,
                                         @Part("returnMessage") RequestBody returnMessage,
                                         @Part("returnImgCount") RequestBody returnImgCount,
                                         @PartMap Map<String, RequestBody> files);

    // ---------------------------------------------------------------- Serve (repairs, maintenance)

    // RepairLatLngListActivity, RepairLatLngListActivitytwo
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getReapirLonLatList(@Field("m") String module, @Field("a") String action,
                                                 @Field("userId") String userId, @Field("pageSize") String pageSize,
                                                 @Field("pageNo") String pageNo);

    // AddRepairActivity, RepairDetailActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getFaultList(@Field("m") String module, @Field("a") String action);

    // AddRepairActivity, ConfirmMaintainActivity, AppraisalActivity (urgency, identity, rating criteria)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getServeCommunal(@Field("m") String module, @Field("a") String action);

    // AddRepairActivity (mileage fee to the address)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getServerPrice(@Field("m") String module, @Field("a") String action,
                                            @Field("userId") String userId, @Field("addressId") String addressId);

    // ConfirmMaintainActivity (mileage fee to the address)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMileageAmount(@Field("m") String module, @Field("a") String action,
                                              @Field("userId") String userId, @Field("addressId") String addressId);

    // ConfirmMaintainActivity; storeDelivery "1" yes / "2" no; amounts as money text
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> addServeMaintain(@Field("m") String module, @Field("a") String action,
                                              @Field("userId") String userId, @Field("deviceName") String deviceName,
                                              @Field("deviceBrand") String deviceBrand, @Field("deviceModel") String deviceModel,
                                              @Field("memberModelsId") String memberModelsId, @Field("seriesNo") String seriesNo,
                                              @Field("maintainInfo") String maintainInfo, @Field("goodsInfo") String goodsInfo,
                                              @Field("reserveTime") String reserveTime, @Field("addressId") String addressId,
                                              @Field("storeDelivery") String storeDelivery, @Field("identity") String identity,
                                              @Field("distanceMoney") String distanceMoney,
                                              @Field("storehouseId") String storehouseId,
                                              @Field("goodsAmount") String goodsAmount, @Field("useBalance") String useBalance,
                                              @Field("payAmount") String payAmount, @Field("useIntegral") String useIntegral,
                                              @Field("totalAmount") String totalAmount);

    // MaintainFragment (UserMaintainListActivity); repairId "0" for a member
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMyMaintainList(@Field("m") String module, @Field("a") String action,
                                               @Field("userId") String userId, @Field("repairId") String repairId,
                                               @Field("pageSize") int pageSize, @Field("pageNo") int pageNo);

    // MaintainDetailActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMaintainDetail(@Field("m") String module, @Field("a") String action,
                                               @Field("serveMaintainId") String serveMaintainId,
                                               @Field("userId") String userId, @Field("repairId") String repairId);

    // MaintainDetailActivity ("cancel")
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> cancelMaintain(@Field("m") String module, @Field("a") String action,
                                            @Field("userId") String userId,
                                            @Field("serveMaintainId") String serveMaintainId, @Field("type") String type);

    // MaintainDetailActivity (repairman's additions); insurance "1" yes / "2" no
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> updateServeMaintain(@Field("m") String module, @Field("a") String action,
                                                 @Field("maintenanceUserId") String maintenanceUserId,
                                                 @Field("serveMaintainId") String serveMaintainId,
                                                 @Field("suites") String suites, @Field("goods") String goods,
                                                 @Field("insurance") String insurance, @Field("partsAmount") String partsAmount,
                                                 @Field("mileageAmount") String mileageAmount,
                                                 @Field("laborCostsAmount") String laborCostsAmount,
                                                 @Field("supplementAmount") String supplementAmount,
                                                 @Field("returnAmount") String returnAmount,
                                                 @Field("supplementActualAmount") String supplementActualAmount,
                                                 @Field("repairNote") String repairNote);

    // MaintainTimeActivity (jxId holds member_models_id)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMaintainCycle(@Field("m") String module, @Field("a") String action,
                                              @Field("jxId") String jxId);

    // RepairFragment (UserRepairListActivity); repairId "0" for a member
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getMyRepairList(@Field("m") String module, @Field("a") String action,
                                             @Field("userId") String userId, @Field("repairId") String repairId,
                                             @Field("pageSize") int pageSize, @Field("pageNo") int pageNo);

    // RepairDetailActivity
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getRepairDetail(@Field("m") String module, @Field("a") String action,
                                             @Field("serveRepairId") String serveRepairId,
                                             @Field("userId") String userId, @Field("repairId") String repairId);

    // RepairDetailActivity ("cancel")
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> cancelRepair(@Field("m") String module, @Field("a") String action,
                                          @Field("userId") String userId,
                                          @Field("serveRepairId") String serveRepairId, @Field("type") String type);

    // RepairDetailActivity (repairman's additions); goods "goodsId:buyCount,..."; insurance "0"/"1"/"2"
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> updateServeRepair(@Field("m") String module, @Field("a") String action,
                                               @Field("repairId") String repairId,
                                               @Field("serveRepairId") String serveRepairId,
                                               @Field("serveFaultId") String serveFaultId,
                                               @Field("faultDescribe") String faultDescribe,
                                               @Field("mileageAmount") String mileageAmount,
                                               @Field("laborCostsAmount") String laborCostsAmount,
                                               @Field("partsAmount") String partsAmount,
                                               @Field("supplementAmount") String supplementAmount,
                                               @Field("returnAmount") String returnAmount,
                                               @Field("goods") String goods,
                                               @Field("supplementActualAmount") String supplementActualAmount,
                                               @Field("repairNote") String repairNote,
                                               @Field("insurance") String insurance);

    // AppraisalActivity; scores "name:id:score,..."; serverType "1" repair / "2" maintenance
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> addServeComment(@Field("m") String module, @Field("a") String action,
                                             @Field("userId") String userId,
                                             @Field("maintenanceUserId") String maintenanceUserId,
                                             @Field("serveId") String serveId, @Field("content") String content,
                                             @Field("scores") String scores, @Field("serverType") String serverType);

    // ---------------------------------------------------------------- posts, addresses, repair requests, real name

    // PostsInfoActivity: the post, its pictures, like/favourite state of memberId ("" when logged out)
    // and its latest comments
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getBbsInfo(@Field("m") String module, @Field("a") String action,
                                        @Field("memberId") String memberId, @Field("postId") String postId);

    // PostsInfoActivity (like / unlike, toggles)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> zanBbs(@Field("m") String module, @Field("a") String action,
                                    @Field("memberId") String memberId, @Field("postId") String postId);

    // PostsInfoActivity (favourite / unfavourite, toggles)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> collectBbs(@Field("m") String module, @Field("a") String action,
                                        @Field("memberId") String memberId, @Field("postId") String postId);

    // MadePostsActivity; pictures as the part map "img0", "img1" ...
    @Multipart
    @POST("index.php")
    Observable<ResponseBody> addBbs(@Part("m") RequestBody module, @Part("a") RequestBody action,
                                    @Part("memberId") RequestBody memberId, @Part("boardId") RequestBody boardId,
                                    @Part("postTitle") RequestBody postTitle, @Part("htmlDesc") RequestBody htmlDesc,
                                    @PartMap Map<String, RequestBody> files);

    // AddAddressActivity (add); isDefault "1" yes / "0" no
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> addAddress(@Field("m") String module, @Field("a") String action,
                                        @Field("memberId") String memberId, @Field("contacterName") String contacterName,
                                        @Field("phone") String phone, @Field("provinceId") String provinceId,
                                        @Field("cityId") String cityId, @Field("areaId") String areaId,
                                        @Field("addressInfo") String addressInfo, @Field("receiverLon") String receiverLon,
                                        @Field("receiverLat") String receiverLat, @Field("isDefault") String isDefault);

    // AddAddressActivity (edit); region ids null when the region was not picked again (keep the old one)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> updateAddress(@Field("m") String module, @Field("a") String action,
                                           @Field("memberId") String memberId, @Field("addressId") String addressId,
                                           @Field("contacterName") String contacterName, @Field("phone") String phone,
                                           @Field("provinceId") String provinceId, @Field("cityId") String cityId,
                                           @Field("areaId") String areaId, @Field("addressInfo") String addressInfo,
                                           @Field("receiverLon") String receiverLon, @Field("receiverLat") String receiverLat,
                                           @Field("isDefault") String isDefault);

    // ConfirmRepairActivity; insurance "1" in warranty / "2" not; amounts as money text; pictures as the
    // part map "repair_img0", "repair_img1" ...
    @Multipart
    @POST("index.php")
    Observable<ResponseBody> addServeRepair(@Part("m") RequestBody module, @Part("a") RequestBody action,
                                            @Part("userId") RequestBody userId, @Part("deviceName") RequestBody deviceName,
                                            @Part("deviceBrand") RequestBody deviceBrand,
                                            @Part("deviceModel") RequestBody deviceModel,
                                            @Part("memberModelsId") RequestBody memberModelsId,
                                            @Part("seriesNo") RequestBody seriesNo, @Part("faultId") RequestBody faultId,
                                            @Part("faultTitle") RequestBody faultTitle,
                                            @Part("faultContent") RequestBody faultContent,
                                            @Part("emergency") RequestBody emergency,
                                            @Part("insurance") RequestBody insurance,
                                            @Part("reserveTime") RequestBody reserveTime,
                                            @Part("addressId") RequestBody addressId, @Part("identity") RequestBody identity,
                                            @Part("distanceMoney") RequestBody distanceMoney,
                                            @Part("storehouseId") RequestBody storehouseId,
                                            @Part("useBalance") RequestBody useBalance,
                                            @Part("payAmount") RequestBody payAmount,
                                            @Part("totalAmount") RequestBody totalAmount,
                                            @PartMap Map<String, RequestBody> files);

    // RealNameActivity: realName, idCard and isReal ("1" checked) of the member
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> getRealName(@Field("m") String module, @Field("a") String action,
                                         @Field("memberId") String memberId);

    // RealNameActivity (submit the check)
    @FormUrlEncoded
    @POST("index.php")
    Observable<ResponseBody> realName(@Field("m") String module, @Field("a") String action,
                                      @Field("memberId") String memberId, @Field("realName") String realName,
                                      @Field("idCard") String idCard);
}
