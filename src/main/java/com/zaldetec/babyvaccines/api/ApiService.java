/*
 * Declares the Retrofit endpoints the app calls for sign-in, banners, feedback, event logging,
 * articles, version info, baby profiles, vaccination records and appointments, plus two WeChat
 * authorization lookups. Each method only describes a request: Retrofit builds the implementation
 * and sends @Field values as a form-encoded body. Paths that start with a slash keep only the host
 * of the configured base URL. The baby, record and appointment calls all send userToken, and
 * editBaby posts to the same path as addNewBaby, adding only bbid. The two WeChat methods take
 * their full address through @Url, so the caller picks the endpoint.
 */
package com.zaldetec.babyvaccines.api;

import com.zaldetec.babyvaccines.entity.AbStatusVestentity;
import com.zaldetec.babyvaccines.entity.Articleentity;
import com.zaldetec.babyvaccines.entity.Babyentity;
import com.zaldetec.babyvaccines.entity.Babylistentity;
import com.zaldetec.babyvaccines.entity.Bannerentity;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.entity.Columnentity;
import com.zaldetec.babyvaccines.entity.Contactentity;
import com.zaldetec.babyvaccines.entity.Loginentity;
import com.zaldetec.babyvaccines.entity.Orderendetailsentity;
import com.zaldetec.babyvaccines.entity.Orderentity;
import com.zaldetec.babyvaccines.entity.Recorddetailsentity;
import com.zaldetec.babyvaccines.entity.Recordentity;
import com.zaldetec.babyvaccines.entity.RegionLinkentity;
import com.zaldetec.babyvaccines.entity.Showad;
import com.zaldetec.babyvaccines.entity.UserInfoentity;
import com.zaldetec.babyvaccines.entity.Versionentity;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Description:api接口
 */
public interface ApiService {

    /**
     * 发送验证码
     *
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Login/sendVerifyMsg")
    Observable<Codeentity> getcode(@Field("phone") String phone
    );

    /**
     * 登录
     *
     * @param phone
     * @param verifyCode     验证码
     * @param appStore       来源
     * @param facilityNum
     * @param downloadSource 下载来源
     * @param apppackageName
     * @param appversionNum
     * @param phoneBrand
     * @param mobilephoneModels
     * @param phoneserialNum
     * @param joinType
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Loginchange/register")
    Observable<Loginentity> login(@Field("phone") String phone,
                                  @Field("verifyCode") String verifyCode,
                                  @Field("appStore") String appStore,
                                  @Field("facilityNum") String facilityNum,
                                  @Field("downloadSource") String downloadSource,
                                  @Field("apppackageName") String apppackageName,
                                  @Field("appversionNum") String appversionNum,
                                  @Field("phoneBrand") String phoneBrand,
                                  @Field("mobilephoneModels") String mobilephoneModels,
                                  @Field("phoneserialNum") String phoneserialNum,
                                  @Field("joinType") String joinType
    );


    /**
     * quick登录
     *
     * @param access_token
     * @param appStore       来源
     * @param facilityNum
     * @param downloadSource 下载来源
     * @param apppackageName
     * @param appversionNum
     * @param phoneBrand
     * @param mobilephoneModels
     * @param phoneserialNum
     * @param joinType
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Login/quickLogin")
    Observable<Loginentity> quickLogin(@Field("access_token") String access_token,
                                       @Field("appStore") String appStore,
                                       @Field("facilityNum") String facilityNum,
                                       @Field("downloadSource") String downloadSource,
                                       @Field("apppackageName") String apppackageName,
                                       @Field("appversionNum") String appversionNum,
                                       @Field("phoneBrand") String phoneBrand,
                                       @Field("mobilephoneModels") String mobilephoneModels,
                                       @Field("phoneserialNum") String phoneserialNum,
                                       @Field("joinType") String joinType
    );

    /**
     * 获取轮播图
     *
     * @return
     */
    @GET("/Dailytool/Banner/bbyfjzymBannerList")
    Observable<Bannerentity> getBannerList();

