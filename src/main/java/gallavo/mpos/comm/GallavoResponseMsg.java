/*
 * Maps the server's JSON replies onto plain Java objects through Gson's @SerializedName keys. The
 * outer object has one field per response key. A caller parses a whole reply into this class and
 * reads the one field that matches the request it sent; fields whose keys are absent stay null.
 * Most payload types extend ResponseMsg, so the caller can check isSuccess before reading the
 * data. Several response keys share one payload type. Apart from isSuccess and two toString
 * methods, every nested type only holds data.
 */
package gallavo.mpos.comm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.catering.db.dao.AttributeBucket;
import gallavo.mpos.catering.db.dao.Discount;
import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.OrderDiscountPar;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.catering.db.dao.OrderPaymentInfo;
import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.db.dao.Predetermine;
import gallavo.mpos.catering.db.dao.PrintInfo;

/**
 * Each public field below is filled only when its exact annotated key appears at the top level of
 * the parsed JSON. A reply with a single response key therefore leaves every other field null.
 */
public class GallavoResponseMsg {
    private static final String TAG = "GallavoResponseMsg";

    /**
     * Holds the status fields that most payload types inherit. All four are kept as raw text. The
     * textual success flag is not consulted by isSuccess, and sign is only carried here, never
     * checked.
     */
    public class ResponseMsg {
        public String result_code;
        public String success;
        public String result_code_msg;
        public String sign;

        /**
         * Accepts two result codes and nothing else. For example, "00" gives true, "803" gives
         * true, "01" gives false, and a missing result_code (null) gives false rather than
         * throwing.
         */
        public boolean isSuccess() {
            return result_code != null && ("00".equals(result_code) || "803".equals(result_code));
        }
    }

    /**
     * Used both for the member register reply and for the forgot-password SMS code reply.
     * Whichever of token, member and store the server includes is filled, and the rest stay null.
     */
    public class RegisterResponseMsg extends ResponseMsg {
        public Token token;
        public LoginMember member;
        public Store store;
    }

    /**
     * The list field has the same name as its element type, so its JSON key is literally
     * "ToCashOrderInfos". Inside this class the name resolves to the nested ToCashOrderInfos
     * below, not to the outer class of the same name.
     */
    public class WithdrawHistoryListMsgResponseMsg extends ResponseMsg {
        public List<ToCashOrderInfos> ToCashOrderInfos;
        public Paginator paginator;

        /**
         * Has the same seven text fields as the outer ToCashOrderInfos, so the same JSON parses
         * into either. Amounts and the two gmt timestamps stay unparsed strings.
         */
        public class ToCashOrderInfos {
            public String amount;
            public String arrive_amount;
            public String fee_amount;
            public String status;
            public String account;
            public String gmt_create;
            public String gmt_finished;
        }
    }

