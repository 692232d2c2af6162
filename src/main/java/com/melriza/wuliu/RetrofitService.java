/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface whose methods each map to one
 * request on a relative path and return the raw response body. Callers pass plain values. Retrofit
 * places each value in one of four spots: the URL query, a form-encoded body, a multipart part, or
 * a RequestBody the caller has already built. The caller then runs the returned Call and parses
 * the bytes itself, because no method declares a typed result. Most methods also carry the session
 * values uid, puid and usid. Many paths are shared by several methods that each send a different
 * set of fields.
 */
package com.melriza.wuliu;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation at runtime from these annotations, so each method's path,
 * verb and parameter names are the whole contract with the server. Each returned Call runs once,
 * through execute or enqueue; to retry, call clone on it. Boxed parameters such as Integer, Double
 * or String are left out of the request when null, but primitives like int are always sent, so 0
 * goes out as "0". Several methods share one path, for example api/appi/user/driver/save, and
 * differ only in which fields they fill. A few methods, such as queryAccountInfo, openAccount and
 * sendShortMsg, send no puid.
 */
public interface RetrofitService {

    /**
     * Base address for the relative paths below. It ends in a slash, which Retrofit requires of a
     * base URL, and every path here starts without one. So a path such as "app/upgrade.json" is
     * appended after the base path rather than replacing it, giving HOST followed by
     * "app/upgrade.json". This interface does not pick a base address; that happens where the
     * Retrofit instance is built. Interface fields are implicitly public static final.
     */
    String HOST = "https://www.freight-portal.example/";
    /**
     * A second base address, also ending in a slash, so the same relative paths resolve under it
     * in the same way. Because the methods hold only paths, any Retrofit instance built with this
     * base sends every method here. For example, api/appi/og/oilgasStationList goes to this host
     * if that instance is used, and to HOST if the other one is. Which instance serves which
     * screen is decided outside this interface.
     */
    String OG_HOST = "https://fuel.freight-portal.example/";
    /**
     * The value 120 has no unit here; the code that reads it picks the unit when it sets client
     * timeouts. It is a compile-time constant, so Java copies the value into each class that reads
     * it. Changing it therefore takes effect only after those classes are recompiled too.
     */
    long DEFAULT_TIMEOUT = 120;

    //app启动页地址
    @POST("app/appAddress.json")
    Call<ResponseBody> getAppAddress();

    //新的app启动页地址
    @POST("app/address/step4.json")
    Call<ResponseBody> getNewAppAddress4();

    //银行卡登录页地址
    @POST("app/bank/appAddress3.json")
    Call<ResponseBody> getAppBankAddress3();

    /**
     * The deprecation marker only makes the compiler warn at call sites; the method still builds
     * and sends a request to app/appAddress3.json. The step2, step3 and step4 address methods
     * nearby post to different paths under app/address, so switching between them changes which
     * server resource is asked for.
     */
    @Deprecated//app启动页地址
    @POST("app/appAddress3.json")
    Call<ResponseBody> getAppAddress3();

    //新的app启动页地址
    @POST("app/address/step2.json")
    Call<ResponseBody> getNewAppAddress2();

    //新的app启动页地址
    @POST("app/address/step3.json")
    Call<ResponseBody> getNewAppAddress3();