    /**
     * 退出登录
     *
     * @param userToken
     * @param facilityNum
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/User/logout")
    Observable<String> logout(@Field("userToken") String userToken,
                              @Field("facilityNum") String facilityNum
    );


    /**
     * 提交意见反馈
     *
     * @param userToken
     * @param content      反馈内容
     * @param resourceUrl1 文件目录
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/User/addSuggestions")
    Observable<Codeentity> addSuggestions(@Field("userToken") String userToken,
                                          @Field("content") String content,
                                          @Field("resourceUrl1") String resourceUrl1
    );

    /**
     * 埋点统计
     *
     * @param userID       用户ID
     * @param appStore     应用商店
     * @param status       点击状态
     * @param sourceName   访问来源名称
     * @param source       访问来源
     * @param version      版本号
     * @param ip
     * @param model        手机型号
     * @param equipmentNo  设备号
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Log/addOpenAPP")
    Observable<String> addOpenAPP(@Field("userID") String userID,
                                  @Field("appStore") String appStore,
                                  @Field("status") String status,
                                  @Field("sourceName") String sourceName,
                                  @Field("source") String source,
                                  @Field("version") String version,
                                  @Field("ip") String ip,
                                  @Field("model") String model,
                                  @Field("equipmentNo") String equipmentNo
    );

    /**
     * 获取客服微信二维码
     *
     * @return
     */
    @GET("/Weituyun/Salewxcode/getkefuWx")
    Observable<Contactentity> getkefuWx();

    /**
     * 获取自己所属客服微信二维码
     *
     * @param joinType
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Salewxcode/getSaleCode")
    Observable<Contactentity> getSaleCode(@Field("joinType") String joinType,
                                          @Field("userToken") String userToken);

    /**
     * 根据类型添加已点击
     *
     * @param userToken  用户token
     * @param bannerType banner类型
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Banner/bannerClickLog")
    Observable<String> bannerClickLog(@Field("userToken") String userToken,
                                      @Field("bannerType") String bannerType
    );

    /**
     * 获取地区列表归属平台地区
     *
     * @param regionName
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/getRegionLink")
    Observable<RegionLinkentity> getRegionLink(@Field("regionName") String regionName
    );

    /**
     * 获取实验版本控制
     *
     * @param joinType
     * @param version
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vestbag/abStatusVest")
    Observable<AbStatusVestentity> abStatusVest(@Field("joinType") String joinType,
                                                @Field("version") String version,
                                                @Field("downloadSource") String downloadSource
    );

    /**
     * 获取宝宝专栏列表
     *
     * @return
     */
    @GET("/Dailytool/Vaccine/getColumnList")
    Observable<Columnentity> getColumnList();

    /**
     * 获取文章列表
     *
     * @param pageIndex
     * @param pageSize
     * @param articleType
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/getArticleList")
    Observable<Articleentity> getArticleList(@Field("pageIndex") String pageIndex,
                                             @Field("pageSize") String pageSize,
                                             @Field("articleType") String articleType
    );

    /**
     * 获取用户信息
     *
     * @param userToken
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Wtypro/obtainUserInfo")
    Observable<UserInfoentity> getUserInfo(@Field("userToken") String userToken,
                                           @Field("joinType") String joinType
    );

    /**
     * 获取版本信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/Weituyun/Softwarenew/getSoftware")
    Observable<Versionentity> getversion(@Field("joinType") String joinType);

    /**
     * 修改版本信息
     *
     * @param versionNumber
     * @param updateContent
     * @param joinType
     * @return
     */
    @FormUrlEncoded
    @POST("/Weituyun/Softwarenew/updateVersion")
    Observable<String> setversion(@Field("versionNumber") String versionNumber,
                                  @Field("updateContent") String updateContent,
                                  @Field("joinType") String joinType
    );