    /**
     * This key and the findOrderInfoListByStoreNo key both map to OrderInfosMsg, so either reply
     * yields a list of Order entities in order_model_json.
     */
    public @SerializedName("cn_gallavo_etable_findAllUpdateOrder_response") OrderInfosMsg allUpdateInfosMsg;
    /**
     * Clerk replies use keys without the cn_gallavo_etable prefix. Gson matches keys exactly, so
     * each prefix must appear as written.
     */
    public @SerializedName("merchant_saleclerk_add_response") AddClerkResponseMsg addClerkResponseMsg;
    public @SerializedName("cn_gallavo_etable_addDishesAttribute_response") AddDishesResponseMsg addDishesAttributeResponseMsg;
    public @SerializedName("cn_gallavo_etable_addDishes_response") AddNewDishResponseMsg addDishesResponseMsg;
    public @SerializedName("cn_gallavo_etable_dishClass_add_response") AddNewDishesResponseMsg addDishesClassResponseMsg;
    /**
     * The add-order-info and add-order replies both parse into AddOrderReResponseMsg, so in either
     * case the new number is read from order_no.
     */
    public @SerializedName("cn_gallavo_etable_addOrderInfo_response") AddOrderReResponseMsg addOrderReResponseMsg;
    public @SerializedName("cn_gallavo_etable_addOrder_response") AddOrderReResponseMsg addOrderResponseMsg;
    /**
     * AddDishesResponseMsg is shared by every reply that returns only a created id. Besides this
     * key, that covers table class, table, dish attribute, discount, takeOver and puncher message
     * replies.
     */
    public @SerializedName("cn_gallavo_etable_addPredetermine_response") AddDishesResponseMsg addPredetermineResponseMsg;
    public @SerializedName("cn_gallavo_etable_addTableClass_response") AddDishesResponseMsg addTableClassResponseMsg;
    public @SerializedName("cn_gallavo_etable_addTable_response") AddDishesResponseMsg addTableResponseMsg;
    public @SerializedName("cn_gallavo_etable_addTradeOrderInfo_response") AddTradeOrderReResponseMsg addTradeOrderReResponseMsg;
    /**
     * Add and modify bucket replies share AddAttriBucketResponseMsg, so both return the bucket
     * entity plus its attribute list. Removal returns status fields only.
     */
    public @SerializedName("cn_gallavo_etable_bucket_add_response") AddAttriBucketResponseMsg addAttriBucketResponseMsg;
    public @SerializedName("cn_gallavo_etable_bucket_findDetail_response") BucketDetailResponseMsg bucketDetailResponseMsg;
    public @SerializedName("cn_gallavo_etable_bucket_modify_response") AddAttriBucketResponseMsg modifyAttriBucketResponseMsg;
    public @SerializedName("cn_gallavo_etable_bucket_remove_response") ResponseMsg removeAttriBucketResponseMsg;
    /**
     * The change-table reply and the delete replies that follow carry only the ResponseMsg status
     * fields, so isSuccess is the whole result.
     */
    public @SerializedName("cn_gallavo_etable_changeTable_response") ResponseMsg changeTableResponse;
    public @SerializedName("cn_gallavo_etable_deleteDishesAttribute_response") ResponseMsg deleteDishesAttributeResponseMsg;
    public @SerializedName("cn_gallavo_etable_dishClass_remove_response") ResponseMsg deleteDishesClassResponseMsg;
    public @SerializedName("cn_gallavo_etable_deleteDishes_response") ResponseMsg deleteDishesResponseMsg;
    public @SerializedName("cn_gallavo_etable_deleteOrderMerge_response") ResponseMsg deleteOrderMergeResponseMsg;
    public @SerializedName("cn_gallavo_etable_deletePredetermine_response") ResponseMsg deletePredetermineResponseMsg;
    public @SerializedName("cn_gallavo_etable_deleteTableClass_response") ResponseMsg deleteTableClassResponseMsg;
    public @SerializedName("cn_gallavo_etable_deleteTable_response") ResponseMsg deleteTableResponseMsg;
    public @SerializedName("cn_gallavo_etable_dish_enough_response") ResponseMsg enoughDishResponseMsg;
    public @SerializedName("cn_gallavo_etable_dish_refreshAttrs_response") ResponseMsg refreshAttrsResponseMsg;
    public @SerializedName("cn_gallavo_etable_findDishesClassInfoListByStoreNo_response") DishClassesListByStoreNoResponse dishClassesListByStoreNoMsg;
    public @SerializedName("cn_gallavo_etable_findDishesInfoListByStoreNo_response") DishesListByStoreNoResponse dishesListByStoreNoMsg;
    public @SerializedName("cn_gallavo_etable_findOrderDetail_response") OrderDetailResponseMsg orderDetailResponseMsg;
    public @SerializedName("cn_gallavo_etable_findOrderList_response") FindOrderListByStoreResponseMsg findOrderListByStoreResponseMsg;
    public @SerializedName("cn_gallavo_etable_findOrderMerge_response") FindOrderMergeJsonMsg findOrderMergeJsonMsg;
    public @SerializedName("cn_gallavo_etable_findOrderModel_response") FindOrderModelResponse findOrderModelResponseMsg;
    public @SerializedName("cn_gallavo_etable_findOrderSum_response") FindOrderSumByStoreResponseMsg findOrderSumByStoreResponseMsg;
    public @SerializedName("cn_gallavo_etable_findOrderInfoListByStoreNo_response") OrderInfosMsg orderInfosMsg;
    /**
     * This key parses into FindOrderListByOrderNosResponse, which has the single order_model_json
     * list, not into the three-list FindOrderListByOrderNosResponseMsg declared further down.
     */
    public @SerializedName("cn_gallavo_etable_findOrderListByOrderNos_response") FindOrderListByOrderNosResponse findOrderListByOrderNosResponse;
    public @SerializedName("cn_gallavo_etable_findOrdersByMergeNo_response") FindOrdersByMergeNoResponse findOrdersByMergeNoResponse;
    public @SerializedName("cn_gallavo_etable_findPayOtherCheck_response") FindPayOtherCheckMsg findPayOtherCheckMsg;
    public @SerializedName("cn_gallavo_etable_findPredetermineInfoListByStoreNo_response") PredetermineInfoListResponseMsg findPredetermineInfoListResponseMsg;
    public @SerializedName("cn_gallavo_etable_findStatisticStoreAmout_response") FindStatisticStoreAmoutResponseMsg findStatisticStoreAmoutResponseMsg;
    public @SerializedName("cn_gallavo_etable_findStatisticStoreDishesClass_response") FindStatisticDishClassResponseMsg findStatisticDishClassResponseMsg;
    public @SerializedName("cn_gallavo_etable_findStatisticStoreDishes_response") FindDishesStatisticResponseMsg findDishesStatisticResponseMsg;
    public @SerializedName("cn_gallavo_etable_findStatisticStoreHour_response") FindStatisticStoreHourResponseMsg findStatisticStoreHourResponseMsg;
    public @SerializedName("cn_gallavo_etable_findStatisticStorePaytype_response") FindStatisticPaytypeResponseMsg findStatisticPaytypeResponseMsg;
    public @SerializedName("cn_gallavo_etable_findTableClassInfoListByStoreNo_response") TableClassesListByStoreNoResponse tableClassesListByStoreNoResponse;
    public @SerializedName("cn_gallavo_etable_findTableInfoListByStoreNo_response") TableListByStoreNoResponse tableListByStoreNoResponse;
    /**
     * The hand-over check returns a HandOver snapshot, while the hand-over action itself on the
     * next line returns only status fields.
     */
    public @SerializedName("cn_gallavo_etable_handOverCheck_response") HandOverCheckResponseMsg handOverCheckResponseMsg;
    public @SerializedName("cn_gallavo_etable_handOver_response") ResponseMsg handOverResponseMsg;
    public @SerializedName("cn_gallavo_etable_standard_add_response") AddStandardResponseMsg addStandardResponseMsg;
    public @SerializedName("cn_gallavo_etable_standard_delete_response") ResponseMsg deleteStandardResponseMsg;
    public @SerializedName("cn_gallavo_etable_standard_modify_response") ResponseMsg modifyStandardResponseMsg;
    public @SerializedName("cn_gallavo_etable_sub_callup_response") ResponseMsg callUpDishResponseMsg;
    public @SerializedName("cn_gallavo_etable_sub_create_response") CreateSubResponseMsg createSubResponseMsg;
    public @SerializedName("cn_gallavo_etable_sub_findWithGoods_response") SubGoodsMsg subGoodsMsg;
    /**
     * Two print-finished keys exist, one with the "finishedNi" suffix as written. Both carry
     * status fields only.
     */
    public @SerializedName("cn_gallavo_etable_sub_print_finishedNi_response") ResponseMsg finishSecondPrintResponseMsg;
    public @SerializedName("cn_gallavo_etable_sub_print_finished_response") ResponseMsg finishPrintResponseMsg;
    /**
     * The annotation and the field sit on separate lines but still form one annotated field. The
     * same holds for the next two declarations.
     */
    public @SerializedName("cn_gallavo_etable_sub_printInfo_response")
    PrintInfoResponseMsg printInfoResponseMsg;
    public @SerializedName("cn_gallavo_etable_sub_return_response")
    ResponseMsg subReturnResponse;
    public @SerializedName("cn_gallavo_etable_sub_summarize_response")
    QueryTableSubOrderResponseMsg queryTableSubOrderResponseMsg;
    public @SerializedName("cn_gallavo_merchant_diners_add_response") AddDinerMsg addDinersResponseMsg;
    public @SerializedName("cn_gallavo_merchant_diners_list_response") DinerListMsg dinerListMsg;
    public @SerializedName("cn_gallavo_etable_syn_query_response") ETableSynQueryMsg eTableSynQueryMsg;
    public @SerializedName("cn_gallavo_etable_syn_request_response") ETableSynRequestMsg eTableSynRequestMsg;
    public @SerializedName("cn_gallavo_etable_orderClose_response") ResponseMsg closeOrderResponseMsg;
    public @SerializedName("cn_gallavo_etable_updateDishesClass_response") ResponseMsg updateDishesClassResponseMsg;
    public @SerializedName("cn_gallavo_etable_updateDishesAttribute_response") ResponseMsg updateDishesAttributeResponseMsg;
    /**
     * Update and add dish replies share AddNewDishResponseMsg, so an update also yields id and
     * dishes_json when the server sends them.
     */
    public @SerializedName("cn_gallavo_etable_updateDishes_response") AddNewDishResponseMsg updateDishesResponseMsg;
    public @SerializedName("cn_gallavo_etable_updateOrderInfo_response") ResponseMsg updateOrderInfoResponseMsg;
    /**
     * The updatePredetermine reply is stored in a field named updateOrderResponseMsg. Code that
     * reads that reply must use this field.
     */
    public @SerializedName("cn_gallavo_etable_updatePredetermine_response") ResponseMsg updateOrderResponseMsg;
    public @SerializedName("cn_gallavo_etable_updateTableClass_response") ResponseMsg updateTableClassResponseMsg;
    public @SerializedName("cn_gallavo_etable_updateTableStatus_response") UpdateTableStatusResponse updateTableStatusResponse;
    public @SerializedName("cn_gallavo_etable_updateTable_response") ResponseMsg updateTableResponseMsg;
    public @SerializedName("gallavo_trade_async_pay_response") ResponseMsg payResponseMsg;
    public @SerializedName("gallavo_util_cardbin_query_response") CardBinQueryMsg cardBinQueryMsg;
    public @SerializedName("gallavo_util_bank_branch_get_response") BankBranchResponseMsg bankBranchResponseMsg;
    public @SerializedName("merchant_saleclerk_findList_response") ClerkListMsg clerkListMsg;
    public @SerializedName("merchant_saleclerk_login_response") ClerkLoginResponseMsg clerkLoginResponseMsg;
    public @SerializedName("gallavo_trade_order_create_response") CreatePayResponseMsg createPayResponseMsg;
    public @SerializedName("merchant_paytype_create_response") CreatePayTypeResponseMsg createPayTypeResponseMsg;
    public @SerializedName("merchant_saleclerk_remove_response") ResponseMsg deleteClerkMsg;
    public @SerializedName("gallavo_trade_quick_query_response") ResponseMsg fastpayQueryResponseMsg;
    public @SerializedName("cn_gallavo_etable_findOrderListForStatistic_response") FindOrderInfoListResponseMsg findOrderInfoListResponseMsg;
    public @SerializedName("gallavo_mpos_images_upload_response") ResponseMsg fiveimagesUploadResponseMsg;
    public @SerializedName("gallavo_user_loginpassword_update_response") ResponseMsg getAlterLoginPsdResponseMsg;
    public @SerializedName("gallavo_user_paypassword_update_response") ResponseMsg getAlterPayPsdResponseMsg;
    /**
     * This SMS code reply reuses RegisterResponseMsg, so token, member and store are present only
     * if the server includes them.
     */
    public @SerializedName("gallavo_user_password_forgot_smscode_get_response") RegisterResponseMsg getSmsCodeResponseMsg;
    /**
     * The member login and password-reset replies both parse into LoginResponseMsg, which adds
     * device, authenticate and term to the register shape.
     */
    public @SerializedName("merchant_member_login_response") LoginResponseMsg memberLoginResponseMsg;
    public @SerializedName("merchant_member_register_response") RegisterResponseMsg memberRegisterResponseMsg;
    public @SerializedName("merchant_paytype_modify_response") ResponseMsg modifyPayTypeResponseMsg;
    public @SerializedName("cn_gallavo_etable_addOrderMerge_response") OrderMergeMsg orderMergeMsg;
    public @SerializedName("cn_gallavo_etable_OrderPayBySelf_response") ResponseMsg orderPayBySelfResponse;
    public @SerializedName("gallavo_user_password_forgot_smscode_verify_response") ResponseMsg passwordForgotSmscodeVerifyResponseMsg;
    public @SerializedName("gallavo_smartpos_member_getActivationCode_response") PhoneCodeResponseMsg phoneCodeResponseMsg;
    public @SerializedName("merchant_paytype_query_response") QueryPayTypeResponseMsg queryPayTypeResponseMsg;
    public @SerializedName("gallavo_smartpos_member_realNameVerify_response") ResponseMsg realNameVerifyResponseMsg;
    public @SerializedName("merchant_paytype_remove_response") ResponseMsg removePayTypeResponseMsg;
    public @SerializedName("merchant_store_info_fullfill_response") ResponseMsg shopDataAuthResponseMsg;
    public @SerializedName("merchant_store_picture_fullfill_response") ResponseMsg shopImgAuthResponseMsg;
    public @SerializedName("gallavo_terminal_pos_signin_response") SignInResponseMsg signInResponseMsg;
    public @SerializedName("merchant_store_list_query_response") StoreListResponseMsg storeListResponseMsg;
    public @SerializedName("merchant_store_info_query_response") StoreResponseMsg storeResponseMsg;
    public @SerializedName("gallavo_trade_order_pay_response") ResponseMsg tradeOrderPayResponseMsg;
    public @SerializedName("merchant_saleclerk_refresh_response") ResponseMsg updateClerkMsg;
    public @SerializedName("gallavo_user_oauth_get_response") UserOauthResponse userOauthMsg;
    public @SerializedName("gallavo_user_password_forgot_reset_response") LoginResponseMsg userPasswordForgotResetMsg;
    /**
     * Besides the status fields, lists the tables that the update did not apply to. An absent list
     * stays null, not empty.
     */
    public class UpdateTableStatusResponse extends ResponseMsg {
        public List<ErrTableId> err_table_id;
    }
    /**
     * tableId is a primitive long, so a missing key reads as 0. unPrice stays raw text.
     */
    public class ErrTableId {
        public long tableId;
        public String unPrice;
    }

