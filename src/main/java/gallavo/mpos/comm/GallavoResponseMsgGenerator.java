/*
 * Turns raw reply text into typed reply objects: each public method checks the text for null,
 * parses all of it into one GallavoResponseMsg envelope, and returns one nested section of it. The
 * methods share only the TAG constant, keep no state between calls and need no call order, so
 * several may read the same text, each parsing it afresh. Four of them parse with their own
 * default Gson; the rest hand the text to GsonUtils.json2Bean. Callers must test the result for
 * null before use, since these methods report trouble in no other way.
 */
package gallavo.mpos.comm;

import com.google.gson.Gson;

import gallavo.mpos.util.GsonUtils;
import gallavo.mpos.util.LogUtils;

/**
 * @title GallavoResponseMsg工厂类
 * @describe GallavoResponseMsg工厂类
 */
public class GallavoResponseMsgGenerator {
    /**
     * Every method in this class takes the raw reply text, parses the whole of it into the
     * GallavoResponseMsg envelope, and returns one nested field of it. None of them lets an
     * Exception escape. A null reply, a parse failure, or a reply without that field all give
     * null. Only the first two are logged, under this tag.
     */
    public static final String TAG = "GallavoResponseMsgGenerator";

    //发送短信
    //验证短信验证码
    public static GallavoResponseMsg.ResponseMsg generateGetSmsCodeResponseMsg(String response) {
        // Starts null and is replaced only after both the parse and the field read complete, so
        // the null-input branch and every thrown exception leave null to return.
        GallavoResponseMsg.ResponseMsg ResponseMsg = null;
        if (response == null) {
            // A null reply never reaches Gson; it is logged here, the else branch is skipped, and
            // the method returns the untouched null local.
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Builds a fresh default Gson on each call instead of using GsonUtils.json2Bean,
                // which most methods here use, so settings that helper may apply do not affect
                // this parse.
                Gson gson = new Gson();
                // The whole reply is mapped onto the envelope class. Gson ignores JSON keys that
                // match no field, which lets this one envelope type carry whichever section a
                // given reply holds.
                GallavoResponseMsg smsCodeResponseMsg = gson.fromJson(response, GallavoResponseMsg.class);
                // getSmsCodeResponseMsg is read as a field, not called. If fromJson produced null,
                // this access throws NullPointerException, and the catch below turns that into a
                // logged null result.
                ResponseMsg = smsCodeResponseMsg.getSmsCodeResponseMsg;
            } catch (Exception e) {
                // Logs e.toString(), the exception class and message, without a stack trace. Only
                // Exception is caught, so an Error thrown during parsing still propagates to the
                // caller.
                LogUtils.e(TAG, e.toString());
            }
        }
        // Returns the nested section object itself; the envelope that held it is not kept
        // anywhere.
        return ResponseMsg;
    }

    //忘记密码重置密码
    public static GallavoResponseMsg.ResponseMsg generateuserPasswordForgotResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg ResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                Gson gson = new Gson();
                // Same default-Gson route as the method above. The section taken is
                // userPasswordForgotResetMsg, while generatepasswordForgotSmscodeVerifyMsg reads
                // passwordForgotSmscodeVerifyResponseMsg, so each step's reply must go to its own
                // method.
                GallavoResponseMsg userPasswordForgotResponseMsg = gson.fromJson(response, GallavoResponseMsg.class);
                ResponseMsg = userPasswordForgotResponseMsg.userPasswordForgotResetMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return ResponseMsg;
    }

    //版本更新
    public static GallavoResponseMsg.ClientUpdateCheckResponseMsg generateClientUpdateCheckResponseMsg(String response) {
        GallavoResponseMsg.ClientUpdateCheckResponseMsg ResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                Gson gson = new Gson();
                // Third of the four default-Gson parses here. The local reuses the nested field's
                // name yet holds the whole envelope; only its clientUpdateCheckResponseMsg
                // section, typed ClientUpdateCheckResponseMsg, is returned.
                GallavoResponseMsg clientUpdateCheckResponseMsg = gson.fromJson(response, GallavoResponseMsg.class);
                ResponseMsg = clientUpdateCheckResponseMsg.clientUpdateCheckResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return ResponseMsg;
    }

    //用户登录
    public static GallavoResponseMsg.LoginResponseMsg generateMemberLoginResponseMsg(String response) {
        GallavoResponseMsg.LoginResponseMsg loginResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");

        } else {
            try {
                // Parse and field read happen in one expression through GsonUtils.json2Bean. If
                // the helper throws, or returns null so that the field access throws
                // NullPointerException, the assignment never runs and loginResponseMsg keeps its
                // initial null. Example: given a reply that fills only the login section, this
                // returns that LoginResponseMsg, while generateMemberRegisterResponseMsg on the
                // same text returns whatever the envelope holds in memberRegisterResponseMsg.
                loginResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).memberLoginResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return loginResponseMsg;
    }

    //用户注册
    public static GallavoResponseMsg.RegisterResponseMsg generateMemberRegisterResponseMsg(String response) {
        GallavoResponseMsg.RegisterResponseMsg registerResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads memberRegisterResponseMsg as RegisterResponseMsg. Each call parses the
                // text anew, so handing one reply to both this and the login method costs two full
                // parses rather than sharing a result.
                registerResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).memberRegisterResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return registerResponseMsg;
    }

    //三种验证码
    public static GallavoResponseMsg.PhoneCodeResponseMsg generateMemberPhoneCodeResponseMsg(String response) {
        GallavoResponseMsg.PhoneCodeResponseMsg phoneCodeResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads phoneCodeResponseMsg as PhoneCodeResponseMsg. This is a different envelope
                // section from getSmsCodeResponseMsg, read by generateGetSmsCodeResponseMsg
                // through a default Gson, so the two methods are not interchangeable for the same
                // reply.
                phoneCodeResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).phoneCodeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return phoneCodeResponseMsg;
    }

    //设置用户信息
    public static GallavoResponseMsg.UserOauthResponse generateMemberLoginInfoResponseMsg(String response) {

        GallavoResponseMsg.UserOauthResponse userOauthMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Returns the envelope's userOauthMsg typed UserOauthResponse. The section read is
                // fixed by that field, not by this method's name, so callers should match replies
                // to this method by the field.
                userOauthMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).userOauthMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return userOauthMsg;
    }
    //提现历史
    public static GallavoResponseMsg.WithdrawHistoryListMsgResponseMsg withdrawHistoryListMsgResponseMsg(String response) {

        GallavoResponseMsg.WithdrawHistoryListMsgResponseMsg withdrawHistoryListMsgResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // The local shares the method's name and holds the
                // withdrawHistoryListMsgResponseMsg section of type
                // WithdrawHistoryListMsgResponseMsg; no other method in this class reads that
                // section.
                withdrawHistoryListMsgResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).withdrawHistoryListMsgResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return withdrawHistoryListMsgResponseMsg;
    }
    //获取店员信息
    public static GallavoResponseMsg.ClerkLoginResponseMsg generateClerkLoginInfoResponseMsg(String response) {

        GallavoResponseMsg.ClerkLoginResponseMsg clerkLoginResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Takes clerkLoginResponseMsg as ClerkLoginResponseMsg. The clerk list is a
                // separate section, clerkListMsg, read by generateClerkListMsg, so list replies
                // belong to that method instead.
                clerkLoginResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).clerkLoginResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return clerkLoginResponseMsg;
    }


    // 生成二维码
    public static GallavoResponseMsg.CreatePayResponseMsg generateCreatePayResponseMsg(String response) {
        GallavoResponseMsg.CreatePayResponseMsg createPayResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Takes createPayResponseMsg as CreatePayResponseMsg. Other payment replies use
                // other sections: payResponseMsg in generateAliPayResponseMsg and
                // fastpayQueryResponseMsg in generateFastPayQueryResponseMsg.
                createPayResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).createPayResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return createPayResponseMsg;
    }

    /**
     * 删除店员信息
     */
    public static GallavoResponseMsg.ResponseMsg generateDeleteClerkResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg deleteClerkResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deleteClerkMsg and returns it under the base ResponseMsg type shared by
                // many delete and update methods here, so callers see only ResponseMsg members
                // unless they cast.
                deleteClerkResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deleteClerkMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return deleteClerkResponseMsg;
    }

    /**
     * 修改店员信息
     */
    public static GallavoResponseMsg.ResponseMsg generateUpdateClerkResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg updateClerkResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateClerkMsg, the counterpart of deleteClerkMsg above; both come back as
                // ResponseMsg, whereas adding a clerk returns its own AddClerkResponseMsg type
                // through generateAddClerkResponseMsg.
                updateClerkResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateClerkMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return updateClerkResponseMsg;
    }

    /**
     * 绑定银行卡
     */
    public static GallavoResponseMsg.ResponseMsg generateBindBankResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg updateBandResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // The local is named updateBandResponseMsg but holds the bindbankMsg section,
                // returned as ResponseMsg; the field, not the local's name, decides which part of
                // the envelope comes back.
                updateBandResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).bindbankMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return updateBandResponseMsg;
    }

    /**
     * 添加新菜品
     */
    public static GallavoResponseMsg.AddNewDishResponseMsg generateAddDishResponseMsg(String response) {
        GallavoResponseMsg.AddNewDishResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addDishesResponseMsg yet returns type AddNewDishResponseMsg.
                // generateUpdateDishResponseMsg returns the same type from
                // updateDishesResponseMsg, so add and edit replies share one result type but come
                // from different envelope fields.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addDishesResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 添加店员信息
     */
    public static GallavoResponseMsg.AddClerkResponseMsg generateAddClerkResponseMsg(String response) {
        GallavoResponseMsg.AddClerkResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Takes addClerkResponseMsg as AddClerkResponseMsg, unlike the delete and update
                // clerk sections, which come back as plain ResponseMsg.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addClerkResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 获取商家信息
     */
    public static GallavoResponseMsg.StoreResponseMsg generateStoreResponseMsg(String response) {
        GallavoResponseMsg.StoreResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads storeResponseMsg as StoreResponseMsg; the separate storeListResponseMsg
                // section, of type StoreListResponseMsg, is handled by
                // generatestoreListResponseMsg.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).storeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 检验改密码
     */
    public static GallavoResponseMsg.ResponseMsg generatepasswordForgotSmscodeVerifyMsg(String response) {
        GallavoResponseMsg.ResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads passwordForgotSmscodeVerifyResponseMsg as ResponseMsg. It and
                // generateuserPasswordForgotResponseMsg read different sections and parse by
                // different routes, json2Bean here and a default Gson there.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).passwordForgotSmscodeVerifyResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 银行卡查询
     */
    public static GallavoResponseMsg.CardBinQueryMsg generateCardBinQueryResponseMsg(String response) {
        GallavoResponseMsg.CardBinQueryMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Returns the cardBinQueryMsg section typed CardBinQueryMsg; bank list and branch
                // replies go through their own methods, which read getBankListResponseMsg and
                // bankBranchResponseMsg.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).cardBinQueryMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 查看订单
     */
    public static GallavoResponseMsg.FindOrderInfoListResponseMsg generateFindOrderListResponseMsg(String response) {
        GallavoResponseMsg.FindOrderInfoListResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findOrderInfoListResponseMsg as FindOrderInfoListResponseMsg.
                // generateOrderInfoListResponseMsg reads the same field with the same type, so for
                // one reply text both methods return equal content from separate parses.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findOrderInfoListResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 历史订单
     */
    public static GallavoResponseMsg.OrderInfosMsg generateOrderListResponseMsg(String response) {
        GallavoResponseMsg.OrderInfosMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads orderInfosMsg as OrderInfosMsg. generateAllUpdateOrderResponseMsg returns
                // the same type from allUpdateInfosMsg, so one result class serves two envelope
                // sections and a caller must pick the method by section.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).orderInfosMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 所有订单
     */
    public static GallavoResponseMsg.OrderInfosMsg generateAllUpdateOrderResponseMsg(String response) {
        GallavoResponseMsg.OrderInfosMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads allUpdateInfosMsg, not orderInfosMsg, though the return type is the same
                // OrderInfosMsg; swapping the two methods still compiles, so the compiler will not
                // catch a reply sent to the wrong one.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).allUpdateInfosMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 菜品销售
     */
    public static GallavoResponseMsg.FindDishesStatisticResponseMsg generateFindDishesStatisticResponseMsg(String response) {
        GallavoResponseMsg.FindDishesStatisticResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findDishesStatisticResponseMsg as FindDishesStatisticResponseMsg, the
                // first of five statistics methods in a row here; each of the five returns its own
                // result type.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findDishesStatisticResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 结算方式统计
     */
    public static GallavoResponseMsg.FindStatisticPaytypeResponseMsg findStatisticPaytypeResponseMsg(String response) {
        GallavoResponseMsg.FindStatisticPaytypeResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findStatisticPaytypeResponseMsg. This and the next three statistics
                // methods drop the generate prefix and are named after the very field they read.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findStatisticPaytypeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 菜品分类
     */
    public static GallavoResponseMsg.FindStatisticDishClassResponseMsg findStatisticDishClassResponseMsg(String response) {
        GallavoResponseMsg.FindStatisticDishClassResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findStatisticDishClassResponseMsg, a statistics section distinct from the
                // dish class list in dishClassesListByStoreNoMsg read by
                // generateDishClassListResponseMsg.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findStatisticDishClassResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 时段分析
     */
    public static GallavoResponseMsg.FindStatisticStoreHourResponseMsg findStatisticStoreHourResponseMsg(String response) {
        GallavoResponseMsg.FindStatisticStoreHourResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findStatisticStoreHourResponseMsg as FindStatisticStoreHourResponseMsg;
                // like its neighbours it returns the section exactly as parsed, with no reshaping
                // of the figures.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findStatisticStoreHourResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 日趋势统计
     */
    public static GallavoResponseMsg.FindStatisticStoreAmoutResponseMsg findStatisticStoreAmoutResponseMsg(String response) {
        GallavoResponseMsg.FindStatisticStoreAmoutResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findStatisticStoreAmoutResponseMsg with field and type names used exactly
                // as spelled; renaming the envelope field can change which JSON key Gson binds to
                // it.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findStatisticStoreAmoutResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 实名认证
     */
    public static GallavoResponseMsg.ResponseMsg realNameVerifyResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads realNameVerifyResponseMsg as ResponseMsg; the shop data and shop image
                // sections further down are separate fields returned by their own methods.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).realNameVerifyResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 修改订单
     */
    public static GallavoResponseMsg.ResponseMsg generateUpdateOrderInfoResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateOrderInfoResponseMsg. generateUpdateOrderResponseMsg reads a
                // different field, updateOrderResponseMsg, with the same ResponseMsg type, so the
                // compiler cannot tell the two apart.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateOrderInfoResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 添加外卖订单
     */
    public static GallavoResponseMsg.AddTradeOrderReResponseMsg generateAddTradeOrderResponseMsg(String response) {
        GallavoResponseMsg.AddTradeOrderReResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addTradeOrderReResponseMsg as AddTradeOrderReResponseMsg; the related
                // generateTradeOrderPayResponseMsg reads tradeOrderPayResponseMsg and returns
                // plain ResponseMsg.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addTradeOrderReResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 修改外卖订单
     */
    public static GallavoResponseMsg.ResponseMsg generateTradeOrderPayResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads tradeOrderPayResponseMsg and returns the base ResponseMsg, so only that
                // type's common members are visible to a caller without a cast.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).tradeOrderPayResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 添加入库信息
     */
    public static GallavoResponseMsg.AddDishesResponseMsg generateAddPredetermineResponseMsg(String response) {
        GallavoResponseMsg.AddDishesResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addPredetermineResponseMsg as AddDishesResponseMsg. That one type is also
                // returned for the attribute, table class, table, puncher, discount and take-over
                // sections, so it is the shared result of several replies.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addPredetermineResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 添加菜品分类
     */
    public static GallavoResponseMsg.AddNewDishesResponseMsg generateAddDishClassResponseMsg(String response) {
        GallavoResponseMsg.AddNewDishesResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addDishesClassResponseMsg as AddNewDishesResponseMsg, a type distinct from
                // both AddDishesResponseMsg and AddNewDishResponseMsg used elsewhere here despite
                // the similar names.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addDishesClassResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 添加口味信息
     */
    public static GallavoResponseMsg.AddDishesResponseMsg generateAddDishAttributeResponseMsg(String response) {
        GallavoResponseMsg.AddDishesResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addDishesAttributeResponseMsg as AddDishesResponseMsg. The attribute edit
                // and delete sections come back as plain ResponseMsg through
                // generateUpdateDishAttributeResponseMsg and
                // generateDeleteDishAttributeResponseMsg.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addDishesAttributeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 添加桌台分类信息
     */
    public static GallavoResponseMsg.AddDishesResponseMsg generateAddTableClassResponseMsg(String response) {
        GallavoResponseMsg.AddDishesResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addTableClassResponseMsg; the table class list, update and delete sections
                // have their own methods, with the list returned as
                // TableClassesListByStoreNoResponse.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addTableClassResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 添加桌台信息
     */
    public static GallavoResponseMsg.AddDishesResponseMsg generateAddTableResponseMsg(String response) {
        GallavoResponseMsg.AddDishesResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addTableResponseMsg as AddDishesResponseMsg, the same type as the table
                // class add above, so the result type alone does not show which of the two
                // sections it came from.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addTableResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 查询菜品分类列表信息
     */
    public static GallavoResponseMsg.DishClassesListByStoreNoResponse generateDishClassListResponseMsg(String response) {
        GallavoResponseMsg.DishClassesListByStoreNoResponse responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads dishClassesListByStoreNoMsg as DishClassesListByStoreNoResponse.
                // generateFindClassResponseMsg reads this very field but returns it under the
                // wider ResponseMsg type, which compiles only because this type is assignable to
                // ResponseMsg.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).dishClassesListByStoreNoMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 查询菜品列表信息
     */
    public static GallavoResponseMsg.DishesListByStoreNoResponse generateDishListResponseMsg(String response) {
        GallavoResponseMsg.DishesListByStoreNoResponse responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads dishesListByStoreNoMsg as DishesListByStoreNoResponse; the class list and
                // the dish list are separate sections, so each list reply must go to its own
                // method.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).dishesListByStoreNoMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 删除菜品分类信息
     */
    public static GallavoResponseMsg.ResponseMsg generateDeleteDishClassResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg deleteDishClassResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deleteDishesClassResponseMsg into a local named
                // deleteDishClassResponseMsg; it is the deletion counterpart of
                // generateUpdateDishClassResponseMsg, and both return ResponseMsg.
                deleteDishClassResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deleteDishesClassResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return deleteDishClassResponseMsg;
    }

    /**
     * 商铺资料认证
     */
    public static GallavoResponseMsg.ResponseMsg generateShopDataAuthResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg shopDataAuthResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads shopDataAuthResponseMsg as ResponseMsg. The shop image section,
                // shopImgAuthResponseMsg, is a separate field, so a data reply passed to the image
                // method does not return this section.
                shopDataAuthResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).shopDataAuthResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return shopDataAuthResponseMsg;
    }

    /**
     * 商铺图片认证
     */
    public static GallavoResponseMsg.ResponseMsg generateShopImgAuthResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg shopImgAuthResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads shopImgAuthResponseMsg; the five-image upload reply is yet another
                // section, fiveimagesUploadResponseMsg, read by generateFiveImagesResponseMsg.
                shopImgAuthResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).shopImgAuthResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return shopImgAuthResponseMsg;
    }


    /**
     * 删除口味信息
     */
    public static GallavoResponseMsg.ResponseMsg generateDeleteDishAttributeResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg deleteDishesAttributeResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deleteDishesAttributeResponseMsg as ResponseMsg;
                // removeAttriBucketResponseMsg reads a different field,
                // removeAttriBucketResponseMsg, so the two delete paths are not interchangeable.
                deleteDishesAttributeResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deleteDishesAttributeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return deleteDishesAttributeResponseMsg;
    }

    /**
     * 删除桌台分类
     */
    public static GallavoResponseMsg.ResponseMsg generateDeleteTableClassResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg deleteTableClassResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deleteTableClassResponseMsg; the table class add above returns
                // AddDishesResponseMsg, while this delete returns only ResponseMsg.
                deleteTableClassResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deleteTableClassResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return deleteTableClassResponseMsg;
    }

    /**
     * 删除桌台
     */
    public static GallavoResponseMsg.ResponseMsg generateDeleteTableResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg deleteTableResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deleteTableResponseMsg as ResponseMsg, the delete member of the table add,
                // update and delete methods in this class.
                deleteTableResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deleteTableResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return deleteTableResponseMsg;
    }

    /**
     * 删除入库单
     */
    public static GallavoResponseMsg.ResponseMsg generateDeleteredetermineResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg deletePredetermineResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deletePredetermineResponseMsg as ResponseMsg; the paired add section,
                // addPredetermineResponseMsg, comes back as AddDishesResponseMsg instead.
                deletePredetermineResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deletePredetermineResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return deletePredetermineResponseMsg;
    }

    /**
     * 校验机具
     */
    public static GallavoResponseMsg.BindPosResponseMsg generateBindKeyBoardResponseMsg(String response) {
        GallavoResponseMsg.BindPosResponseMsg bindPosResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads bindCodeKeyboardResponseMsg and returns it as BindPosResponseMsg; the
                // field, not the method or type name, fixes the section, and device binding uses
                // the separate bindDeviceResponseMsg.
                bindPosResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).bindCodeKeyboardResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return bindPosResponseMsg;
    }

    /**
     * 绑定码牌
     */
    public static GallavoResponseMsg.ResponseMsg generateBindDeviceResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg bindDeviceResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads bindDeviceResponseMsg as plain ResponseMsg, unlike the keyboard binding
                // above, which has its own BindPosResponseMsg type.
                bindDeviceResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).bindDeviceResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return bindDeviceResponseMsg;
    }

    /**
     * 获取门店列表
     */
    public static GallavoResponseMsg.StoreListResponseMsg generatestoreListResponseMsg(String response) {
        GallavoResponseMsg.StoreListResponseMsg storeListResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads storeListResponseMsg as StoreListResponseMsg; calling
                // generateStoreResponseMsg on the same reply parses it again but reads
                // storeResponseMsg instead.
                storeListResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).storeListResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return storeListResponseMsg;
    }

    /**
     * 绑定推送设置
     */
    public static GallavoResponseMsg.ResponseMsg generateBindGetuiResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg bindGetuiResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads bindGetuiResponseMsg as ResponseMsg; the result carries the reply only,
                // and this method itself sends or registers nothing.
                bindGetuiResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).bindGetuiResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return bindGetuiResponseMsg;
    }

    /**
     * 查询入库单信息
     */
    public static GallavoResponseMsg.PredetermineInfoListResponseMsg findPredetermineInfoListResponseMsg(String response) {
        GallavoResponseMsg.PredetermineInfoListResponseMsg predetermineInfoListResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findPredetermineInfoListResponseMsg as PredetermineInfoListResponseMsg;
                // the local drops the find prefix but holds the same section.
                predetermineInfoListResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findPredetermineInfoListResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return predetermineInfoListResponseMsg;
    }

    /**
     * 获取商户桌台分类列表请求
     */
    public static GallavoResponseMsg.TableClassesListByStoreNoResponse generateTableClassesListResponseMsg(String response) {
        GallavoResponseMsg.TableClassesListByStoreNoResponse tableClassesListByStoreNoResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads tableClassesListByStoreNoResponse, a field whose name ends in Response
                // rather than ResponseMsg, as TableClassesListByStoreNoResponse; the local adds
                // Msg but holds the same object.
                tableClassesListByStoreNoResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).tableClassesListByStoreNoResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return tableClassesListByStoreNoResponseMsg;
    }

    /**
     * 获取商户桌台列表请求
     */
    public static GallavoResponseMsg.TableListByStoreNoResponse generateTableListResponseMsg(String response) {
        GallavoResponseMsg.TableListByStoreNoResponse tableListByStoreNoResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads tableListByStoreNoResponse as TableListByStoreNoResponse; the table class
                // list is a separate section, so getting both lists takes two calls, each parsing
                // its text.
                tableListByStoreNoResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).tableListByStoreNoResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return tableListByStoreNoResponseMsg;
    }

    /**
     * 删除菜品
     *
     * @param response response
     * @return responseMsg
     */
    public static GallavoResponseMsg.ResponseMsg generateDeleteDishResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deleteDishesResponseMsg as ResponseMsg; dish add and edit return
                // AddNewDishResponseMsg, so the delete result is the one dish reply typed as plain
                // ResponseMsg.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deleteDishesResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 修改菜品分类
     */
    public static GallavoResponseMsg.ResponseMsg generateUpdateDishClassResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg updateDishesClassResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateDishesClassResponseMsg as ResponseMsg; dish class add, by contrast,
                // returns AddNewDishesResponseMsg from addDishesClassResponseMsg.
                updateDishesClassResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateDishesClassResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return updateDishesClassResponseMsg;
    }

    /**
     * 修改口味信息
     */
    public static GallavoResponseMsg.ResponseMsg generateUpdateDishAttributeResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg updateDishesAttributeResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateDishesAttributeResponseMsg; modifyAttriBucketResponseMsg is a
                // separate edit path that reads modifyAttriBucketResponseMsg and returns
                // AddAttriBucketResponseMsg.
                updateDishesAttributeResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateDishesAttributeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return updateDishesAttributeResponseMsg;
    }

    /**
     * 修改桌态分类
     */
    public static GallavoResponseMsg.ResponseMsg generateUpdateTableClassResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg updateTableClassResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateTableClassResponseMsg as ResponseMsg; table status changes use the
                // distinct updateTableStatusResponse section through updateTableStatusResponseMsg.
                updateTableClassResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateTableClassResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return updateTableClassResponseMsg;
    }

    /**
     * 修改桌台
     *
     * @param response response
     * @return responseMsg
     */
    public static GallavoResponseMsg.ResponseMsg generateUpdateTableResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg updateTableResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateTableResponseMsg as ResponseMsg, a different field from
                // updateTableStatusResponse, which has its own method and result type.
                updateTableResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateTableResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return updateTableResponseMsg;
    }

    /**
     * 生成订单
     */
    public static GallavoResponseMsg.AddOrderReResponseMsg generateAddOrderResponseMsg(String response) {
        GallavoResponseMsg.AddOrderReResponseMsg addOrderResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addOrderResponseMsg as AddOrderReResponseMsg; the trade order add above
                // uses the parallel AddTradeOrderReResponseMsg type from
                // addTradeOrderReResponseMsg.
                addOrderResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addOrderResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return addOrderResponseMsg;
    }

    /**
     * 桌态同步信息请求
     */
    public static GallavoResponseMsg.ETableSynRequestMsg generateSynRequestMsgResponseMsg(String response) {
        GallavoResponseMsg.ETableSynRequestMsg requestMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads eTableSynRequestMsg into a local named requestMsg; although the type is
                // called ETableSynRequestMsg, it is taken from the parsed reply like every other
                // section here.
                requestMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).eTableSynRequestMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return requestMsg;

    }

    /**
     * E桌台同步查询请求
     */
    public static GallavoResponseMsg.ETableSynQueryMsg generateSynQueryMsgResponseMsg(String response) {
        GallavoResponseMsg.ETableSynQueryMsg requestMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads eTableSynQueryMsg as ETableSynQueryMsg, a section separate from
                // eTableSynRequestMsg even though both methods use the local name requestMsg.
                requestMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).eTableSynQueryMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return requestMsg;

    }

    /**
     * 修改菜品
     *
     * @param response response
     */
    public static GallavoResponseMsg.AddNewDishResponseMsg generateUpdateDishResponseMsg(String response) {
        GallavoResponseMsg.AddNewDishResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateDishesResponseMsg and returns it as AddNewDishResponseMsg, the type
                // generateAddDishResponseMsg also returns, so code written for a dish add result
                // accepts an edit result too.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateDishesResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 修改订单信息
     *
     * @param response response
     * @return responseMsg
     */
    public static GallavoResponseMsg.ResponseMsg generateUpdateOrderResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg updateOrderResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateOrderResponseMsg as ResponseMsg; compare
                // generateUpdateOrderInfoResponseMsg, which reads updateOrderInfoResponseMsg with
                // the same return type.
                updateOrderResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateOrderResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return updateOrderResponseMsg;
    }

    /**
     * 获取商户所有员工列表请求
     */
    public static GallavoResponseMsg.ClerkListMsg generateClerkListMsg(String response) {
        GallavoResponseMsg.ClerkListMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads clerkListMsg as ClerkListMsg; the method name ends in Msg with no Response
                // part, but the parse path is the same json2Bean call.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).clerkListMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 方法名称:generateFindclassResponseMsg</br>
     * 方法概述:点菜查询菜品分组的方法</br>
     *
     * @param response 服务器端返回的请求信息
     * @return 返回ResponseMsg的消息包
     */
    public static GallavoResponseMsg.ResponseMsg generateFindClassResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg ResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads the same dishClassesListByStoreNoMsg field as
                // generateDishClassListResponseMsg but returns it as ResponseMsg, so a caller
                // needing the list contents must use that method or cast the result.
                ResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).dishClassesListByStoreNoMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return ResponseMsg;
    }

    /**
     * 方法名称:generateAliPayResponseMsg</br>
     * 方法概述:获取支付宝支付二维码地址</br>
     *
     * @param response 服务器端返回的请求信息
     * @return 返回ResponseMsg的消息包
     */
    public static GallavoResponseMsg.ResponseMsg generateAliPayResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg ResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads payResponseMsg as ResponseMsg; the method returns the section as parsed
                // and builds no code image or address from it itself.
                ResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).payResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return ResponseMsg;
    }

    /**
     * Reads fastpayQueryResponseMsg through json2Bean and returns it as plain ResponseMsg; it is
     * separate from createPayResponseMsg and payResponseMsg, so each payment reply goes to the
     * method that reads its section.
     */
    public static GallavoResponseMsg.ResponseMsg generateFastPayQueryResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg ResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                ResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).fastpayQueryResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return ResponseMsg;
    }

    /**
     * 获取银行分行信息
     */
    public static GallavoResponseMsg.BankBranchResponseMsg generateGetBankBranchResponseMsg(String response) {
        GallavoResponseMsg.BankBranchResponseMsg bankBranchResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads bankBranchResponseMsg as BankBranchResponseMsg.
                // generateBankBranchResponseMsg further down reads the same field with the same
                // type, so the two methods give equal results for the same reply.
                bankBranchResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).bankBranchResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return bankBranchResponseMsg;
    }

    /**
     * 获取银行列表
     */
    public static GallavoResponseMsg.GetBankListResponseMsg generateGetBankListResponseMsg(String response) {
        GallavoResponseMsg.GetBankListResponseMsg bankListResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads getBankListResponseMsg as GetBankListResponseMsg; the get prefix belongs
                // to the envelope field's name, which is read, not called.
                bankListResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).getBankListResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return bankListResponseMsg;
    }

    /**
     * 修改密码
     *
     * @param response response
     * @return responseMsg
     */
    public static GallavoResponseMsg.ResponseMsg generateAlterLoginPsdResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads getAlterLoginPsdResponseMsg, a field despite its get prefix, and returns
                // it as ResponseMsg; the pay password change uses the separate
                // getAlterPayPsdResponseMsg.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).getAlterLoginPsdResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 修改支付密码
     *
     * @param response response
     * @return responseMsg
     */
    public static GallavoResponseMsg.ResponseMsg generateAlterPayPsdResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads getAlterPayPsdResponseMsg as ResponseMsg, parallel to the login password
                // method above but from its own envelope field.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).getAlterPayPsdResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 查询分页信息
     */
    public static GallavoResponseMsg.QueryPagingResponseMsg generateQueryPagingResponseMsg(String response) {
        GallavoResponseMsg.QueryPagingResponseMsg responseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads getQueryPagingResponseMsg as QueryPagingResponseMsg; paging values inside
                // it are returned as parsed, with no checks on page numbers or sizes here.
                responseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).getQueryPagingResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return responseMsg;
    }

    /**
     * 方法名称:generateSignInResponseMsg</br>
     * 方法概述:用户登录</br>
     *
     * @param response 服务器端返回的请求信息
     * @return 返回ResponseMsg的消息包
     */
    public static GallavoResponseMsg.SignInResponseMsg generateSignInResponseMsg(String response) {
        GallavoResponseMsg.SignInResponseMsg ResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                Gson gson = new Gson();
                GallavoResponseMsg signInResponseMsg = gson.fromJson(response, GallavoResponseMsg.class);
                // Fourth and last default-Gson parse in this class. It reads signInResponseMsg as
                // SignInResponseMsg, a different field and type from the memberLoginResponseMsg
                // read by generateMemberLoginResponseMsg through json2Bean.
                ResponseMsg = signInResponseMsg.signInResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return ResponseMsg;
    }



    /****************************************************************************
     * 方法名称:generateOrderInfoListResponseMsg</br>
     * 方法概述:得到订单信息的方法</br>
     *
     * @param response 服务器端返回的请求信息
     * @return 返回FindOrderInfoListResponseMsg的消息包
     ****************************************************************************/
    public static GallavoResponseMsg.FindOrderInfoListResponseMsg generateOrderInfoListResponseMsg(String response) {
        GallavoResponseMsg.FindOrderInfoListResponseMsg FindOrderInfoListResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Same field, same type and same json2Bean route as
                // generateFindOrderListResponseMsg, so the two can be swapped without changing the
                // result.
                FindOrderInfoListResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findOrderInfoListResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FindOrderInfoListResponseMsg;
    }

    /**
     * 方法名称:generateFiveImagesResponseMsg</br>
     * 方法概述:得到五张图片的链接</br>
     */
    public static GallavoResponseMsg.ResponseMsg generateFiveImagesResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg FiveImagesUploadResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads fiveimagesUploadResponseMsg as ResponseMsg; the method checks no image
                // count, so whatever the reply lists is passed on unchanged.
                FiveImagesUploadResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).fiveimagesUploadResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FiveImagesUploadResponseMsg;
    }


    /**
     * 方法名称:generateBankBranchResponseMsg</br>
     * 方法概述:得到银行分行信息</br>
     */
    public static GallavoResponseMsg.BankBranchResponseMsg generateBankBranchResponseMsg(String response) {
        GallavoResponseMsg.BankBranchResponseMsg BankBranchResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Same field and type as generateGetBankBranchResponseMsg; each call parses
                // independently, so either method returns the bankBranchResponseMsg section of the
                // given reply.
                BankBranchResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).bankBranchResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return BankBranchResponseMsg;
    }

    /**
     * 方法名称:createSubResponseMsg</br>
     * 方法概述:创建子订单</br>
     */
    public static GallavoResponseMsg.CreateSubResponseMsg createSubResponseMsg(String response) {
        GallavoResponseMsg.CreateSubResponseMsg CreateSubResponseMsgresponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads createSubResponseMsg as CreateSubResponseMsg; the sub goods detail is the
                // separate subGoodsMsg section read by subGoodsResponseMsg.
                CreateSubResponseMsgresponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).createSubResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return CreateSubResponseMsgresponse;
    }

    /**
     * 方法名称:subGoodsResponseMsg</br>
     * 方法概述:得到subGoods</br>
     */
    public static GallavoResponseMsg.SubGoodsMsg subGoodsResponseMsg(String response) {
        GallavoResponseMsg.SubGoodsMsg SubGoodsResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads subGoodsMsg as SubGoodsMsg; the method name lacks the generate prefix used
                // in the first part of this class, but the steps are identical.
                SubGoodsResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).subGoodsMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return SubGoodsResponseMsg;
    }

    /**
     * 方法名称:orderMergeResponseMsg</br>
     * 方法概述:合并订单</br>
     */
    public static GallavoResponseMsg.OrderMergeMsg orderMergeResponseMsg(String response) {
        GallavoResponseMsg.OrderMergeMsg OrderMergeResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads orderMergeMsg as OrderMergeMsg; the merge detail query, merge number
                // lookup and merge deletion each read their own section through later methods.
                OrderMergeResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).orderMergeMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return OrderMergeResponseMsg;
    }

    /**
     * 方法名称:updateTableStatusResponseMsg</br>
     * 方法概述:修改桌态</br>
     */
    public static GallavoResponseMsg.UpdateTableStatusResponse updateTableStatusResponseMsg(String response) {
        GallavoResponseMsg.UpdateTableStatusResponse UpdateTableStatusResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateTableStatusResponse; the local is named like the type, which Java
                // allows because variables and types live in separate namespaces, and here the
                // type keeps its GallavoResponseMsg qualifier.
                UpdateTableStatusResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateTableStatusResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return UpdateTableStatusResponse;
    }

    /**
     * 方法名称:findOrderMergeJsonMsg</br>
     * 方法概述:查询订单合并的详情</br>
     */
    public static GallavoResponseMsg.FindOrderMergeJsonMsg findOrderMergeJsonMsg(String response) {
        GallavoResponseMsg.FindOrderMergeJsonMsg FindOrderMergeJsonResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findOrderMergeJsonMsg as FindOrderMergeJsonMsg; the method returns that
                // object as Gson built it and does no further parsing of its contents.
                FindOrderMergeJsonResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findOrderMergeJsonMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FindOrderMergeJsonResponseMsg;
    }

    /**
     * 方法名称:createOrderPaymentMsg</br>
     * 方法概述:创建结算</br>
     */
    public static GallavoResponseMsg.CreateOrderPaymentResponse createOrderPaymentMsg(String response) {
        GallavoResponseMsg.CreateOrderPaymentResponse CreateOrderPaymentResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads createOrderPaymentResponseMsg and returns it as
                // CreateOrderPaymentResponse, a type whose name drops Msg; the local keeps the
                // longer name.
                CreateOrderPaymentResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).createOrderPaymentResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return CreateOrderPaymentResponseMsg;
    }

    /**
     * 方法名称:deleteOrderMergeMsg</br>
     * 方法概述:删除合并订单</br>
     */
    public static GallavoResponseMsg.ResponseMsg deleteOrderMergeMsg(String response) {
        GallavoResponseMsg.ResponseMsg DeleteOrderMergeResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deleteOrderMergeResponseMsg as ResponseMsg; this reply is read apart from
                // closeOrderResponseMsg, which the close method below takes for both of its cases.
                DeleteOrderMergeResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deleteOrderMergeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return DeleteOrderMergeResponseMsg;
    }

    /**
     * 方法名称:closeOrderResponseMsg</br>
     * 方法概述:关闭订单</br>
     * 包含了处理 关闭订单和关闭合并订单的事件。
     */
    public static GallavoResponseMsg.ResponseMsg closeOrderResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg CloseOrderResponseMsgresponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // One field, closeOrderResponseMsg, serves both closing cases named in the doc
                // comment; the method has no branch, so it cannot tell from the reply which case
                // produced it.
                CloseOrderResponseMsgresponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).closeOrderResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return CloseOrderResponseMsgresponse;
    }

    /**
     * 方法名称:printInfoResponseMsg</br>
     * 方法概述:要打印的内容</br>
     */
    public static GallavoResponseMsg.PrintInfoResponseMsg printInfoResponseMsg(String response) {
        GallavoResponseMsg.PrintInfoResponseMsg PrintInfoResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads printInfoResponseMsg as PrintInfoResponseMsg; the two print
                // acknowledgements that follow read finishPrintResponseMsg and
                // finishSecondPrintResponseMsg instead.
                PrintInfoResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).printInfoResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return PrintInfoResponseMsg;
    }

    /**
     * 方法名称:finishPrintResponseMsg</br>
     * 方法概述:完成打印的回应</br>
     */
    public static GallavoResponseMsg.ResponseMsg finishPrintResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg finishPrintResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads finishPrintResponseMsg as ResponseMsg; the second print reply is a
                // separate field, so each acknowledgement must be parsed with its own method.
                finishPrintResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).finishPrintResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return finishPrintResponseMsg;
    }

    /**
     * 方法名称:finishSecondPrintResponseMsg</br>
     * 方法概述:打印的回应</br>
     */
    public static GallavoResponseMsg.ResponseMsg finishSecondPrintResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg finishSecondPrintResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads finishSecondPrintResponseMsg; its type matches that of
                // finishPrintResponseMsg, so the compiler will not flag a reply sent to the wrong
                // one of the two.
                finishSecondPrintResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).finishSecondPrintResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return finishSecondPrintResponseMsg;
    }

    /**
     * 方法名称:findOrderListByOrderNosResponseMsg</br>
     * 方法概述:合并订单请求回应</br>
     */
    public static GallavoResponseMsg.FindOrderListByOrderNosResponse findOrderListByOrderNosResponseMsg(String response) {
        GallavoResponseMsg.FindOrderListByOrderNosResponse FindOrderListByOrderNosResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findOrderListByOrderNosResponse as FindOrderListByOrderNosResponse; the
                // order list comes straight from the reply, with no filtering against any order
                // numbers the caller sent.
                FindOrderListByOrderNosResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findOrderListByOrderNosResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FindOrderListByOrderNosResponse;
    }

    /**
     * 方法名称:orderPayBySelfResponseMsg</br>
     * 方法概述:点餐人自己操作支付统一返回清单</br>
     */
    public static GallavoResponseMsg.ResponseMsg orderPayBySelfResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg OrderPayBySelfResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads orderPayBySelfResponse, a field whose name ends in Response, as plain
                // ResponseMsg; no pay type or amount is checked here.
                OrderPayBySelfResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).orderPayBySelfResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return OrderPayBySelfResponse;
    }

    /**
     * 方法名称:changeTableResponseMsg</br>
     * 方法概述:转台的回应</br>
     */
    public static GallavoResponseMsg.ResponseMsg changeTableResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg ChangeTableResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads changeTableResponse as ResponseMsg; the method reports only what the reply
                // holds and changes no table state itself.
                ChangeTableResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).changeTableResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return ChangeTableResponse;
    }

    /**
     * 方法名称:findOrderModelResponseMsg</br>
     * 方法概述:订单详情的请求</br>
     */
    public static GallavoResponseMsg.FindOrderModelResponse findOrderModelResponseMsg(String response) {
        GallavoResponseMsg.FindOrderModelResponse FindOrderModelResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findOrderModelResponseMsg as FindOrderModelResponse;
                // orderDetailResponseMsg, read by the orderDetailResponseMsg method, is a separate
                // section with its own OrderDetailResponseMsg type.
                FindOrderModelResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findOrderModelResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FindOrderModelResponse;
    }

    /**
     * 方法名称:refreshAttrsResponseMsg</br>
     * 方法概述:刷新桌台图的状态</br>
     */
    public static GallavoResponseMsg.ResponseMsg refreshAttrsResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg RefreshAttrsResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads refreshAttrsResponseMsg as ResponseMsg; the method triggers no refresh
                // itself and only hands back the parsed section.
                RefreshAttrsResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).refreshAttrsResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return RefreshAttrsResponse;
    }

    /**
     * 方法名称:queryTableSubOrderResponseMsg</br>
     * 方法概述:查询桌台子订单</br>
     */
    public static GallavoResponseMsg.QueryTableSubOrderResponseMsg queryTableSubOrderResponseMsg(String response) {
        GallavoResponseMsg.QueryTableSubOrderResponseMsg QueryTableSubOrderResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads queryTableSubOrderResponseMsg as QueryTableSubOrderResponseMsg, separate
                // from the createSubResponseMsg section read by createSubResponseMsg.
                QueryTableSubOrderResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).queryTableSubOrderResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return QueryTableSubOrderResponse;
    }

    /**
     * 方法名称:findOrdersByMergeNoResponseMsg</br>
     * 方法概述:找到多张订单</br>
     */
    public static GallavoResponseMsg.FindOrdersByMergeNoResponse findOrdersByMergeNoResponseMsg(String response) {
        GallavoResponseMsg.FindOrdersByMergeNoResponse FindOrdersByMergeNoResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findOrdersByMergeNoResponse as FindOrdersByMergeNoResponse; a reply
                // covering several orders still fills one envelope section, returned whole.
                FindOrdersByMergeNoResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findOrdersByMergeNoResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FindOrdersByMergeNoResponse;
    }

    /**
     * 方法名称:getPaySignResponseMsg</br>
     * 方法概述:获取签名</br>
     */
    public static GallavoResponseMsg.ResponseMsg getPaySignResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg GetPaySignResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads getPaySignResponseMsg as ResponseMsg; any signature in it is passed on as
                // the reply holds it, with no signing or checking in this method.
                GetPaySignResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).getPaySignResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return GetPaySignResponse;
    }

    /**
     * 方法名称:findOrderListByStoreResponseMsg</br>
     * 方法概述:找到店铺的订单</br>
     */
    public static GallavoResponseMsg.FindOrderListByStoreResponseMsg findOrderListByStoreResponseMsg(String response) {
        GallavoResponseMsg.FindOrderListByStoreResponseMsg FindOrderListByStoreResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findOrderListByStoreResponseMsg as FindOrderListByStoreResponseMsg; the
                // per-store order sum is a different section read by
                // findOrderSumByStoreResponseMsg at the end of the class.
                FindOrderListByStoreResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findOrderListByStoreResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FindOrderListByStoreResponse;
    }

    /**
     * 方法名称:createPayTypeResponseMsg</br>
     * 方法概述:创建支付方式</br>
     */
    public static GallavoResponseMsg.CreatePayTypeResponseMsg createPayTypeResponseMsg(String response) {
        GallavoResponseMsg.CreatePayTypeResponseMsg CreatePayTypeResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads createPayTypeResponseMsg as CreatePayTypeResponseMsg; the pay type remove,
                // query and modify methods that follow each read their own field.
                CreatePayTypeResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).createPayTypeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return CreatePayTypeResponse;
    }


    /**
     * 方法名称:removePayTypeResponseMsg</br>
     * 方法概述:移出支付方式</br>
     */
    public static GallavoResponseMsg.ResponseMsg removePayTypeResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg removePayTypeResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads removePayTypeResponseMsg as ResponseMsg; the local reuses the method's
                // name, which Java allows since locals and methods are looked up separately.
                removePayTypeResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).removePayTypeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return removePayTypeResponseMsg;
    }

    /**
     * 方法名称:queryPayTypeResponseMsg</br>
     * 方法概述:查询支付方式</br>
     */
    public static GallavoResponseMsg.QueryPayTypeResponseMsg queryPayTypeResponseMsg(String response) {
        GallavoResponseMsg.QueryPayTypeResponseMsg queryPayTypeResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads queryPayTypeResponseMsg as QueryPayTypeResponseMsg; besides the create
                // section it is the only pay type section with a type of its own, as remove and
                // modify return ResponseMsg.
                queryPayTypeResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).queryPayTypeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return queryPayTypeResponseMsg;
    }

    /**
     * 方法名称:modifyPayTypeResponseMsg</br>
     * 方法概述:修改支付方式</br>
     */
    public static GallavoResponseMsg.ResponseMsg modifyPayTypeResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg modifyPayTypeResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads modifyPayTypeResponseMsg as ResponseMsg, so its result shares a type with
                // removePayTypeResponseMsg and only the field read sets them apart.
                modifyPayTypeResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).modifyPayTypeResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return modifyPayTypeResponseMsg;
    }

    /**
     * 方法名称:enoughDishResponseMsg</br>
     * 方法概述:划菜请求</br>
     */
    public static GallavoResponseMsg.ResponseMsg enoughDishResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg EnoughDishResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads enoughDishResponseMsg as ResponseMsg; the local EnoughDishResponse is
                // capitalised like a type name but is an ordinary variable.
                EnoughDishResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).enoughDishResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return EnoughDishResponse;
    }

    /**
     * 方法名称:subReturnResponseMsg</br>
     * 方法概述:退菜请求的回应</br>
     */
    public static GallavoResponseMsg.ResponseMsg subReturnResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg SubReturnResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads subReturnResponse as ResponseMsg; the field name lacks the Msg ending used
                // by most sections, so it must be spelled exactly as the envelope declares it.
                SubReturnResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).subReturnResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return SubReturnResponse;
    }

    /**
     * 方法名称:addPuncherMessageResponseMsg</br>
     * 方法概述:添加点菜人信息</br>
     */
    public static GallavoResponseMsg.AddDishesResponseMsg addPuncherMessageResponseMsg(String response) {
        GallavoResponseMsg.AddDishesResponseMsg AddPuncherMessageResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addPuncherMessageResponse and returns it as AddDishesResponseMsg, the
                // shared add result type; the update and delete methods for this group return
                // ResponseMsg.
                AddPuncherMessageResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addPuncherMessageResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return AddPuncherMessageResponse;
    }

    /**
     * 方法名称:updatePuncherMessageResponseMsg</br>
     * 方法概述:更新点菜人信息</br>
     */
    public static GallavoResponseMsg.ResponseMsg updatePuncherMessageResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg UpdataPuncherMessageResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updatePuncherMessageResponse; the local is spelled
                // UpdataPuncherMessageResponse, and only the field spelling matters to what is
                // returned.
                UpdataPuncherMessageResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updatePuncherMessageResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return UpdataPuncherMessageResponse;
    }

    /**
     * 方法名称:deletePuncherMessageResponseMsg</br>
     * 方法概述:删除点餐人的信息</br>
     */
    public static GallavoResponseMsg.ResponseMsg deletePuncherMessageResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg DeletePuncherMessageResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deletePuncherMessageResponse as ResponseMsg, completing the add, update
                // and delete methods for this section group.
                DeletePuncherMessageResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deletePuncherMessageResponse;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return DeletePuncherMessageResponse;
    }

    /**
     * 方法名称:addStandardResponseMsg</br>
     * 方法概述:添加规格信息</br>
     */
    public static GallavoResponseMsg.AddStandardResponseMsg addStandardResponseMsg(String response) {
        GallavoResponseMsg.AddStandardResponseMsg AddStandardResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addStandardResponseMsg as AddStandardResponseMsg, a dedicated add type,
                // whereas several other add sections in this class come back as
                // AddDishesResponseMsg.
                AddStandardResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addStandardResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return AddStandardResponse;
    }

    /**
     * 方法名称:modifyStandardResponseMsg</br>
     * 方法概述:修改规格信息</br>
     */
    public static GallavoResponseMsg.ResponseMsg modifyStandardResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg ModifyStandardResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads modifyStandardResponseMsg as ResponseMsg; unlike
                // modifyAttriBucketResponseMsg, this modify reply does not reuse its add type.
                ModifyStandardResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).modifyStandardResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return ModifyStandardResponse;
    }

    /**
     * 方法名称:deleteStandardResponseMsg</br>
     * 方法概述:删除规格信息</br>
     */
    public static GallavoResponseMsg.ResponseMsg deleteStandardResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg DeleteStandardResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deleteStandardResponseMsg as ResponseMsg, the last of the three standard
                // sections, each kept in its own envelope field.
                DeleteStandardResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deleteStandardResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return DeleteStandardResponse;
    }

    /**
     * 方法名称:addDiscountResponseMsg</br>
     * 方法概述:添加优惠</br>
     */
    public static GallavoResponseMsg.AddDishesResponseMsg addDiscountResponseMsg(String response) {
        GallavoResponseMsg.AddDishesResponseMsg AddDiscountResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addDiscountResponseMsg as AddDishesResponseMsg; discount lookup and price
                // calculation use findDiscountByIdMsg and countDiscountPriceMsg with their own
                // types.
                AddDiscountResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addDiscountResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return AddDiscountResponse;
    }

    /**
     * 方法名称:deleteDiscountResponseMsg</br>
     * 方法概述:删除优惠</br>
     */
    public static GallavoResponseMsg.ResponseMsg deleteDiscountResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg deleteDiscountResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads deleteDiscountResponseMsg as ResponseMsg; the local keeps the method's
                // name, and the parse path is unchanged from the other delete methods.
                deleteDiscountResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).deleteDiscountResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return deleteDiscountResponseMsg;
    }

    /**
     * 方法名称:updateDiscountResponseMsg</br>
     * 方法概述:更新优惠</br>
     */
    public static GallavoResponseMsg.ResponseMsg updateDiscountResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg UpdateDiscountResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads updateDiscountResponseMsg as ResponseMsg, the same type as the delete
                // discount result, so only the chosen method fixes which section is read.
                UpdateDiscountResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).updateDiscountResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return UpdateDiscountResponse;
    }

    /**
     * 方法名称:findDiscountByIdMsg</br>
     * 方法概述:通过优惠Id来找到优惠</br>
     */
    public static GallavoResponseMsg.FindDiscountByIdMsg findDiscountByIdMsg(String response) {
        GallavoResponseMsg.FindDiscountByIdMsg FindDiscountByIdResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findDiscountByIdMsg as FindDiscountByIdMsg; the id the caller asked for is
                // not part of this method's input, so no match against it is made here.
                FindDiscountByIdResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findDiscountByIdMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FindDiscountByIdResponse;
    }

    /**
     * 方法名称:countDiscountPriceMsg</br>
     * 方法概述:计算使用优惠后的价格</br>
     */
    public static GallavoResponseMsg.CountDiscountPriceMsg countDiscountPriceMsg(String response) {
        GallavoResponseMsg.CountDiscountPriceMsg CountDiscountPriceResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads countDiscountPriceMsg as CountDiscountPriceMsg; the discounted price comes
                // from the reply, and no arithmetic on it happens in this method.
                CountDiscountPriceResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).countDiscountPriceMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return CountDiscountPriceResponse;
    }

    /**
     * 方法名称:addAttriBucketResponseMsg</br>
     * 方法概述:添加口味的回应</br>
     */
    public static GallavoResponseMsg.AddAttriBucketResponseMsg addAttriBucketResponseMsg(String response) {
        GallavoResponseMsg.AddAttriBucketResponseMsg AddAttriBucketResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addAttriBucketResponseMsg as AddAttriBucketResponseMsg; the modify method
                // below returns this same type from a different field.
                AddAttriBucketResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addAttriBucketResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return AddAttriBucketResponse;
    }

    /**
     * 方法名称:removeAttriBucketResponseMsg</br>
     * 方法概述:删除口味的回应</br>
     */
    public static GallavoResponseMsg.ResponseMsg removeAttriBucketResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg RemoveAttriBucketResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads removeAttriBucketResponseMsg as ResponseMsg; the removal result has no
                // dedicated type, unlike the add and modify results of the same section group.
                RemoveAttriBucketResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).removeAttriBucketResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return RemoveAttriBucketResponse;
    }

    /**
     * 方法名称:modifyAttriBucketResponseMsg</br>
     * 方法概述:修改口味</br>
     */
    public static GallavoResponseMsg.AddAttriBucketResponseMsg modifyAttriBucketResponseMsg(String response) {
        GallavoResponseMsg.AddAttriBucketResponseMsg ModifyAttriBucketResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads modifyAttriBucketResponseMsg but returns it as AddAttriBucketResponseMsg,
                // so add and modify results can flow into the same handling code.
                ModifyAttriBucketResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).modifyAttriBucketResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return ModifyAttriBucketResponse;
    }

    /**
     * 方法名称:bucketDetailResponseMsg</br>
     * 方法概述:要求菜品的详情</br>
     */
    public static GallavoResponseMsg.BucketDetailResponseMsg bucketDetailResponseMsg(String response) {
        GallavoResponseMsg.BucketDetailResponseMsg BucketDetailResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads bucketDetailResponseMsg as BucketDetailResponseMsg; the detail is whatever
                // the reply put in that section, with no defaults filled in here.
                BucketDetailResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).bucketDetailResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return BucketDetailResponse;
    }

    /**
     * 方法名称:orderDetailResponseMsg</br>
     * 方法概述:订单详情</br>
     */
    public static GallavoResponseMsg.OrderDetailResponseMsg orderDetailResponseMsg(String response) {
        GallavoResponseMsg.OrderDetailResponseMsg orderDetailResponseMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads orderDetailResponseMsg as OrderDetailResponseMsg; a reply meant for
                // findOrderModelResponseMsg fills a different field, so it must not be routed
                // here.
                orderDetailResponseMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).orderDetailResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return orderDetailResponseMsg;
    }

    /**
     * 方法名称:takeOverResponseMsg</br>
     * 方法概述:接受</br>
     */
    public static GallavoResponseMsg.AddDishesResponseMsg takeOverResponseMsg(String response) {
        GallavoResponseMsg.AddDishesResponseMsg TakeOverResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads takeOverResponseMsg and returns it as AddDishesResponseMsg, the type used
                // by several add sections, although this method reads no add field.
                TakeOverResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).takeOverResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return TakeOverResponse;
    }

    /**
     * 方法名称:handOverCheckResponseMsg</br>
     * 方法概述:确认交接班</br>
     */
    public static GallavoResponseMsg.HandOverCheckResponseMsg handOverCheckResponseMsg(String response) {
        GallavoResponseMsg.HandOverCheckResponseMsg HandOverCheckResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads handOverCheckResponseMsg as HandOverCheckResponseMsg; the hand-over reply
                // itself is the separate handOverResponseMsg, typed only as ResponseMsg.
                HandOverCheckResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).handOverCheckResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return HandOverCheckResponse;
    }

    /**
     * 方法名称:handOverResponseMsg</br>
     * 方法概述:交接班</br>
     */
    public static GallavoResponseMsg.ResponseMsg handOverResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg HandOverResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads handOverResponseMsg as ResponseMsg; calling it does not depend on the
                // check method having run, since each method parses only the text it is given.
                HandOverResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).handOverResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return HandOverResponse;
    }
    /**
     * 方法名称:addDinersResponseMsg</br>
     * 方法概述:就餐人数</br>
     */
    public static GallavoResponseMsg.AddDinerMsg addDinersResponseMsg(String response) {
        GallavoResponseMsg.AddDinerMsg DinerMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads addDinersResponseMsg as AddDinerMsg; the field name is plural, the type
                // singular, and the local is named DinerMsg.
                DinerMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).addDinersResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return DinerMsg;
    }
    /**
     * 方法名称:dinersListResponseMsg</br>
     * 方法概述:就餐人数列表</br>
     */
    public static GallavoResponseMsg.DinerListMsg dinersListResponseMsg(String response) {
        GallavoResponseMsg.DinerListMsg DinerlistMsg = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads dinerListMsg as DinerListMsg; the local name DinerlistMsg differs only in
                // case from the type name, which Java treats as a separate identifier.
                DinerlistMsg = GsonUtils.json2Bean(response, GallavoResponseMsg.class).dinerListMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return DinerlistMsg;
    }

    /**
     * 方法名称:findPayOtherCheckMsg</br>
     * 方法概述:查询是否有待验证的其他订单</br>
     */
    public static GallavoResponseMsg.FindPayOtherCheckMsg findPayOtherCheckMsg(String response) {
        GallavoResponseMsg.FindPayOtherCheckMsg FindPayOtherCheckResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findPayOtherCheckMsg as FindPayOtherCheckMsg; the method name equals the
                // field name, as with several methods in the later part of the class.
                FindPayOtherCheckResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findPayOtherCheckMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FindPayOtherCheckResponse;
    }

    /**
     * 方法名称:callUpDishResponseMsg</br>
     * 方法概述:叫起单品</br>
     */
    public static GallavoResponseMsg.ResponseMsg callUpDishResponseMsg(String response) {
        GallavoResponseMsg.ResponseMsg CallUpResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads callUpDishResponseMsg into the local CallUpResponse and returns it as
                // ResponseMsg; no dish state is changed here, only the reply section is handed
                // back.
                CallUpResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).callUpDishResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return CallUpResponse;
    }

    /**
     * 方法名称:findOrderSumByStoreResponseMsg</br>
     * 方法概述:总订单信息</br>
     */
    public static GallavoResponseMsg.FindOrderSumByStoreResponseMsg findOrderSumByStoreResponseMsg(String response) {
        GallavoResponseMsg.FindOrderSumByStoreResponseMsg FindOrderSumByStoreResponse = null;
        if (response == null) {
            LogUtils.e(TAG, "response is null");
        } else {
            try {
                // Reads findOrderSumByStoreResponseMsg as FindOrderSumByStoreResponseMsg; any
                // totals in it are passed on exactly as the reply holds them, with no summing in
                // this method.
                FindOrderSumByStoreResponse = GsonUtils.json2Bean(response, GallavoResponseMsg.class).findOrderSumByStoreResponseMsg;
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return FindOrderSumByStoreResponse;
    }

}