    /**
     * Form variant that posts a log entry keyed by bbid, with logType, logValue and the
     * sleepTime/getupTime pair. Retrofit leaves out any field whose value is null, so a caller can
     * pass null for sleepTime and getupTime to omit them; an empty string still sends the key with
     * no value. This method shares its path with userLogstatisticals and with both RequestBody
     * variants, and the requests differ only in the fields they carry.
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/userLogstatistical")
    Observable<Codeentity> userLogstatistical(@Field("userToken") String userToken,
                                              @Field("bbid") String bbid,
                                              @Field("logType") String logType,
                                              @Field("logValue") String logValue,
                                              @Field("sleepTime") String sleepTime,
                                              @Field("getupTime") String getupTime
    );

    /**
     * Same path and fields as userLogstatistical above, except that bblogid replaces bbid;
     * deleteUserLog takes the same bblogid key. The two names differ by one letter, and both have
     * a RequestBody overload. Picking the wrong one still compiles and reaches the same path, so
     * check which id field the call site passes.
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/userLogstatistical")
    Observable<Codeentity> userLogstatisticals(@Field("userToken") String userToken,
                                              @Field("bblogid") String bblogid,
                                              @Field("logType") String logType,
                                              @Field("logValue") String logValue,
                                              @Field("sleepTime") String sleepTime,
                                              @Field("getupTime") String getupTime
    );

    @POST("/Dailytool/Vaccinethree/userLogstatistical")
    Observable<Codeentity> userLogstatisticals( @Body RequestBody body
    );


    /**
     * 获取宝宝日志列表
     *
     * @param userToken
     * @param logType
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/logstatisticalList")
    Observable<Babyentity> logstatisticalList(@Field("userToken") String userToken,
                                              @Field("logType") String logType
    );


    @POST("/Dailytool/Vaccinethree/userLogstatistical")
    Observable<Codeentity> userLogstatistical(@Body RequestBody body
    );

    /**
     * Deletes one log entry, identified by the bblogid key that userLogstatisticals also sends,
     * under the given userToken. As with the other form calls, a null bblogid is left out of the
     * body entirely rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/deleteUserLog")
    Observable<Codeentity> deleteUserLog(@Field("userToken") String userToken,
                                              @Field("bblogid") String bblogid
    );

    /**
     * 获取宝宝列表
     *
     * @param userToken
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/getBabyList")
    Observable<Babylistentity> getBabyList(@Field("userToken") String userToken

    );

    /**
     * 新增宝宝信息
     *
     * @param userToken
     * @param babyName
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/addNewBaby")
    Observable<Codeentity> addNewBaby(@Field("userToken") String userToken,
                                      @Field("babyName") String babyName,
                                      @Field("babySex") String babySex,
                                      @Field("dateBirth") String dateBirth,
                                      @Field("height") String height,
                                      @Field("weight") String weight,
                                      @Field("circumference") String circumference
    );

    /**
     * 编辑宝宝
     *
     * @param userToken
     * @param babyName
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/addNewBaby")
    Observable<Codeentity> editBaby(@Field("userToken") String userToken,
                                    @Field("bbid") String bbid,
                                    @Field("babyName") String babyName,
                                    @Field("babySex") String babySex,
                                    @Field("dateBirth") String dateBirth,
                                    @Field("height") String height,
                                    @Field("weight") String weight,
                                    @Field("circumference") String circumference
    );

    /**
     * 删除宝宝信息
     *
     * @param userToken
     * @param bbid
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/deletebabyInfo")
    Observable<Codeentity> deletebabyInfo(@Field("userToken") String userToken,
                                          @Field("bbid") String bbid
    );

    /**
     * 添加接种记录
     *
     * @param userToken
     * @param bbid
     * @param isPlanning
     * @param vaccineName
     * @param vaccinepeople
     * @param sex
     * @param age
     * @param dose
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/addNewRecord")
    Observable<Codeentity> addNewRecord(@Field("userToken") String userToken,
                                        @Field("bbid") String bbid,
                                        @Field("isPlanning") String isPlanning,
                                        @Field("vaccineName") String vaccineName,
                                        @Field("vaccinepeople") String vaccinepeople,
                                        @Field("sex") String sex,
                                        @Field("age") String age,
                                        @Field("dose") String dose,
                                        @Field("manufacturer") String manufacturer,
                                        @Field("vaccineBatch") String vaccineBatch,
                                        @Field("vaccineUnit") String vaccineUnit,
                                        @Field("vaccineTime") String vaccineTime
    );

    /**
     * 编辑接种记录
     *
     * @param userToken
     * @param recordID
     * @param isPlanning
     * @param vaccineName
     * @param vaccinepeople
     * @param sex
     * @param age
     * @param dose
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/editRecord")
    Observable<Codeentity> editRecord(@Field("userToken") String userToken,
                                      @Field("recordID") String recordID,
                                      @Field("isPlanning") String isPlanning,
                                      @Field("vaccineName") String vaccineName,
                                      @Field("vaccinepeople") String vaccinepeople,
                                      @Field("sex") String sex,
                                      @Field("age") String age,
                                      @Field("dose") String dose,
                                      @Field("manufacturer") String manufacturer,
                                      @Field("vaccineBatch") String vaccineBatch,
                                      @Field("vaccineUnit") String vaccineUnit,
                                      @Field("vaccineTime") String vaccineTime
    );

    /**
     * 我的预约列表
     *
     * @param userToken
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/myorderList")
    Observable<Orderentity> myorderList(@Field("userToken") String userToken,
                                        @Field("bbid") String bbid
    );


    /**
     * 修改用户信息
     *
     * @param userToken
     * @param nickname
     * @param headTmg
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/User/editUserName")
    Observable<Codeentity> editUserName(@Field("userToken") String userToken,
                                        @Field("nickname") String nickname,
                                        @Field("headTmg") String headTmg
    );

    /**
     * 添加预约信息
     *
     * @param userToken
     * @param bbid
     * @param isPlanning
     * @param orderName
     * @param sex
     * @param age
     * @param column
     * @param orderAdress
     * @param orderTime
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/addNewOrder")
    Observable<Codeentity> addNewOrder(@Field("userToken") String userToken,
                                       @Field("bbid") String bbid,
                                       @Field("isPlanning") String isPlanning,
                                       @Field("orderName") String orderName,
                                       @Field("sex") String sex,
                                       @Field("age") String age,
                                       @Field("column") String column,
                                       @Field("orderAdress") String orderAdress,
                                       @Field("orderTime") String orderTime
    );

    /**
     * 接种记录列表
     *
     * @param userToken
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/myRecordList")
    Observable<Recordentity> myRecordList(@Field("userToken") String userToken,
                                          @Field("bbid") String bbid
    );

    /**
     * 接种记录详情
     *
     * @param userToken
     * @param recordID
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/recordDetails")
    Observable<Recorddetailsentity> recordDetails(@Field("userToken") String userToken,
                                                  @Field("recordID") String recordID
    );

    /**
     * 预约详情
     *
     * @param userToken
     * @param orderID
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/orderDetails")
    Observable<Orderendetailsentity> orderDetails(@Field("userToken") String userToken,
                                                  @Field("orderID") String orderID
    );

    /**
     * 编辑预约信息
     *
     * @param userToken
     * @param orderID
     * @param isPlanning
     * @param orderName
     * @param sex
     * @param age
     * @param column
     * @param orderAdress
     * @param orderTime
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/editOrder")
    Observable<Codeentity> editOrder(@Field("userToken") String userToken,
                                     @Field("orderID") String orderID,
                                     @Field("isPlanning") String isPlanning,
                                     @Field("orderName") String orderName,
                                     @Field("sex") String sex,
                                     @Field("age") String age,
                                     @Field("column") String column,
                                     @Field("orderAdress") String orderAdress,
                                     @Field("orderTime") String orderTime
    );

    /**
     * 删除预约信息
     *
     * @param userToken
     * @param orderID
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/deleteOrder")
    Observable<Codeentity> deleteOrder(@Field("userToken") String userToken,
                                       @Field("orderID") String orderID
    );

    /**
     * 删除接种记录
     *
     * @param userToken
     * @param recordID
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Vaccinethree/deleteRecord")
    Observable<Codeentity> deleteRecord(@Field("userToken") String userToken,
                                        @Field("recordID") String recordID
    );

    /**
     * 埋点统计
     * @param titleType
     * @return
     */
    @FormUrlEncoded
    @POST("/Dailytool/Log/buriedPointStatistics")
    Observable<String> buriedPointStatistics(@Field("titleType") String titleType

    );

    /**
     * 广告展示状态
     */
    @GET("/Weituyun/Userextend/advertisingStatus")
    Observable<Showad> isshowad();

    /**
     * 微信授权：用 code 换 access_token 和 openid（微信开放平台，地址见 wx.api.base.url）
     */
    @GET
    Observable<Map<String, String>> wxAccessToken(@Url String url,
                                                  @Query("appid") String appid,
                                                  @Query("secret") String secret,
                                                  @Query("code") String code,
                                                  @Query("grant_type") String grantType
    );

    /**
     * 微信授权：获取微信用户信息（nickname, headimgurl）
     */
    @GET
    Observable<Map<String, String>> wxUserInfo(@Url String url,
                                               @Query("access_token") String accessToken,
                                               @Query("openid") String openid
    );
}