    /**
     * Binding the push client id returns status fields only.
     */
    public @SerializedName("gallavo_msg_etable_cid_bind_response")
    ResponseMsg bindGetuiResponseMsg;

    public @SerializedName("merchant_device_cipher_binding_response")
    BindPosResponseMsg bindCodeKeyboardResponseMsg;

    /**
     * The bound terminal's id and mac arrive under the key "context". The activation time is kept
     * as raw text.
     */
    public class BindPosResponseMsg extends ResponseMsg{
        public Terminal context;
        public String gmt_activation;
    }

    public class Terminal{
        public String terminal_id;
        public String terminal_mac;
    }

    public @SerializedName("merchant_member_device_binding_response") ResponseMsg bindDeviceResponseMsg;

    public @SerializedName("gallavo_mpos_get_paySgin_response") ResponseMsg getPaySignResponseMsg;

    /**
     * mpos客户端升级接口
     */
    public @SerializedName("gallavo_terminal_client_update_check_response")
    ClientUpdateCheckResponseMsg clientUpdateCheckResponseMsg;
    /**
     * Does not extend ResponseMsg: here success is a boolean and result_code an Integer, so the
     * "00"/"803" check does not apply to this reply.
     */
    public class ClientUpdateCheckResponseMsg{
        public String download_url;
        public String final_version;
        public boolean is_enforce_update;
        public boolean is_final_version;
        public String memo;
        public boolean success;
        public Integer result_code;

