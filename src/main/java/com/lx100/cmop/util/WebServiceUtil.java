/*
 * Client-side calls to one SOAP web service, each wrapped in a static method. Each method checks
 * the network through LX100Utils, puts its arguments into a HashMap after running every value
 * through Des3Util.encode (Des3UtilRealName.encode in saveRealName), and passes the operation
 * name, map, namespace and endpoint to common. common builds a ksoap2 SOAP 1.1 request, sends it
 * over HttpTransportSE with the shared 30-second timeout and returns the response body. The caller
 * takes the first property of that body as text and turns it into a pojo, an array or typed List
 * via Gson, an int code, or a decoded string. The wrappers catch exceptions from the call and
 * parsing and signal failure through their return value instead; the only state shared between
 * calls is the static timeout.
 */
package com.lx100.cmop.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lx100.cmop.pojo.AppealInfo;
import com.lx100.cmop.pojo.BusiInfo;
import com.lx100.cmop.pojo.DimCardInfo;
import com.lx100.cmop.pojo.DimCardType;
import com.lx100.cmop.pojo.LoginResult;
import com.lx100.cmop.pojo.LoginTypeResult;
import com.lx100.cmop.pojo.OpBankInfo;
import com.lx100.cmop.pojo.OpInfo;
import com.lx100.cmop.pojo.OperateResult;
import com.lx100.cmop.pojo.PayInfo;
import com.lx100.cmop.pojo.PayRevokeList;
import com.lx100.cmop.pojo.PreResult;
import com.lx100.cmop.pojo.ProcResult;
import com.lx100.cmop.pojo.PublicInfo;
import com.lx100.cmop.pojo.RealNameInfo;
import com.lx100.cmop.pojo.RealNameInfoWeb;
import com.lx100.cmop.pojo.RealNamePreInfo;
import com.lx100.cmop.pojo.RecommendInfo;
import com.lx100.cmop.pojo.RecommendRecords;
import com.lx100.cmop.pojo.TaoKaAffirmResult;
import com.lx100.cmop.pojo.TaoKaApply;
import com.lx100.cmop.pojo.TaoKaApplyList;
import com.lx100.cmop.pojo.VerifyInfo;
import com.lx100.cmop.pojo.VersionInfoResp;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Description: wsdl接口调用 <br/>
 */
public class WebServiceUtil {
    // 参数-毫秒
    private static int timeout = 30000;

    /**
     * 1、直销员供自己客户端登陆
     *
     * @param userPhone
     * @param userPwd
     * @param dynamicPwd
     * @return
     */
    public static LoginResult login(Context context, String userPhone, String userPwd, String dynamicPwd) {
        // The result starts as null, so no network, a failed call, or a reply that cannot be
        // decoded or parsed all return null; only a reply that parses gives a LoginResult.
        LoginResult loginResult = null;
        // The network check comes before any encoding, so when offline no request is built and
        // nothing is sent.
        if (!LX100Utils.isNetworkAvailable(context))
            return loginResult;
        // Map keys are the parameter names the service reads, so renaming a key changes the
        // request; each of the three values is encoded separately.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(userPhone));
        params.put("servicePwd", Des3Util.encode(userPwd));
        params.put("dynamicPwd", Des3Util.encode(dynamicPwd));

        try {
            // common may return a null body when the transport call failed; getProperty below then
            // throws, and the catch leaves loginResult null.
            SoapObject object = common("newSoftLogin", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            // The first property of the response body is the encoded reply text; it must be
            // decoded before Gson can parse it as LoginResult JSON.
            loginResult = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), LoginResult.class);

        } catch (Exception e) {
        }