    //app更新接口
    @FormUrlEncoded
    @POST("app/upgrade.json")
    Call<ResponseBody> updateVersion(@Field("ver") String ver, @Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //查询app版本
    @FormUrlEncoded
    @POST("api/appi/carTeam/queryAppVersion")
    Call<ResponseBody> queryAppVersion(@Field("phoneType") int phoneType, @Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //下载文件
    @GET
    @Streaming
    Call<ResponseBody> downLoadFromUrl(@Url String fileUrl);

    //获取推送标志
    @FormUrlEncoded
    @POST("api/appi/carTeam/getPullFlag")
    Call<ResponseBody> getPullFlag(@Field("pullType") int pullType, @Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //获取轮播图列表
    @POST("api/appi/carTeam/queryBannerList")
    Call<ResponseBody> queryBannerList(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //获取验证码
    @POST("api/appi/sendverifySn")
    Call<ResponseBody> getVerificationCode(@Query("phoneOrEmail") String phone, @Query("typeId") Integer typeId);

    //获取2级验证码
    @POST("api/appi/sendverifySn")
    Call<ResponseBody> getVerificationCode1(@Query("phoneOrEmail") String phone, @Query("typeId") Integer typeId, @Query("uid") Integer uid, @Query("puid") Integer puid, @Query("usid") String usid);

    //保存推送标志
    @FormUrlEncoded
    @POST("api/appi/carTeam/savePullFlag")
    Call<ResponseBody> savePullFlag(@Field("pullFlag") int pullFlag, @Field("type") int type
            , @Field("pullType") int pullType, @Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //宏板 车企一体机详情
    @FormUrlEncoded
    @POST("api/appi/carTeam/openPositionDetail")
    Call<ResponseBody> queryUploadDate(@Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //app在线充值接口

    @Deprecated
    @POST("api/appi/pay/nanj/buy_gasOil")
    Call<ResponseBody> getPayAccountAppInfo(@Query("amount") Double amount, @Query("safePass") String safePass, @Query("uid") int uid
            , @Query("puid") int puid, @Query("usid") String usid);

    //app在线充值接口
    @POST("api/appi/pay/nanj/get_account_app_info")
    Call<ResponseBody> getAccountAppInfo(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //app充值信息接口
    @POST("api/appi/payment_app_info/queryPayAppLog_list")
    Call<ResponseBody> getPayAppLogList(@Query("pageNo") int pNo, @Query("pageSize") int pSize, @Query("type") String type, @Query("uid") int uid
            , @Query("puid") int puid, @Query("usid") String usid);

    //可用余额查询
    @POST("api/appi/pay/nanj/query_pay_nj_account_info")
    Call<ResponseBody> queryAccountInfo(@Query("type") Integer type, @Query("uid") int uid, @Query("usid") String usid);

    //只用于註冊
    @Deprecated
    @POST("api/appi/register")
    Call<ResponseBody> register(@Query("phone") String phone, @Query("loginpass") String loginpass, @Query("code") String code);

    //注册AES加密
    @POST("api/appi/registerByAes")
    Call<ResponseBody> registerByAes(@Body RequestBody token);

    //登陆接口
    @Deprecated
    @FormUrlEncoded
    @POST("api/appi/loginByPhone")
    Call<ResponseBody> login(@Field("phone") String name, @Field("loginpass") String pass);

    //登录 密码加密
    @POST("api/appi/loginByPhoneEncryption")
    Call<ResponseBody> loginEncryption(@Body RequestBody token);

    //极光推送绑定
    @POST("api/appi/user/pullMsgJiguangBindSave")
    @FormUrlEncoded
    Call<ResponseBody> pullMsgJiguangBindSave(@Field("msgchannelid") String mgsChannelId, @Field("phonetype") int phonetype,
                                              @Field("pullFlag") Integer pullFlag, @Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    /**
     * A GET request, so every argument goes into the query string and nothing goes into a body.
     * The query key comes from the annotation, not the Java name, so driverId is sent as
     * "driverid". All five parameters are primitives or a String. For example, id 5 and driverId 7
     * always produce "id=5&driverid=7" followed by the session values, and usid is dropped only
     * when it is null.
     */
    @GET("api/appi/user/order/info")
    Call<ResponseBody> getOrderInfo(@Query("id") int id, @Query("driverid") int driverId, @Query("uid") int uid, @Query("puid") int puid,
                                    @Query("usid") String usid);

    //查询货源信息列表
    @FormUrlEncoded
    @POST("api/appi/user/goods/list")
    Call<ResponseBody> getGoodList(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("fromdqid1") Integer fdid1, @Field("fromdqid2") Integer fdid2
            , @Field("fromdqid3") Integer fdid3, @Field("todqid1") Integer tdid1, @Field("todqid2") Integer tdid2, @Field("todqid3") Integer tdid3
            , @Field("cartype") Integer cartype, @Field("carlength") Integer carlength, @Field("publishStartTime") String publishStartTime
            , @Field("publiEndTime") String publiEndTime, @Field("companyName") String companyName, @Field("goods") String goods
            , @Field("sendcorpname") String sendcorpname, @Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //货源详情
    @POST("api/appi/user/goods/info")
    Call<ResponseBody> getGoodsInfo(@Query("id") Integer id, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //货运历史查询
    @POST("api/appi/user/order/driverList")
    Call<ResponseBody> getdriverList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("state") int state, @Query("queryId") Integer queryId
            , @Query("queryTime") String queryTime, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //司机运单统计
    @POST("api/appi/user/order/driverOrderSum")
    Call<ResponseBody> getDriverOrderSum(@Query("state") int state, @Query("queryTime") String queryTime
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //运单管理查询
    @POST("api/appi/user/order/driverList")
    Call<ResponseBody> getOrderList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("state") Integer state
            , @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("carNo") String carNo
            , @Query("queryId") Integer queryId, @Query("queryTime") String queryTime, @Query("uid") int uid, @Query("puid") int puid,
                                    @Query("usid") String usid);

    //加油交易
    @POST("api/appi/pay/nanj/buy_gas")
    Call<ResponseBody> buyGas(@Query("gasId") Integer gasId, @Query("carNo") String carNo
            , @Query("goodsId") Integer goodsId, @Query("price") Double price
            , @Query("amount") Double amount, @Query("num") Double num
            , @Query("safePass") String safePass, @Query("stationId") Integer stationId
            , @Query("orderNo") String orderNo
            , @Query("ogUserId") Integer ogUserId, @Query("stationName") String stationName
            , @Query("stationType") Integer stationType, @Query("gasCode") String gasCode
            , @Query("payType") Integer payType, @Query("uid") int uid, @Query("puid") int puid,
                              @Query("usid") String usid);

    //nanjing 交易加密接口
    @POST("api/appi/pay/nanj/buyGasByAes")
    Call<ResponseBody> buyGasByAes(@Body RequestBody body);

    //回单图片上传
    @GET("api/appi/user/order/uploadBill")
    Call<ResponseBody> uploadBill(@Query("tranid") int tranid, @Query("imgtype") int type
            , @Query("img") String img, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //发货
    @POST("api/html/app/tbl_sendcarorder.html")
    Call<ResponseBody> sendCarOrder(@Query("id") Integer id, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);
    //合同电子签章预览
    @GET("app/tranContract.html")
    Call<ResponseBody> getTranContractView(@Query("id") int sid, @Query("uid") int uid, @Query("puid") int puid,
                                           @Query("usid") String usid);

    //司机签署电子合同
    @FormUrlEncoded
    @POST("api/appi/user/contract/driverContractSaveByDriver")
    Call<ResponseBody> getTranContract(@Field("tranid") String tranId, @Field("contracttxt") String sign
            , @Field("startLongitude_x") Double slong, @Field("startLatitude_y") Double slat, @Query("uid") int uid, @Query("puid") int puid,
                                       @Query("usid") String usid);

    //影像提交
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveImage1(@Query("img1") String img, @Query("drivername") String drivername
            , @Query("driveridcard") String driveridcard, @Query("uid") int uid, @Query("puid") int puid,
                                  @Query("usid") String usid);

    //影像提交
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveImage2(@Query("img2") String img, @Query("uid") int uid, @Query("puid") int puid,
                                  @Query("usid") String usid);

    //影像提交
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveImage3(@Query("img3") String img
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //影像提交
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveImage4(@Query("img4") String img, @Query("uid") int uid, @Query("puid") int puid,
                                  @Query("usid") String usid);

    //影像提交
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveImage5(@Query("img5") String img, @Query("uid") int uid, @Query("puid") int puid,
                                  @Query("usid") String usid);

    //影像提交
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveImage11(@Query("img11") String img, @Query("uid") int uid, @Query("puid") int puid,
                                   @Query("usid") String usid);

    //影像提交
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveImage13(@Query("img13") String img, @Query("uid") int uid, @Query("puid") int puid,
                                   @Query("usid") String usid);

    //保存签名图片
    @POST("api/appi/user/save")
    Call<ResponseBody> saveSignimgfile(@Query("signimgfile") String signimgfile
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //保存头像
    @POST("api/appi/user/save")
    Call<ResponseBody> save(@Query("headimg") String headimg
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //影像提交
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveImageVehiclePhoto(@Query("carrierVehiclePhoto") String carrierVehiclePhoto
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //影像提交
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveImageQualificationCert(@Query("qualificationCert") String qualificationCert
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    /**
     * Paged list request: pageNo and pageSize are ints and are always sent. The three filters are
     * Strings and are each dropped when null. For example, passing null for carNo and phone and
     * "A1" for carLike sends only carNoLike=A1 beside the paging and session values. The Java name
     * phone is sent under the key phoneNo.
     */
    @POST("api/appi/user/motorcadeList")
    Call<ResponseBody> getMotorcadeList(@Query("pageNo") int pNo, @Query("pageSize") int pSize, @Query("carNo") String carNo
            , @Query("phoneNo") String phone, @Query("carNoLike") String carLike
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    /**
     * The path string is sent exactly as written and must match the server route character for
     * character, so it cannot be renamed to match the method name. The id is boxed; if it is null,
     * Retrofit leaves it out and the server receives only the session values.
     */
    @POST("api/appi/user/deteleMotorcade")
    Call<ResponseBody> deleteMotorcade(@Query("id") Integer id, @Query("uid") int uid, @Query("puid") int puid,
                                       @Query("usid") String usid);

    //车队运单查询
    @POST("api/appi/user/order/driverListForCarTeam")
    Call<ResponseBody> getMotorcadeOrderList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("state") Integer state
            , @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("carNo") String carNo
            , @Query("queryId") Integer queryId, @Query("queryTime") String queryTime, @Query("uid") int uid, @Query("puid") int puid,
                                             @Query("usid") String usid);

    //司机信息查询
    @POST("api/appi/user/driver/carInfo")
    Call<ResponseBody> getCarInfo(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //证件信息查询
    @POST("api/appi/user/driver/cerInfoForResultAes")
    Call<ResponseBody> getCerInfo(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //查询单个用户信息
    @POST("api/appi/user/singleInfo")
    Call<ResponseBody> getSingleInfo(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //添加
    @POST("api/appi/user/saveMotorcade")
    Call<ResponseBody> addPrivateDriver(@Query("phone") String phone, @Query("loginpass") String pass, @Query("userName") String userName
            , @Query("carnum") String carnum, @Query("code") String code, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //提交货源询价
    @POST("api/appi/user/goods/askPrice")
    Call<ResponseBody> getAskPrice(@Query("goodsid") Integer goodsId, @Query("askprice") String askPrice, @Query("timelong") String timeLong
            , @Query("loadweight") String loadWeight, @Query("memo") String memo
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //询价列表
    @POST("api/appi/user/goods/priceList")
    Call<ResponseBody> getPriceList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("state") int state
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //询价记录
    @POST("api/appi/user/goods/priceLog")
    Call<ResponseBody> getPriceLog(@Query("id") Integer id, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //查询货源信息次数
    @POST("api/appi/user/goods/queryTimesForInfoGoods")
    Call<ResponseBody> queryTimesForInfoGoods(@Query("infoGoodsId") Integer infoGoodsId, @Query("uid") int uid, @Query("puid") int puid,
                                              @Query("usid") String usid);

    //常用线路查询列表
    @POST("api/appi/user/subscribe/list")
    Call<ResponseBody> getSubscribeList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize
            , @Query("uid") Integer uid, @Query("puid") Integer puid, @Query("usid") String usid);

    //删除常用路线列表
    @POST("api/appi/user/subscribe/del")
    Call<ResponseBody> deleteSubscribe(@Query("id") Integer id, @Query("uid") Integer uid, @Query("puid") Integer puid,
                                       @Query("usid") String usid);

    //安全密码 密码加密
    @POST("api/appi/user/setSafePassEncryption")
    Call<ResponseBody> setSafePassEncryption(@Body RequestBody body);

    //忘记密码
    @Deprecated
    @POST("api/appi/forgetPass")
    Call<ResponseBody> forgetPass(@Query("phone") String phone, @Query("loginpass") String loginpass, @Query("phonecode") String phonecode);

    //忘记密码 密码加密
    @POST("api/appi/forgetPassByAes")
    Call<ResponseBody> forgetPassByAes(@Body RequestBody body);

    //修改密码 密码加密
    @POST("api/appi/user/alterPassEncryption")
    Call<ResponseBody> alterPassEncryption(@Body RequestBody body);

    //车队详细信息上传
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveEnterpriseInfo(@Query("cartype") int cartype, @Query("carlength") String carlength, @Query("carno") String carno
            , @Query("driverNo") String diver, @Query("registrationNo") String registrationd, @Query("carload") String carload
            , @Query("carloadtype") Integer carloadtype, @Query("oilType") Integer oilType
            , @Query("state") int state, @Query("driverphone") String driverphone
            , @Query("plateColor") Integer plateColor, @Query("vehicleOwner") String vehicleOwner
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //添加常用线路
    @POST("api/appi/user/subscribe/save")
    Call<ResponseBody> addSubscribe(@Query("fromdqid1") Integer startProvinceStationCode
            , @Query("fromdqid2") Integer startCityStationCode, @Query("todqid1") Integer endProvinceStationPode
            , @Query("todqid2") Integer endCityStationCode, @Query("t1") String startCityName
            , @Query("t2") String endCityName, @Query("uid") Integer uid, @Query("puid") Integer puid, @Query("usid") String usid);

    //保存司机位置
    @POST("api/appi/user/car/saveDriverAddress")
    Call<ResponseBody> saveDriverAddress(@Query("lon") String lon, @Query("lat") String lat, @Query("systemType") int systemType
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //车辆基本信息提交
    @POST("api/appi/user/car/save")
    Call<ResponseBody> sendCarSource(@Query("startdate") String startdate, @Query("enddate") String enddate
            , @Query("carnum") Integer carnum, @Query("carno") String carno, @Query("t1") String t1
            , @Query("t2") String t2, @Query("phone") String phone, @Query("fromdqid1") Integer fdid1, @Query("fromdqid2") Integer fdid2
            , @Query("fromdqid3") Integer fdid3, @Query("todqid1") Integer tdid1, @Query("todqid2") Integer tdid2, @Query("todqid3") Integer tdid3
            , @Query("carlength") String carlength, @Query("cartype") Integer cartype, @Query("goodsweight") String goodsweight
            , @Query("goodsweighttype") Integer goodsweighttype, @Query("memo") String memo
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //我发布的车源列表
    @POST("api/appi/user/car/listOfMine")
    Call<ResponseBody> getlistOfMineList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    /**
     * Both state and id are primitive ints, so they are always present. A state of 0 is sent as
     * "state=0" rather than being omitted. The query parameters appear in declaration order:
     * state, id, uid, puid, usid.
     */
    @POST("api/appi/user/car/updateState")
    Call<ResponseBody> setUpdateState(@Query("state") int state, @Query("id") int id, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //运费卡油申请
    @POST("api/appi/og/chargeListOfDriver")
    @Deprecated
    Call<ResponseBody> getChargeListOfDriver(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                             @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //运费卡油申请
    @POST("api/appi/og/saleListOfDriver")
    @Deprecated
    Call<ResponseBody> getSaleListOfDriver(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                           @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //油气商品列表
    @POST("api/appi/og/oilgasGoodsList")
    Call<ResponseBody> getGoodsList(@Query("goodsType") int goodsType);

    //加油站列表查询条件
    @POST("api/appi/og/oilgasStationListQueryParams")
    Call<ResponseBody> getOilgasStationListQueryParams(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //加油站列表
    @POST("api/appi/og/oilgasStationList")
    Call<ResponseBody> getStationList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("goodsId") Integer goodsId
            , @Query("listType") Integer listType, @Query("longitude") String longitude, @Query("latitude") String latitude
            , @Query("orderParam") int orderParam, @Query("brandId") Integer brandId, @Query("modelId") Integer modelId
            , @Query("provinceId") Integer provinceId, @Query("cityId") Integer cityId, @Query("regionId") Integer regionId
            , @Query("cropProperty") Integer cropProperty, @Query("title") String title
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //加油站详情
    @POST("api/appi/og/findUserCorpAndMapInfo")
    Call<ResponseBody> getStationDetail(@Query("id") int id, @Query("brandNameModel") String brandNameModel
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //地图上的加油站列表
    @POST("api/appi/og/oilgasStationListOfMap")
    Call<ResponseBody> oilgasStationListOfMap(@Query("longitude") String longitude, @Query("latitude") String latitude
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //提交加油订单评价
    @POST("api/appi/carTeam/submitSaleOrderLevel")
    Call<ResponseBody> submitSaleOrderLevel(@Query("saleOrderId") Integer saleOrderId, @Query("ogStationId") Integer ogStationId
            , @Query("qualityLevel") Integer qualityLevel, @Query("serviceLevel") Integer serviceLevel
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //合同管理
    @POST("api/appi/user/contract/listOfDriver")
    Call<ResponseBody> getContractList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                       @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //合同预览
    @POST("api/appi/user/contract/shangshangPreview")
    Call<ResponseBody> shangshangPreview(@Query("contractId") int contractId, @Query("uid") int uid, @Query("puid") int puid,
                                         @Query("usid") String usid);

    /* 当前车辆信息查询接口 */
    @POST("api/appi/user/driver/getCurrentCarInfo")
    Call<ResponseBody> getCurrentCarInfo(@Body RequestBody body);

    //提现
    @POST("api/appi/pay/nanj/withdraw")
    Call<ResponseBody> withdraw(@Query("transAmount") String transAmount, @Query("safePass") String safePass,
                                @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //查询返现比例
    @POST("api/appi/cashBack/getCashBackRate")
    Call<ResponseBody> getCashBackRate(@Query("money") double money,
                                       @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //修改登录密码
    @Deprecated
    @FormUrlEncoded
    @POST("api/appi/user/alterPass")
    Call<ResponseBody> alterPass(@Field("loginpass") String loginpass, @Field("phoneCode") String phoneCode
            , @Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //设置用户安全密码
    @Deprecated
    @FormUrlEncoded
    @POST("api/appi/user/setSafePass")
    Call<ResponseBody> setSafePass(@Field("safePass") String safePass, @Field("phoneCode") String phoneCode
            , @Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //查询当前账户信息
    @POST("api/account/get_account_info")
    Call<ResponseBody> getAccountInfo(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

//开通资金账号提交身份信息
    @POST("api/appi/pay/nanj/open_pay_account_app_person")
    Call<ResponseBody> openAccount(@Query("idType") String idType, @Query("idNo") String idNo, @Query("bankCardNo") String bankCardNo
            , @Query("bankBranchNo") String bankBranchNo, @Query("userName") String userName, @Query("mobile") String mobile
            , @Query("bankName") String bankName, @Query("verCode") String verCode, @Query("verSeqNo") String verSeqNo,
                                   @Query("uid") int uid, @Query("usid") String usid);

    //发送短信验证接口
    @POST("api/appi/pay/nanj/send_app_short_msg")
    Call<ResponseBody> sendShortMsg(@Query("type") int type, @Query("mobile") String mobile, @Query("customerType") int customerType
            , @Query("uid") int uid, @Query("usid") String usid);

    //修改银行卡信息
    @POST("api/appi/pay/nanj/edit_person_account")
    Call<ResponseBody> updateAccount(@Query("idType") String idType, @Query("idNo") String idNo, @Query("bankCardNo") String bankCardNo
            , @Query("bankBranchNo") String bankBranchNo, @Query("userName") String userName, @Query("mobile") String mobile
            , @Query("bankName") String bankName, @Query("verCode") String verCode, @Query("verSeqNo") String verSeqNo,
                                     @Query("uid") int uid, @Query("usid") String usid);

    //交易接口,即时扣款下单 加密
    @POST("api/appi/pay/nanj/buyGasOilByAes")
    Call<ResponseBody> buyGasOilByAes(@Body RequestBody body);

    //查询司机
    @POST("api/appi/carTeam/queryDriver")
    Call<ResponseBody> queryDriver(@Query("pageNo") int pNo, @Query("pageSize") int pSize, @Query("searchParam") String sParam
            , @Query("searchParamLike") String sParamLike, @Query("carTeamId") Integer cId, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //加盟司机信息查询
    @POST("api/appi/carTeam/queryCarTeamerUserInfoByDriverId")
    Call<ResponseBody> queryCarTeamerUserInfoByDriverId(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //查看车队加油管理中的车辆
    @FormUrlEncoded
    @POST("api/appi/carTeam/queryCatManage")
    Call<ResponseBody> getlistOfCarManage(@Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //获取车队列表
    @POST("api/appi/carTeam/queryCarTeamList")
    Call<ResponseBody> getEmployMotorcadeList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //查看ETC网点列表
    @POST("api/appi/user/etccard/getEtcWebsiteList")
    Call<ResponseBody> getEtcWebsiteList(@Query("uid") Integer uid, @Query("puid") Integer puid, @Query("usid") String usid);

    //驾驶证
    @POST("api/appi/user/driver/save")
    Call<ResponseBody> saveDriverInfo(@Query("drivername") String drivername, @Query("driveridcard") String driveridcard
            , @Query("sex") int sex, @Query("drivercardtype") String drivercardtype, @Query("driverphone") String driverphone
            , @Query("roadNo") String roadNo, @Query("driverType") int driverType, @Query("state") Integer userType
            , @Query("qualificationNo") String qualificationNo, @Query("isAffiliated") Integer isAffiliated
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //查询etc卡是否存在申请
    @POST("api/appi/user/etccard/selectEtcInfoIsExist")
    Call<ResponseBody> selectEtcInfoIsExist(@Query("uid") Integer uid, @Query("puid") Integer puid
            , @Query("usid") String usid, @Query("driverId") Integer driverId);

    //插入etc申请
    @POST("api/appi/user/etccard/insertEtcApplyInfo")
    Call<ResponseBody> insertEtcApplyInfo(@Query("uid") Integer uid, @Query("puid") Integer puid
            , @Query("usid") String usid, @Query("driverId") Integer driverId, @Query("applyType") int applyType
            , @Query("websiteId") Integer websiteId, @Query("linkman") String linkman, @Query("phone") String phone, @Query("address") String address);

    //运单评价
    @POST("api/appi/user/order/judgeDToL")
    Call<ResponseBody> judgeDToL(@Query("tranid") int tranId, @Query("judgedegree") int judgedegree,
                                 @Query("judgerank") int judgerank, @Query("judgetype") Integer judgetype,
                                 @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //管理员详情查询
    @POST("api/appi/user/userDriverInfo")
    Call<ResponseBody> userDriverInfo(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //更新货车状态
    @POST("api/appi/user/userDriverStatus")
    Call<ResponseBody> userDriverStatus(@Body RequestBody body);

    //意见反馈
    @POST("api/appi/user/saveFeedBack")
    Call<ResponseBody> saveFeedBack(@Query("userName") String userName, @Query("memo") String memo,
                                    @Query("uid") int uid, @Query("puid") int puid,
                                    @Query("usid") String usid);

    //添加车队
    @POST("api/appi/carTeam/addCarTeam")
    Call<ResponseBody> addEmployCarTeam(@Query("carTeamName") String carTeamName, @Query("uid") int uid, @Query("puid") int puid,
                                        @Query("usid") String usid);

    //查看自己加盟的车队列表
    @POST("api/appi/carTeam/viewCarTeamOfJoinedForMe")
    Call<ResponseBody> viewCarTeamOfJoinedForMe(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                                @Query("type") int type,
                                                @Query("uid") int uid, @Query("puid") int puid,
                                                @Query("usid") String usid);

    //车队取消合同
    @FormUrlEncoded
    @POST("api/appi/carTeam/stopTransportationConfirm")
    Call<ResponseBody> stopTransportationConfirm(@Field("applyEndStatus") int applyEndStatus, @Field("transportId") int transportId,
                                                 @Field("uid") int uid, @Field("puid") int puid,
                                                 @Field("usid") String usid);

    //我像加盟的车队获取合同地址,之合同电子签章预览
    @POST("api/appi/carTeam/viewContractUrlForInvitedDriver")
    Call<ResponseBody> viewContractUrlForInvitedDriver(@Query("historyId") int historyId, @Query("uid") int uid, @Query("puid") int puid,
                                                       @Query("usid") String usid);

    //获取车队合同地址
    @POST("api/appi/carTeam/getShowContractUrl")
    Call<ResponseBody> getShowContractUrl(@Query("carTeamId") int carTeamId, @Query("driverId") int driverId,
                                          @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //车队管理员查看车队详细加盟信息
    @POST("api/appi/carTeam/viewCarTeamDetail")
    Call<ResponseBody> viewCarTeamDetail(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("carTeamId") Integer carTeamId,
                                         @Query("searchParam") String searchParam, @Query("uid") int uid,
                                         @Query("puid") int puid, @Query("usid") String usid);

    //获得消息列表
    @POST("api/appi/carTeam/queryMessageList")
    Call<ResponseBody> queryMessageList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("uid") int uid
            , @Query("puid") int puid, @Query("usid") String usid);

    //获得消息详情
    @FormUrlEncoded
    @POST("api/appi/carTeam/viewMessageDetail")
    Call<ResponseBody> viewMessageDetail(@Field("messageTypeId") int messageTypeId, @Field("transportId") int transportId, @Field("uid") int uid
            , @Field("puid") int puid, @Field("usid") String usid);

    //获得消息详情
    @FormUrlEncoded
    @POST("api/appi/carTeam/viewMessageDetail")
    Call<ResponseBody> viewMessageInfoDetail(@Field("messageTypeId") int messageTypeId, @Field("messageId") int messageId, @Field("uid") int uid
            , @Field("puid") int puid, @Field("usid") String usid);

    //查询加油站用户列表
    @POST("api/appi/user/queryOgUserList")
    Call<ResponseBody> queryOgUserList(@Query("stationId") Integer stationId, @Query("roleId") Integer roleId, @Query("uid") int uid
            , @Query("puid") int puid, @Query("usid") String usid);

    //删除车队
    @POST("api/appi/carTeam/removeCarTeam")
    Call<ResponseBody> removeCarTeam(@Query("carTeamId") Integer carTeamId,
                                     @Query("uid") int uid, @Query("puid") int puid,
                                     @Query("usid") String usid);

    //删除车队加盟的司机
    @POST("api/appi/carTeam/removeDriverFromTeam")
    Call<ResponseBody> removeDriverFromTeam(@Query("detailId") Integer detailId, @Query("deleteType") int deleteType,
                                            @Query("uid") int uid, @Query("puid") int puid,
                                            @Query("usid") String usid);

    //邀请司机加盟
    @POST("api/appi/carTeam/sendInvitation")
    Call<ResponseBody> sendInvitation(@Query("carTeamId") Integer carTeamId, @Query("driverId") Integer driverId,
                                      @Query("carTeamHistoryId") Integer carTeamHistoryId,
                                      @Query("uid") int uid, @Query("puid") int puid,
                                      @Query("usid") String usid);

    //确认加盟
    @POST("api/appi/carTeam/confirmInvitation")
    Call<ResponseBody> confirmInvitation(@Query("historyId") Integer historyId, @Query("status") int status,
                                         @Query("uid") int uid, @Query("puid") int puid,
                                         @Query("usid") String usid);

    //获得车队的加盟申请
    @FormUrlEncoded
    @POST("api/appi/carTeam/queryCarTeamHistory")
    Call<ResponseBody> queryCarTeamHistory(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("type") int type,
                                           @Field("uid") int uid, @Field("puid") int puid,
                                           @Field("usid") String usid);

    //更换手机号下一步
    @POST("api/appi/carTeam/nextStep")
    Call<ResponseBody> nextStep(@Query("phoneNo") String phoneNo, @Query("oldPwd") String oldPwd, @Query("validCode") String validCode,
                                @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //确认更换手机号
    @FormUrlEncoded
    @POST("api/appi/carTeam/updatePhoneConfirm")
    Call<ResponseBody> updatePhoneConfirm(@Field("phoneNo") String phoneNo, @Field("oldPhoneNo") String oldPhoneNo
            , @Field("oldPwd") String oldPwd, @Field("oldValidCode") String oldValidCode, @Field("validCode") String validCode
            , @Field("uid") int uid, @Field("puid") int puid, @Field("usid") String usid);

    //上传文件
    @Multipart
    @POST("api/appi/uploadFile")
    Call<ResponseBody> uploadFile(@Query("isPressed") String isPressed, @Query("timeWaterWords") String timeWaterWords,
                                  @Part MultipartBody.Part file);

    @Multipart
    @POST("api/appi/uploadFile")
    @Deprecated
    Call<ResponseBody> uploadFile(@Query("isPressed") String isPressed,
                                  @Part MultipartBody.Part file);

    /**
     * Same path as uploadFile, but with no query parameters at all. The request carries only the
     * single file part, so the server sees neither isPressed nor timeWaterWords. The part still
     * needs its own form-data name built into the MultipartBody.Part by the caller.
     */
    @Multipart
    @POST("api/appi/uploadFile")
    Call<ResponseBody> uploadFileNoPressed(@Part MultipartBody.Part file);

    //油卡转账查询接口
    @Deprecated
    @POST("api/appi/oil/manage/query_oil_info")
    Call<ResponseBody> getOilInfo(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //车队名下页面展示接口
    @POST("api/appi/pay/nanj/get_oil_app_info")
    Call<ResponseBody> getOilInfo(@Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //车队油卡账户查询接口
    @POST("api/appi/oil/manage/query_oil_card_list")
    Call<ResponseBody> getOilCardList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize
            , @Query("type") int type, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //油卡转账查询接口
    @POST("api/appi/oil/manage/query_oil_info")
    Call<ResponseBody> getOilInfoList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize
            , @Query("type") String type, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //油卡划拨接口
    @POST("api/appi/oil/manage/allot_oil")
    Call<ResponseBody> getAllotOilList(@Query("driverUid") Integer driverUid, @Query("oilMoney") String oilMoney
            , @Query("safePwd") String safePwd, @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //保存磅单数据
    @POST("api/appi/user/order/billDataSave")
    Call<ResponseBody> billDataSave(@Query("id") Integer id, @Query("loadweight") Double loadweight
            , @Query("unloadweight") Double unloadweight, @Query("endLongitude_x") Double endLongitude_x
            , @Query("endLatitude_y") Double endLatitude_y, @Query("loadweightTime") String loadweightTime
            , @Query("unloadweightTime") String unloadweightTime
            , @Query("uid") int uid, @Query("puid") int puid,
                                     @Query("usid") String usid);

    /**
     * The caller supplies the whole body, so its content type and bytes come from that
     * RequestBody. Unlike most methods here, there are no uid, puid or usid parameters in the URL.
     * Any session values the server expects therefore have to be written into the body the caller
     * builds.
     */
    @POST("api/appi/user/order/showTransportCount")
    Call<ResponseBody> showTransportCount(@Body RequestBody body);

    /**
     * A POST with only query parameters and no body parameter. In that case Retrofit sends an
     * empty request body, so the session values reach the server only through the query string.
     */
    @POST("api/appi/user/order/showTransportExceptionCount")
    Call<ResponseBody> showTransportExceptionCount(@Query("uid") int uid, @Query("puid") int puid,
                                                   @Query("usid") String usid);

    //车队管理员查看车队管理列表
    @POST("api/appi/carTeam/viewCarTeamDetail")
    Call<ResponseBody> getPrivateMotorcadeList(@Query("pageNo") int pNo, @Query("pageSize") int pSize, @Query("searchParam") String sParam
            , @Query("uid") int uid, @Query("puid") int puid, @Query("usid") String usid);

    //获取银行列表
    @POST("app/bank/banklist.json")
    Call<ResponseBody> getBanklist(@Query("uid") int uid,@Query("puid") int puid, @Query("usid") String usid);

    //查询银行网点信息
    @POST("api/appi/user/pinganbank/regBankInfo")
    Call<ResponseBody> getRegBankInfoList(@Query("citycode") Integer citycode, @Query("bankclscode") Integer bankclscode,
                                          @Query("bankname") String bankname, @Query("uid") int uid, @Query("puid") int puid,
                                          @Query("usid") String usid);

}