        /**
         * Returns the boolean success flag alone, ignoring result_code. If the key is missing, the
         * primitive defaults to false, so the method returns false.
         */
        public boolean isSuccess(){
            return success;
        }

        /**
         * Puts all seven fields on one line as name = value pairs, starting with result_code. Null
         * strings print as "null".
         */
        @Override
        public String toString() {
            return "result_code="+ result_code +
                    " success = " +success+
                    " download_url = " +download_url+
                    " final_version = " +final_version+
                    " is_enforce_update = " +is_enforce_update+
                    " is_final_version = " +is_final_version+
                    " memo = " +memo;
        }
    }

    /**
     * Withdrawal history pages arrive as WithdrawHistoryListMsgResponseMsg, whose list uses that
     * class's own nested ToCashOrderInfos.
     */
    public @SerializedName("gallavo_trade_tocash_querypaging_response") WithdrawHistoryListMsgResponseMsg
            withdrawHistoryListMsgResponseMsg;
    /**
     * 查询历史交易记录
     */
    public @SerializedName("gallavo_trade_user_accountreport_querypaging_response")
    QueryPagingResponseMsg getQueryPagingResponseMsg;
    /**
     * One page of account report rows, together with the paging counters that describe it.
     */
    public class QueryPagingResponseMsg extends ResponseMsg{
        public Paginator paginator;
        public List<Accountreports> accountreports;
    }
    /**
     * All three counters stay text, so callers must parse them before doing arithmetic. This type
     * serves account reports, withdrawal history and bank branch pages.
     */
    public class Paginator{
        public String page_size;
        public String page;
        public String items;
    }
    /**
     * Each row nests its amount and its resulting balance as separate objects, each holding an
     * amount string and a cent string.
     */
    public class Accountreports{
        public String trade_no;
        public String trade_type;
        public String trade_type_msg;
        public Amount amount;
        public Balance balance;
        public String account;
        public String summary;
        public String gmt_create;
    }
    /**
     * Balance and Amount have identical fields but remain distinct types, so the same JSON parses
     * into either one.
     */
    public class Balance{
        public String amount;
        public String cent;
    }
    public class Amount{
        public String amount;
        public String cent;
    }
    /**
     * Extends the amount/cent pair with centFactor and currency, all as text.
     */
    public class Amount2{
        public String amount;
        public String cent;
        public String centFactor;
        public String currency;
    }