        return loginResult;
    }

    /**
     * 2、根据直销员手机号查询自己的详细信息
     *
     * @param opPhone
     * @return
     */
    public static OpInfo queryOpDetail(Context context, String opPhone, String token) {
        // Same pattern as login: null is returned for no network and for any failure inside the
        // try block.
        OpInfo opInfo = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return opInfo;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        // The token is encoded and sent next to the phone number as is; this method does not check
        // it for null or empty.
        params.put("token", Des3Util.encode(token));
        try {
            SoapObject object = common("queryOpDetail", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            String result = object.getProperty(0).toString();
            Gson gson = new Gson();
            // The logged object comes from its own decode and parse of the same string, so the
            // console line and the returned value are separate objects.
            System.out.println("根据直销员手机号查询自己的详细信息结果--->" + gson.fromJson(Des3Util.decode(result), OpInfo.class));
            opInfo = gson.fromJson(Des3Util.decode(result), OpInfo.class);
        } catch (Exception e) {
        }
        return opInfo;
    }

    /**
     * 3、根据直销员手机号查询银行账号信息
     *
     * @param opPhone
     * @return
     */
    public static OpBankInfo queryBankInfo(Context context, String opPhone, String token) {
        // Returns null when offline or when the call, decode or parse fails.
        OpBankInfo opBankInfo = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return opBankInfo;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("token", Des3Util.encode(token));
        try {
            SoapObject object = common("queryBankInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            String result = object.getProperty(0).toString();
            Gson gson = new Gson();
            // Logging decodes and parses the reply once more, separately from the assignment on
            // the next line.
            System.out.println("根据直销员手机号查询银行账号信息结果--》" + gson.fromJson(Des3Util.decode(result), OpBankInfo.class));
            opBankInfo = gson.fromJson(Des3Util.decode(result), OpBankInfo.class);
        } catch (Exception e) {
        }
        return opBankInfo;
    }

    /**
     * 4、直销员查询自身推荐记录list
     *
     * @param opPhone
     * @param startMonth
     * @param endMonth
     * @return
     */
    public static RecommendRecords[] queryRecommendRecords(Context context, String opPhone, String startMonth, String endMonth, String token) {
        // The reply must be a JSON array, since it is parsed into RecommendRecords[]; a JSON
        // object or a bad string makes Gson throw, and the result stays null.
        RecommendRecords[] recordList = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return recordList;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        // startMonth and endMonth are passed through as strings; their format is not checked here
        // and is whatever the service accepts.
        params.put("startMonth", Des3Util.encode(startMonth));
        params.put("endMonth", Des3Util.encode(endMonth));
        params.put("token", Des3Util.encode(token));
        try {
            SoapObject object = common("queryRecommendRecords", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            String result = object.getProperty(0).toString();

            Gson gson = new Gson();
            System.out.println("查询月推荐量结果---》" + gson.fromJson(Des3Util.decode(result), RecommendRecords[].class));
            recordList = gson.fromJson(Des3Util.decode(result), RecommendRecords[].class);
        } catch (Exception e) {
            // The stack trace is printed, but the method still returns null, the same as for no
            // network.
            e.printStackTrace();
        }
        return recordList;
    }

    /**
     * 5、客户端版本检查接口
     *
     * @param clientVersion
     * @param dataVersion
     * @return
     */
    public static VersionInfoResp queryVersionInfo(Context context, String clientVersion, String dataVersion) {
        // Returns null when offline or on any failure in the call or the parse.
        VersionInfoResp versionInfo = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return versionInfo;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clientVersion", Des3Util.encode(clientVersion));
        params.put("dataVersion", Des3Util.encode(dataVersion));
        // The app name comes from LX100Constant.APP_NAME, not from a parameter, so every version
        // check sends the same name.
        params.put("appName", Des3Util.encode(LX100Constant.APP_NAME));
        try {
            // The operation name on the server differs from this method's name; the string passed
            // to common is what is sent as the SOAP method.
            SoapObject object = common("queryVersionInfo3desForNew", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            String result = object.getProperty(0).toString();

            Gson gson = new Gson();
            versionInfo = gson.fromJson(Des3Util.decode(result), VersionInfoResp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionInfo;
    }

    /**
     * 6、查询手机业务接口
     *
     * @return
     */
    public static List<BusiInfo> queryBusiInfo(Context context) {
        // Returns null when offline or on failure; a successful reply of an empty JSON array gives
        // an empty list instead.
        List<BusiInfo> list = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return list;

        try {
            // A null parameter map is allowed: common skips adding properties, so the request body
            // has no arguments.
            SoapObject object = common("queryBusiInfo3desForNew", null, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            String result = object.getProperty(0).toString();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type; parsing with
            // List.class alone would leave Gson without BusiInfo as the element type.
            Type listType = new TypeToken<List<BusiInfo>>() {
            }.getType();
            list = gson.fromJson(Des3Util.decode(result), listType);

        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 意见提交
     *
     * @param suggestInfo
     * @return
     */
    public static OperateResult saveSuggest(Context context, String suggestInfo, String token) {
        // Null is returned both offline and on failure, so callers cannot tell those two cases
        // apart from the return value.
        OperateResult operateResult = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return operateResult;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("suggestInfo", Des3Util.encode(suggestInfo));
        params.put("token", Des3Util.encode(token));
        try {
            SoapObject object = common("saveSuggestInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            // The reply is decoded and parsed once for this log line and again for the returned
            // value.
            System.out.println("意见提交结果：" + gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), OperateResult.class));
            operateResult = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), OperateResult.class);
        } catch (Exception e) {
        }
        return operateResult;
    }


    /**
     * 7、保存实名登记信息
     *
     * @param realNameInfo
     * @param dataType
     * @return 服务端返回码，调用失败为1，无网络为2
     */
    public static int saveRealName(Context context, RealNameInfo realNameInfo, String dataType) {
        // Codes are fixed by position: 2 is returned before any request when offline, 1 stays if
        // the call or the int parse fails, and otherwise the server's number is returned, e.g. a
        // reply of "0" gives 0.
        int result = 1;
        if (!LX100Utils.isNetworkAvailable(context))
            return 2;
        // The whole RealNameInfo is serialized to JSON and that single string is sent as one
        // encoded parameter.
        Gson gson = new Gson();
        String json = gson.toJson(realNameInfo);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Both values here use Des3UtilRealName rather than Des3Util, so this request's encoding
        // differs from the other wrappers.
        params.put("realNameInfo", Des3UtilRealName.encode(json));
        params.put("dataType", Des3UtilRealName.encode(dataType));
        try {
            SoapObject object = common("saveRealNameInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            // The reply text is parsed as an int directly, without a decode step; non-numeric text
            // throws NumberFormatException and leaves result at 1.
            result = Integer.parseInt(object.getProperty(0).toString());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 8、查询卡号类型
     *
     * @return
     */
    public static String findAllCardType(Context context) {
        // Returns the decoded reply string as is, leaving any JSON parsing to the caller; null
        // means offline or a failed call.
        String result = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return result;
        try {
            SoapObject object = common("queryAllCardsInfo", null, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            // The reply is decoded with Des3UtilRealName, matching saveRealName, not with
            // Des3Util.
            result = Des3UtilRealName.decode(object.getProperty(0).toString());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 9、查询所有的卡种、卡面
     *
     * @return
     */
    public static List<DimCardType> queryAllCardType(Context context, String cityId) {
        // The card types are filtered by cityId on the server; null is returned offline or on
        // failure.
        List<DimCardType> list = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return list;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cityId", Des3Util.encode(cityId));
        try {
            SoapObject object = common("queryAllCardType", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            String result = object.getProperty(0).toString();
            Gson gson = new Gson();
            // The type token gives Gson the List<DimCardType> element type, so the elements are
            // built as DimCardType objects.
            Type listType = new TypeToken<List<DimCardType>>() {
            }.getType();
            list = gson.fromJson(Des3Util.decode(result), listType);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 10、查询卡面额信息
     *
     * @return
     */
    public static List<DimCardInfo> queryAllCardInfo(Context context, String cityId, String brandId) {
        // Both cityId and brandId are sent; a null or empty list can come back, and callers must
        // handle both.
        List<DimCardInfo> list = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return list;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cityId", Des3Util.encode(cityId));
        params.put("brandId", Des3Util.encode(brandId));
        try {
            // The SOAP operation is "queryCardInfo" even though the method is named
            // queryAllCardInfo.
            SoapObject object = common("queryCardInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            String result = object.getProperty(0).toString();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<DimCardInfo>>() {
            }.getType();
            list = gson.fromJson(Des3Util.decode(result), listType);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 11、查询所有的淘卡审批信息
     *
     * @param opPhone
     * @return
     */
    public static List<TaoKaApply> queryAllTaoKaoApply(Context context, String opPhone) {
        // Returns null offline or on failure, otherwise the parsed list of TaoKaApply records for
        // this phone.
        List<TaoKaApply> list = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return list;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        try {
            // The operation string must match the server's spelling exactly, including "TaoKao".
            SoapObject object = common("queryAllTaoKaoApply", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            String result = object.getProperty(0).toString();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<TaoKaApply>>() {
            }.getType();
            list = gson.fromJson(Des3Util.decode(result), listType);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 12、库存服务 保存申请信息
     *
     * @param opPhone
     * @param cardId
     * @param cardAmount
     * @return
     */
    public static int saveCardApply(Context context, String opPhone, String cardId, String cardAmount) {
        // Unlike saveRealName, the no-network code here is 4, so callers must check each method's
        // own codes.
        int result = 1; // 调用失败为1，无网络为4
        if (!LX100Utils.isNetworkAvailable(context))
            return 4;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("cardId", Des3Util.encode(cardId));
        // cardAmount is sent as a string and not checked here; the caller must pass a value the
        // service accepts.
        params.put("cardAmount", Des3Util.encode(cardAmount));
        try {
            SoapObject object = common("saveCardApply", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            // The reply is parsed as a plain int with no decode step; any exception keeps the
            // default of 1.
            result = Integer.parseInt(object.getProperty(0).toString());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 13、保存淘卡确认信息
     *
     * @param userPhoneList
     * @param applyId
     * @return
     */
    public static TaoKaAffirmResult saveTaoKaAffirmInfo(Context context, String userPhoneList, String applyId) {
        // Returns null offline or on failure, otherwise the parsed affirm result.
        TaoKaAffirmResult result = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return result;

        HashMap<String, Object> params = new HashMap<String, Object>();
        // userPhoneList is one string encoded as a single value; how several numbers are joined
        // inside it is up to the caller.
        params.put("userPhoneList", Des3Util.encode(userPhoneList));
        params.put("applyId", Des3Util.encode(applyId));
        try {
            SoapObject object = common("saveTaoKaAffirmInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            result = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), TaoKaAffirmResult.class);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 14、查询所有的淘卡审批信息（带分页）
     *
     * @param opPhone
     * @param start
     * @return
     */
    public static TaoKaApplyList queryAllTaoKaoApplyReport(Context context, String opPhone, String start) {
        // Paged query: start is passed as a string and encoded like any other value, so the caller
        // computes the offset for each page.
        TaoKaApplyList taoKaApplyList = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return taoKaApplyList;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("start", Des3Util.encode(start));
        try {
            SoapObject object = common("queryAllTaoKaoApplyReport", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            // A failed call or parse leaves taoKaApplyList null, the same value as the offline
            // case.
            taoKaApplyList = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), TaoKaApplyList.class);
        } catch (Exception e) {
        }
        return taoKaApplyList;

    }

    /**
     * 15、提交实名制审核
     *
     * @param custPhone
     * @param opPhone
     * @param telPhone
     * @return
     */
    public static VerifyInfo submitRealName(Context context, String custPhone, String opPhone, String telPhone) {
        // Returns null offline or on failure, otherwise the server's VerifyInfo.
        VerifyInfo verifyInfo = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return verifyInfo;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custPhone", Des3Util.encode(custPhone));
        params.put("opPhone", Des3Util.encode(opPhone));
        // The telPhone argument is sent under the key "linkPhone"; the key, not the Java name, is
        // what the server reads.
        params.put("linkPhone", Des3Util.encode(telPhone));
        try {
            SoapObject object = common("submitRealNameInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            verifyInfo = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), VerifyInfo.class);
        } catch (Exception e) {
        }
        return verifyInfo;
    }

    /**
     * 15、提交实名制审核（带动态验证码）
     *
     * @param custPhone
     * @param opPhone
     * @param dynamicPwd
     * @return
     */
    public static VerifyInfo submitRealNameForCustor(Context context, String custPhone, String opPhone, String dynamicPwd) {
        // Same as submitRealName, but sends a dynamic password instead of a link phone, to a
        // different operation.
        VerifyInfo verifyInfo = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return verifyInfo;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custPhone", Des3Util.encode(custPhone));
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("dynamicPwd", Des3Util.encode(dynamicPwd));
        try {
            SoapObject object = common("submitRealNameInfoForCustor", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            verifyInfo = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), VerifyInfo.class);
        } catch (Exception e) {
        }
        return verifyInfo;
    }

    /**
     * 16（1)、作废实名制申请
     *
     * @param custPhone
     * @param opPhone
     * @return
     */
    public static OperateResult submitRemoveRealNameInfo(Context context, String custPhone, String opPhone) {
        // Returns null offline or on failure, otherwise the parsed OperateResult.
        OperateResult operateResult = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return operateResult;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custPhone", Des3Util.encode(custPhone));
        params.put("opPhone", Des3Util.encode(opPhone));
        try {
            // The server operation is "saveRemoveRealNameInfo" although the method is named
            // submitRemove….
            SoapObject object = common("saveRemoveRealNameInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            operateResult = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), OperateResult.class);
        } catch (Exception e) {
        }
        return operateResult;
    }

    /**
     * 16、实名制申请列表
     *
     * @param custPhone
     * @param opPhone
     * @return
     */
    public static RealNameInfoWeb queryRealNameByCustPhone(Context context, String custPhone, String opPhone) {
        // Returns null offline or on failure, otherwise a RealNameInfoWeb parsed from the decoded
        // reply.
        RealNameInfoWeb realNameInfoWeb = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return realNameInfoWeb;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custPhone", Des3Util.encode(custPhone));
        params.put("opPhone", Des3Util.encode(opPhone));
        try {
            // The operation string is sent as written and must match the server's name exactly.
            SoapObject object = common("queryemoveRealNameList", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            realNameInfoWeb = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), RealNameInfoWeb.class);
        } catch (Exception e) {
        }
        return realNameInfoWeb;
    }

    /**
     * 17、查询直销员日推荐量数据
     */
    public static RecommendInfo queryRecommendInfo(Context context, String opPhone, String startTime, String endTime) {
        // Null here only means no network: once a request is attempted, every failure path returns
        // an object.
        RecommendInfo info = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return info;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("startTime", Des3Util.encode(startTime));
        params.put("endTime", Des3Util.encode(endTime));
        try {
            SoapObject object = common("queryRecommendInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            info = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), RecommendInfo.class);
        } catch (Exception e) {
            // Any failure gives an empty RecommendInfo instead of null, so callers see default
            // field values rather than a missing result.
            info = new RecommendInfo();
        }

        return info;
    }

    /**
     * 18、查询缴费信息
     */
    public static String queryPayInfo(Context context, String opPhone, String payDay, String custPhone) {
        // Three outcomes: null when offline, "-1" when the call or decode fails, and the decoded
        // reply string on success.
        String result = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return result;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("payDay", Des3Util.encode(payDay));
        params.put("custPhone", Des3Util.encode(custPhone));
        // This is set only after the network check passes, which keeps null for offline and "-1"
        // for failed calls distinct.
        result = "-1";
        try {
            SoapObject object = common("queryPayInfoNew", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            // The decoded string is returned unparsed; any JSON handling is left to the caller.
            result = Des3Util.decode(object.getProperty(0).toString());
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 18、查询审批信息
     */
    public static String queryApprovalInfo(Context context, String opPhone) {
        // Same three outcomes as queryPayInfo: null offline, "-1" on failure, or the decoded
        // reply.
        String result = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return result;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        result = "-1";
        try {
            SoapObject object = common("queryApprovalInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            result = Des3Util.decode(object.getProperty(0).toString());
        } catch (Exception e) {

        }

        return result;
    }


    /**
     * 提交缴费冲正申请
     */
    public static String submitPayRevokeApply(Context context, String opPhone, PayInfo payInfo, String approvalPhone,
                                              String approvalReason) {
        // Returns null offline, "-1" on failure, and otherwise the decoded server reply as a
        // string.
        String result = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return result;
        Gson gson = new Gson();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        // The PayInfo object is serialized to JSON first, and that string is encoded as one
        // parameter.
        params.put("payInfo", Des3Util.encode(gson.toJson(payInfo)));
        params.put("approvalPhone", Des3Util.encode(approvalPhone));
        params.put("approvalReason", Des3Util.encode(approvalReason));
        // "-1" is set only after the network check, so it marks a failed call, not a missing
        // network.
        result = "-1";
        try {
            SoapObject object = common("submitPayRevokeApply", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            result = Des3Util.decode(object.getProperty(0).toString());
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 查询申请结果
     */
    public static PayRevokeList queryPayRevokeInfo(Context context, String opPhone, String queryMonth, String start) {
        // Null means offline only; a failed call or parse returns an empty PayRevokeList from the
        // catch block.
        PayRevokeList info = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return info;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("queryMonth", Des3Util.encode(queryMonth));
        // queryMonth and start are strings passed through unchanged apart from encoding; start is
        // the paging offset.
        params.put("start", Des3Util.encode(start));

        try {
            SoapObject object = common("queryPayRevokeApply", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            info = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), PayRevokeList.class);
        } catch (Exception e) {
            // An empty object is returned on failure, so callers should check its fields rather
            // than test for null.
            info = new PayRevokeList();
        }

        return info;
    }

    /**
     * 查询预实名登记信息
     *
     * @return
     */
    public static RealNamePreInfo queryPhoneNumRealPre(Context context, String opPhone, String custPhone, String telPhone) {
        // Null only when offline; after a request, failures give an empty RealNamePreInfo.
        RealNamePreInfo info = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return info;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("custPhone", Des3Util.encode(custPhone));
        // Here the third number is sent under the key "telPhone", while submitRealName sends its
        // telPhone as "linkPhone".
        params.put("telPhone", Des3Util.encode(telPhone));
        try {
            SoapObject object = common("queryPhoneNumRealPre", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            info = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), RealNamePreInfo.class);
        } catch (Exception e) {
            // A failed call or parse returns a new, empty RealNamePreInfo instead of null.
            info = new RealNamePreInfo();
        }

        return info;
    }

    /**
     * （2）
     * 查询预实名登记 手机号码（带动态验证码）
     *
     * @return
     */
    public static RealNamePreInfo queryPhoneNumRealPreForCustor(Context context, String opPhone, String custPhone,
                                                                String dynamicPwd) {
        // Same shape as queryPhoneNumRealPre, but sends a dynamic password in place of the phone
        // number, to the "ForCustor" operation.
        RealNamePreInfo info = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return info;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("custPhone", Des3Util.encode(custPhone));
        params.put("dynamicPwd", Des3Util.encode(dynamicPwd));
        try {
            SoapObject object = common("queryPhoneNumRealPreForCustor", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            info = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), RealNamePreInfo.class);
        } catch (Exception e) {
            info = new RealNamePreInfo();
        }

        return info;
    }

    /**
     * 提交预实名制
     */
    public static PreResult submitRealNamePreInfo(Context context, String custPhone, String idCard, String address,
                                                  String custName, String wholeNetSn) {
        // No operator phone is sent; the request carries only the five customer fields, each
        // encoded separately.
        PreResult preResult = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return preResult;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custPhone", Des3Util.encode(custPhone));
        params.put("idCard", Des3Util.encode(idCard));
        params.put("address", Des3Util.encode(address));
        params.put("custName", Des3Util.encode(custName));
        params.put("wholeNetSn", Des3Util.encode(wholeNetSn));
        try {
            SoapObject object = common("submitRealNamePreInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            preResult = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), PreResult.class);
        } catch (Exception e) {
            // On failure an empty PreResult is returned, so null from this method means only no
            // network.
            preResult = new PreResult();
        }
        return preResult;
    }

    /**
     * 读取系统公共参数
     *
     * @return
     */
    public static List<PublicInfo> queryNewPublicInfo(Context context, String dataVersion) {
        // The list is parsed from the decoded reply with a type token; null means offline or any
        // failure.
        List<PublicInfo> list = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return list;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The caller's dataVersion is sent to the server unchanged apart from encoding.
        params.put("dataVersion", Des3Util.encode(dataVersion));
        try {
            SoapObject object = common("queryNewPublicInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<PublicInfo>>() {
            }.getType();
            list = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), listType);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取B2B移动办公平台地址
     *
     * @return
     */
    public static VerifyInfo getB2BUrl(Context context, String opPhone) {
        // The reply is parsed into VerifyInfo, the same type that submitRealName returns; null
        // means offline or failure.
        VerifyInfo info = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return info;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));

        try {
            SoapObject object = common("getB2BUrl", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            info = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), VerifyInfo.class);
        } catch (Exception e) {
        }

        return info;
    }

    /**
     * 直销员按角色登录
     *
     * @param opPhone
     * @param pwd
     * @param dynamicPwd
     * @return
     */
    public static LoginTypeResult applyUserRolesLogin(Context context, String opPhone, String pwd, String dynamicPwd) {
        // The password is sent under the key "pwd" here, while login sends it as "servicePwd"; the
        // keys are not interchangeable.
        LoginTypeResult result = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return result;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("pwd", Des3Util.encode(pwd));
        params.put("dynamicPwd", Des3Util.encode(dynamicPwd));
        try {
            // The operation "newApplyUserRolesLogin" differs from the method name; the reply is
            // parsed into LoginTypeResult.
            SoapObject object = common("newApplyUserRolesLogin", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            result = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), LoginTypeResult.class);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取动态验证码
     *
     * @param opPhone
     * @return
     */
    public static LoginTypeResult getDynamicPwd(Context context, String opPhone) {
        // Requests a dynamic password for the operator's phone; null means offline or failure.
        LoginTypeResult result = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return result;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        try {
            SoapObject object = common("getDynamicPwd", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            result = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), LoginTypeResult.class);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取用户的动态短信密码
     *
     * @param custPhone
     * @param opPhone
     * @return
     */
    public static LoginTypeResult getDynamicPwdForCustor(Context context, String custPhone, String opPhone) {
        // Sends both the customer and operator phones; the reply is parsed as LoginTypeResult, the
        // same type getDynamicPwd returns.
        LoginTypeResult result = null;
        if (!LX100Utils.isNetworkAvailable(context))
            return result;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custPhone", Des3Util.encode(custPhone));
        params.put("opPhone", Des3Util.encode(opPhone));
        try {
            SoapObject object = common("getDynamicPwdForCustor", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            result = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), LoginTypeResult.class);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 定义公共的访问接口，供以上调用
     *
     * @param methodName
     * @param params
     * @param nameSpace
     * @param endPoint
     * @return
     */
    public static SoapObject common(String methodName, HashMap<String, Object> params, String nameSpace, String endPoint) {
        // The SOAP action is the namespace followed directly by the method name; because the
        // namespace passed in ends with '/', a call for "modifyPwd" gets that namespace plus
        // "modifyPwd".
        String soapAction = nameSpace + methodName;
        SoapObject request = new SoapObject(nameSpace, methodName);
        // A null or empty map adds no properties, so operations without arguments can pass null.
        if (null != params && params.size() > 0) {
            // Keys come out in HashMap iteration order, not insertion order, so the order of
            // parameters in the request is not the order of the put calls.
            Object[] key = params.keySet().toArray();
            for (int i = 0; i < key.length; i++) {
                // Each value is added as the object stored in the map; in this class those are
                // always the strings returned by the encode calls.
                request.addProperty(key[i].toString(), params.get(key[i]));
            }
        }

        // SOAP 1.1 envelope with dotNet false, so the request is built without the .NET-specific
        // settings.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = false;

        // The shared timeout field, 30000 milliseconds, is passed to the transport for every call.
        HttpTransportSE transport = new HttpTransportSE(endPoint, timeout);
        try {

            // IOException and XmlPullParserException are printed and not rethrown, so a failed
            // call does not end this method.
            transport.call(soapAction, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // The returned body may be null after a failed call; every caller reads getProperty(0)
        // inside a try block that catches that case.
        SoapObject resultObject = (SoapObject) envelope.bodyIn;
        return resultObject;
    }


    /**
     * 20、投诉申诉保存
     *
     * @param appealInfo
     */
    public static int saveAppealInfo(Context context, AppealInfo appealInfo) {
        // Codes match saveRealName: 2 when offline before any request, 1 if the call or the int
        // parse fails, otherwise the server's number.
        int result = 1;
        if (!LX100Utils.isNetworkAvailable(context)) {
            return 2;
        }
        Gson gson = new Gson();
        String json = gson.toJson(appealInfo);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The AppealInfo JSON is encoded with Des3Util, unlike saveRealName, which uses
        // Des3UtilRealName for the same pattern.
        params.put("appealInfo", Des3Util.encode(json));
        try {
            SoapObject object = common("saveAppealInfo", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            // The reply is parsed as an int with no decode step; a non-numeric reply leaves the
            // result at 1.
            result = Integer.parseInt(object.getProperty(0).toString());
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 修改密码
     *
     * @param opPhone 直销员手机号
     * @param oldPwd  旧密码
     * @param newPwd  新密码
     * @return
     */
    public static ProcResult modifyPwd(Context context, String opPhone, String oldPwd, String newPwd) {
        // Returns null offline or on any failure, otherwise the ProcResult parsed from the decoded
        // reply.
        ProcResult result = null;
        if (!LX100Utils.isNetworkAvailable(context)) {
            return result;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("opPhone", Des3Util.encode(opPhone));
        params.put("oldPwd", Des3Util.encode(oldPwd));
        // The old and new passwords are each encoded separately under their own keys, and are not
        // compared or checked here.
        params.put("newPwd", Des3Util.encode(newPwd));
        try {
            SoapObject object = common("modifyPwd", params, "http://ws.vendor.example/",
                    "http://www.operator.example/ws/phoneWebservice");
            Gson gson = new Gson();
            result = gson.fromJson(Des3Util.decode(object.getProperty(0).toString()), ProcResult.class);
        } catch (Exception e) {
        }
        return result;
    }

}