    /**
     * Same shape as the withdrawal history reply, but its list elements are the outer
     * ToCashOrderInfos class.
     */
    public class QueryToCashResponseMsg extends ResponseMsg{
        public List<ToCashOrderInfos> ToCashOrderInfos;
        public Paginator paginator;
    }
    public class ToCashOrderInfos{
        public String amount;
        public String arrive_amount;
        public String fee_amount;
        public String status;
        public String account;
        public String gmt_create;
        public String gmt_finished;
    }

    public @SerializedName("cn_gallavo_etable_countDiscountPrice_response") CountDiscountPriceMsg countDiscountPriceMsg;
    /**
     * The computed discount figures are nested one level down, under
     * discount_price_count_model_json.
     */
    public class CountDiscountPriceMsg extends ResponseMsg{
        public DiscountCount discount_price_count_model_json;
    }
    public class DiscountCount{
        public String orderNo;
        public String storeNo;
        public String discountNo;
        public String orderPrice;
        /**
         * discountPrice and orderDiscountPrice are BigDecimal, so they need no text parsing for
         * exact arithmetic, while orderPrice stays a string.
         */
        public BigDecimal discountPrice;
        public BigDecimal orderDiscountPrice;
    }
    public @SerializedName("cn_gallavo_etable_discount_update_response") ResponseMsg updateDiscountResponseMsg;
    public @SerializedName("cn_gallavo_etable_discount_delete_response") ResponseMsg deleteDiscountResponseMsg;
    public @SerializedName("cn_gallavo_etable_discount_add_response") AddDishesResponseMsg addDiscountResponseMsg;
    public @SerializedName("cn_gallavo_etable_discount_find_response") FindDiscountByIdMsg findDiscountByIdMsg;
    /**
     * Returns the discount entity with the dishes and dish classes it applies to. Each link row
     * keeps its ids as text.
     */
    public class FindDiscountByIdMsg extends ResponseMsg{
        public Discount discount_json;
        public List<discountDish> discount_dish_json;
        public List<discountDishClass> discount_class_list_json;
    }
    /**
     * The lower-case type names are used exactly as declared. Each row links one dishId to one
     * discountId within a store.
     */
    public class discountDish{
        public String id;
        public String dishId;
        public String discountId;
        public String storeNo;
    }

    public class discountDishClass{
        public String id;
        public String classId;
        public String discountId;
        public String storeNo;
    }

    public @SerializedName("cn_gallavo_etable_createOrderPayment_response") CreateOrderPaymentResponse createOrderPaymentResponseMsg;
    /**
     * The created payment record arrives as an OrderPaymentInfo entity under order_pay_json.
     */
    public class CreateOrderPaymentResponse extends ResponseMsg{
        public OrderPaymentInfo order_pay_json;
    }

    public @SerializedName("gallavo_user_bankbind_update_nopic_response") ResponseMsg bindbankMsg;
    public @SerializedName("gallavo_user_cardbucket_cardlist_query_response") GetBankListResponseMsg getBankListResponseMsg;
    public class GetBankListResponseMsg extends ResponseMsg{
        /**
         * Despite its name, card_list holds a single card object of the type with the same name,
         * not a List.
         */
        public card_list card_list;
    }
    public class card_list{
        public String card_id;
        public String card_no;//银行卡号
        public String card_type;
        public String deposit_bank;//开户行
        public String id_number;
        public String member_name;
        public String member_no;
        public String memo;
        public String outlet_name;
        public String verify_status;
    }

    /**
     * A card-BIN lookup returns one CardBin with bank, card type and length details, all as text.
     */
    public class CardBinQueryMsg extends ResponseMsg {
        public CardBin card_bin;
    }

    public class CardBin {
        public String card_bin_len;
        public String card_bin_val;
        public String card_name;
        public String card_no_len;
        public String card_type;
        public String deposit_bank;
        public String issuer_bank_no;
    }

    public class AddDishesResponseMsg extends ResponseMsg {
        public String id;
    }

    /**
     * Adding a dish class returns the class name and class_id, not a bare id.
     */
    public class AddNewDishesResponseMsg extends ResponseMsg {
        public DishClass dish_class;
    }

    public class AddAttriBucketResponseMsg extends ResponseMsg{
        public AttributeBucket bucket;
        public List<Attribute> attribute_json;
    }

    /**
     * Has the same bucket and attribute data as the add/modify reply, plus class_str as raw text.
     */
    public class BucketDetailResponseMsg extends ResponseMsg {
        public AttributeBucket bucket;
        public List<Attribute> attribute_json;
        public String class_str;
    }

    /**
     * Dish add and update replies return the new id together with a DishJson carrying sort, flags
     * and limit fields.
     */
    public class AddNewDishResponseMsg extends ResponseMsg {
        public String id;
        public DishJson dishes_json;
    }

    public class AddStandardResponseMsg extends ResponseMsg {
        public Standard standard;
    }

    public class AddOrderReResponseMsg extends ResponseMsg {
        public String order_no;
    }

    public class AddTradeOrderReResponseMsg extends ResponseMsg {
        public String trade_no;
    }

    public class AddDinerMsg extends ResponseMsg {
        public Diner diners_info;
    }

    public class AddClerkResponseMsg extends ResponseMsg {
        public Clerk clerk;
    }

    public class TableListByStoreNoResponse extends ResponseMsg {
        /**
         * The key table_Info_json has an upper-case I. Gson matches case exactly, so the server
         * key must match it.
         */
        public List<Table> table_Info_json;
    }

    public class TableClassesListByStoreNoResponse extends ResponseMsg {
        public List<TableClass> table_class_info_json;
    }

    public class TableClass {
        public String id;
        public String store_no;
        public String table_class_name;
    }

    /**
     * Same shape as FindOrderListByStoreResponseMsg below: a list of Order entities plus
     * total_count as text.
     */
    public class FindOrderListResponse extends ResponseMsg {
        public List<Order> order_model_json;
        public String total_count;
    }

    public class FindOrderListByStoreResponseMsg extends ResponseMsg {
        public List<Order> order_model_json;
        public String total_count;
    }
    public class FindOrderSumByStoreResponseMsg extends ResponseMsg {
        public OrderSumModel order_sum_model_json;
    }
    /**
     * All twelve order summary figures, counts and money sums alike, arrive as strings and are not
     * parsed here.
     */
    public class OrderSumModel{
        public String orderCountNum;
        public String orderSumPrice;
        public String orderSumSales;
        public String orderSettlement;
        public String orderUnpay;
        public String orderReturnPrice;
        public String orderReturnPayed;
        public String sumSalesCount;
        public String settlementCount;
        public String unpayCount;
        public String returnPriceCount;
        public String returnPayedCount;
    }

    /**
     * Pairs a HandOver snapshot with the list of payments made through other channels.
     */
    public class FindPayOtherCheckMsg extends ResponseMsg{
        public HandOver handover_json;
        public List<OtherPayList> other_pay_list_json;
    }
    /**
     * The key gmtGreate is spelled exactly as the JSON sends it. amount stays text.
     */
    public class OtherPayList implements Serializable {
        public String payChannel;
        public String amount;
        public String gmtGreate;
    }

    /**
     * All three lists hold Order entities, including the pay-detail and merge lists.
     * order_merge_Json uses a capital J.
     */
    public class FindOrderListByOrderNosResponseMsg extends ResponseMsg {
        public List<Order> order_model_list_json;
        public List<Order> order_pay_detail_model_json;
        public List<Order> order_merge_Json;
    }

    /**
     * Unlike the type above, the merge here is a single OrderMerge and the pay details are
     * OrderDiscountPar rows. order_merge_Json keeps its capital J.
     */
    public class FindOrdersByMergeNoResponse extends ResponseMsg {
        public List<Order> order_model_list_json;
        public OrderMerge order_merge_Json;
        public List<OrderDiscountPar> order_pay_detail_model_json;
    }

    public class FindOrderInfoListResponseMsg extends ResponseMsg {
        public List<Orders> order_info_model_json;
    }

    /**
     * A flat order row for statistics with every field as text, including ids, prices and times.
     */
    public class Orders {
        public String addTime;
        public String deliverId;
        public String endDate;
        public String id;
        public String manageNo;
        public String memberNo;
        public String orderNo;
        public String payTime;
        public String payType;
        public String price;
        public String remark;
        public String sonOrder;
        public String startDate;
        public String storeNo;
        public String tableId;
        public String tradeNo;
        public String unprice;
    }

    public class FindOrderListByOrderNosResponse extends ResponseMsg {
        public List<Order> order_model_json;
    }

    public class FindOrderMergeJsonMsg extends ResponseMsg {
        public OrderMerge order_merge_json;
    }
    /**
     * One order together with its payment list and the merge it belongs to, if the server sends
     * one.
     */
    public class FindOrderModelResponse extends ResponseMsg{
        public Order order_model_json;
        public List<OrderPaymentInfo> order_payment_list_json;
        public OrderMerge order_merge_model_json;
    }
    public class DishesListByStoreNoResponse extends ResponseMsg {
        public List<Dish> dishes_json;
    }

    public class DishClassesListByStoreNoResponse extends ResponseMsg {
        public List<DishesClass> dishes_class_json;
    }

    /**
     * An order's full detail: its payments, its sub-orders and returned sub-orders. Each sub-order
     * carries its goods.
     */
    public class OrderDetailResponseMsg extends ResponseMsg {
        public Order order_model_json;
        public List<OrderPaymentInfo> order_payment_list_json;
        public List<Subs> order_sub_list_json;
        public List<OrderSubReturnJson> order_sub_return_json;
    }

    public class OrderInfosMsg extends ResponseMsg {
        public List<Order> order_model_json;
    }

    /**
     * forceFlag is a primitive int that reads 0 when absent, while tableStatus is an Integer that
     * stays null, so only the status can tell a missing value from zero.
     */
    public class Table {
        public String storeNo;
        public int forceFlag;
        public Integer tableStatus;
        public String tablePersonNum;
        public String tableRelPersonNum;
        public String tableClassId;
        public String msgType;
        public String id;
        public String manageNo;
        public String orderNo;
        public String tableName;
        public String forceTableIds;
    }

    public class CreatePayResponseMsg extends ResponseMsg {
        public Order order;
    }

    public class OrderMergeMsg extends ResponseMsg {
        /**
         * The merge number is returned both on its own and inside the OrderMerge entity.
         */
        public String order_merge_no;
        public OrderMerge order_merge_json;
    }
    public class OrderDetails {
        public String id;
        public String name;
        public String count;
        public String price;
        public String memo;
        public String memberNo;
    }

    public class PredetermineInfoListResponseMsg extends ResponseMsg {
        public List<Predetermine> predetermine_info_json;
    }

    /**
     * Summarises a table: its merge, the orders under it and all of their sub-orders.
     */
    public class QueryTableSubOrderResponseMsg extends ResponseMsg {
        public OrderMerge merge;
        public List<Order> orders;
        public List<Subs> subs;
    }

    public class ReturnReason {
        public String order_no;
        public String reason;
        public String sub_id;
        public String return_id;
        public String return_price;
    }

    /**
     * Inherits every Subs field, so one JSON object carries the sub-order's data and, beside it,
     * its return_reason.
     */
    public class OrderSubReturnJson extends Subs {
        public ReturnReason return_reason;
    }

    /**
     * One sub-order batch. Its goods are OrderDish entities, while price, counts and print_num
     * stay text.
     */
    public class Subs {
        public String gmt_create;
        public String id;
        public String order_no;
        public String total_price;
        public String create_channel;
        public String pay_status;
        public String operator_id;
        public String print_num;
        public List<OrderDish> goods;
        public String operator_name;
        public String goods_num;
        public String memo;
        public String sub_type;
    }

    /**
     * Creating a sub-order returns the new Sub header and the list of dishes involved.
     */
    public class CreateSubResponseMsg extends ResponseMsg {
        public List<Dish> dishes;
        public Sub sub;
    }

    public class Sub {
        public String gmt_create;
        public String id;
        public String order_no;
        public String total_price;
    }

    public class DishesClass {
        public String id;
        public String dishesClassName;
        public String store_no;
    }

    public class FindStatisticStoreAmoutResponseMsg extends ResponseMsg {
        public List<StoreAmountsStatistic> statistic_store_amounts_json;
    }

    public class StoreAmountsStatistic {
        public String amount;
        public String date;
    }

    public class FindDishesStatisticResponseMsg extends ResponseMsg {
        public List<DishStatistic> statistic_store_dishes_json;
    }

    public class DishStatistic {
        public String dishesName;
        public String count;
        public String price;
    }

    public class FindStatisticDishClassResponseMsg extends ResponseMsg {
        public List<DishesClassStatistic> statistic_store_dishes_class_json;
    }

    public class DishesClassStatistic {
        public String dishesClassName;
        public String amount;
    }

    /**
     * The hourly figures arrive as one object with a fixed field per hour, not as a list.
     */
    public class FindStatisticStoreHourResponseMsg extends ResponseMsg {
        public StoreHourStatistic statistic_store_hour_model;
    }

    public class FindStatisticPaytypeResponseMsg extends ResponseMsg {
        public List<PayTypeStatistic> statistic_store_paytype_json;
    }

    /**
     * Takes all three values through its only constructor, so it can also be built in code. The
     * key "amout" is spelled as the server sends it.
     */
    public class PayTypeStatistic {
        public PayTypeStatistic(String amout, String count, String payType) {
            this.amout = amout;
            this.count = count;
            this.payType = payType;
        }

        public String amout;
        public String count;
        public String payType;
    }

    /**
     * Fourteen hour slots from eight in the morning to nine at night, declared in alphabetical
     * order rather than time order.
     */
    public class StoreHourStatistic {
        public String hour_am_eight;
        public String hour_am_eleven;
        public String hour_am_nine;
        public String hour_am_ten;
        public String hour_am_twelve;
        public String hour_pm_eight;
        public String hour_pm_five;
        public String hour_pm_four;
        public String hour_pm_nine;
        public String hour_pm_one;
        public String hour_pm_seven;
        public String hour_pm_six;
        public String hour_pm_three;
        public String hour_pm_two;
    }

    public class Standard {
        public String standard;
        public String accuracy;
        public String standard_id;
    }

    public class DishClass {
        public String name;
        public String class_id;
    }

    /**
     * Keys mix snake_case and camelCase (dinersNo), and each must match the server exactly. id is
     * a primitive int, so it reads 0 when absent.
     */
    public class Diner {
        public int id;
        public String store_no;
        public String channel;
        public String name;
        public String sex;
        public String phone;
        public String alias;
        public String open_id;
        public String member_no;
        public String clerk;
        public String dinersNo;
        public String diners_ext_no;
    }

    public class DinerListMsg extends ResponseMsg {
        /**
         * The diner page is nested one level down: diner_list holds both the diners and their
         * paginator.
         */
        public DinerList diner_list;
    }

    public class DinerList {
        public List<Diner> diners;
        public Paginators paginator;
    }

    public class StoreInfos {
        public String store_no;
        public String store_name;
    }

    /**
     * Unlike Paginator, this type counts pages and rows with page_count, page_index, page_size and
     * row_count, all as text.
     */
    public class Paginators {
        public String page_count;
        public String page_index;
        public String page_size;
        public String row_count;
    }

    public class Clerk {
        public String id;
        public String clerk_account;
        public String store_no;
        public String clerk_no;
        public String clerk_name;
        public String clerk_phone;
        public String clerk_role_name;
        public String clerk_authority;
        public String status;
        public String memo;
        public String gmt_create;
        public String gmt_modify;
        public String clerk_address;
    }

    public class ClerkListMsg extends ResponseMsg {
        public List<Clerk> clerks;
    }

    /**
     * A clerk login returns the access token, the clerk profile and the terminal identifiers.
     */
    public class ClerkLoginResponseMsg extends ResponseMsg {
        public Token token;
        public Clerk clerk;
        public Terminals term;
    }

    public class HandOverCheckResponseMsg extends ResponseMsg {
        public HandOver handover_json;
    }

    /**
     * Every hand-over figure, cash and per-channel totals alike, is text. Paging fields travel in
     * the same object.
     */
    public class HandOver implements Serializable{
        private static final long serialVersionUID = 1L;
        public String allBusiness;
        public String allGap;
        public String allHandover;
        public String cashBusiness;
        public String cashGap;
        public String cashHandover;
        public String cashStart;
        public String currentPage;
        public String endTime;
        public String gmtCreate;
        public String gmtHandover;
        public String handoverStatus;
        public String id;
        public String manageName;
        public String manageNo;
        public String pageSize;
        public String payAli;
        public String payCard;
        public String payOther;
        public String payWechart;
        public String remark;
        public String startPage;
        public String startTime;
        public String storeNo;
        public String totalSize;
    }

    /**
     * A slim dish row with discount flags and price as text. It differs from the DishJson returned
     * by dish add and update.
     */
    public class Dish {
        public String id;
        public String storeNo;
        public String dishesName;
        public String discountFlag;
        public String dishesClassId;
        public String flag;
        public String discountPrice;
        public String discountSort;
    }

    public class StoreResponseMsg extends ResponseMsg {
        public Store store_info;
    }

    public class StoreListResponseMsg extends ResponseMsg {
        public List<Store> stores;
    }

    public class PrintInfoResponseMsg extends ResponseMsg {
        public List<PrintInfo> info;
    }

    public class UserOauthResponse extends ResponseMsg {
        public Member member;
        public Authenticate authenticate;
    }

    /**
     * The three key strings and their three check values are carried as received. Nothing is
     * derived or verified here.
     */
    public class SignInResponseMsg extends ResponseMsg {
        public String tmkTakKey;
        public String tmkPinKey;
        public String tmkMacKey;
        public String macCheckValue;
        public String pinCheckValue;
        public String trackCheckValue;
    }

    public class BankBranchResponseMsg extends ResponseMsg {
        public Paginator paginator;
        public List<Branch> branchs;
    }

    public class Branch {
        public String code;
        public  String name;
        public String address;
        public String tel;
    }

    public class Authenticate {
        public String status_msg;
        public String status;
        public String bank_state;
        public String bank_state_msg;
    }

    public class Member {
        public String name;
        public String phone;
        public String card_no;
        public String amount;
        public String to_cash_amount;
        public String bank_name;
        public String member_no_mobile;
    }

    public class QueryPayTypeResponseMsg extends ResponseMsg {
        public List<PayType> paytypes;
    }

    public class PayTypeListResponse extends ResponseMsg {
        public List<PayType> paytypes;
    }

    public class CreatePayTypeResponseMsg extends ResponseMsg {
        public Pay pay;
    }

    public class Pay {
        public String pay_name;
        public String store_no;
        public String pay_id;
    }

    /**
     * A superset of RegisterResponseMsg that adds device, authenticate and term. Any of them may
     * stay null if the server omits it.
     */
    public class LoginResponseMsg extends ResponseMsg {
        public Token token;
        public LoginMember member;
        public Store store;
        public Device device;
        public Authenticate authenticate;
        public Terminals term;
    }

    public class Token {
        public String access_token;
        public String token_type;
        public String expires_in;

        /**
         * Prints access_token, expires_in and token_type, in that order, as one line.
         */
        @Override
        public String toString() {
            return " access_token=" + access_token +
                    " expires_in=" + expires_in +
                    " token_type=" + token_type;
        }
    }

    public class Device {
        public String device_type;
        public String device_no;
    }

    /**
     * auth_flag is a primitive int, so a store object without it reads as 0.
     */
    public class Store implements Serializable{
        public String store_no;
        public String store_name;
        public String store_address;
        public int auth_flag;
    }

    public class LoginMember{
        public String amount;
        public String member_name;
        public String id_no;
        public String member_no;
        public String phone;
    }

    public class Terminals{
        public String term_id;
        public String pos_id;
        public String term_mac;
    }

    public class PhoneCodeResponseMsg extends ResponseMsg {
        public String activation_code;
    }

    public class ETableSynQueryMsg extends ResponseMsg {
        public Synchronization synchronization;
    }

    public class ETableSynRequestMsg extends ResponseMsg {
        public Synchronization synchronization;
    }

    /**
     * Both the query and the request sync replies share this record. The key "MD5" is upper-case
     * as written.
     */
    public class Synchronization {
        public String id;
        public String store_no;
        public String file_name;
        public String token;
        public String status;
        public String MD5;
        public String memo;
    }

    public class SubGoodsMsg extends ResponseMsg {
        public List<Subs> subs;
    }

    /**
     * A dish line with price, original price and quantity as text, plus its attribute string.
     */
    public class Goods {
        public String id;
        public String class_id;
        public String store_no;
        public String dish_name;
        public String price;
        public String original_price;
        public String dish_id;
        public String quantity;
        public String type;
        public String memo;
        public String attribute;
    }

    /**
     * The take-over reply returns only an id, through AddDishesResponseMsg.
     */
    public @SerializedName("cn_gallavo_etable_takeOver_response")
    AddDishesResponseMsg takeOverResponseMsg;

    /**
     * Adding a puncher message returns its new id, while update and delete return status fields
     * only.
     */
    public @SerializedName("cn_gallavo_etable_addPuncherMessage_response")
    AddDishesResponseMsg addPuncherMessageResponse;
    public @SerializedName("cn_gallavo_etable_updatePuncherMessage_response")
    ResponseMsg updatePuncherMessageResponse;
    public @SerializedName("cn_gallavo_etable_deletePuncherMessage_response")
    ResponseMsg deletePuncherMessageResponse;

    /**
     * Returned in dishes_json by dish add and update. Sort order, limit and flags all stay text.
     */
    public class DishJson {
        public String id;
        public String dishesSort;
        public String flag;
        public String alphabetCN;
        public String limitNumber;
        public String discountFlag;

    }

}
