/*
 * Builds the request objects for the app's remote calls. A caller creates one builder and calls
 * one of its factory methods with that call's values. The method returns a GallavoMsg whose params
 * already hold a "method" name and the call's fields. The constructor reads the terminal id and
 * MAC from shared preferences once, takes device number and app version from Constant, and creates
 * one AsyncHttpClient that every message from this builder receives. Some messages use that
 * construction-time snapshot of the terminal values and others read the preferences again when
 * they are created, so the two can differ if the stored values change in between.
 */
package gallavo.mpos.comm;

import com.google.gson.Gson;
import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.loopj.android.http.AsyncHttpClient;

import gallavo.mpos.util.GsonUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;

/**
 * Factory for GallavoMsg requests. Each public method creates one inner message class, which fills
 * params with a fixed "method" name plus that call's fields. The message classes are inner, not
 * static, so they can only be created through a builder instance. That is how they read the
 * builder's device_no, app_key, app_version, termId and termMac.
 */
public class GallavoMsgBuilder {
	/**
	 * Terminal id captured once by the constructor. MposActivate, PayOrderMsg, QueryPagingMsg,
	 * TradeOrderDetailMsg and the fifteen-argument TradeOrderPay constructor read it through
	 * GallavoMsgBuilder.this, so a term_id stored after this builder was made does not reach those
	 * messages.
	 */
	private String termId;
	/**
	 * Terminal MAC captured once by the constructor. It is read by the same snapshot-based
	 * messages as termId, and also by UploadPicture, which sends term_mac without any term_id.
	 */
	private String termMac;
	/**
	 * Device number copied from Constant. BindCodeKeyboard, BindDevice, BindGeTuiMsg,
	 * ClerkLoginMsg, LoginMsg and RegisterMsg send it as device_no, so the caller never passes it.
	 */
	private String device_no;
	/**
	 * Sent as app_version only by LoginMsg and RegisterMsg.
	 */
	private String app_version;
	/**
	 * Sent as app_key only by LoginMsg and RegisterMsg. Every other message leaves app_key out of
	 * its own params.
	 */
	private String app_key;
	/**
	 * One client per builder. Each factory method passes it to the message constructor, which
	 * hands it to GallavoMsg through super(client), so all messages from one builder share its
	 * settings.
	 */
	private AsyncHttpClient client;

	/**
	 * Runs on the caller's thread and reads preferences at that moment. Each new builder takes a
	 * fresh snapshot of term_id and term_mac, while a builder that is kept and reused keeps the
	 * older values for its snapshot-based messages.
	 */
	public GallavoMsgBuilder() {
		// Fall back to placeholder terminal id and MAC when none have been stored yet
		this.termId = ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") );
		// Uses the same empty test as term_id. getSharedPreString is called once for the check and
		// again for the value, so a non-empty stored MAC is read twice here.
		this.termMac = ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") );

		// Fixed string assigned here and never changed afterwards. Only LoginMsg and RegisterMsg
		// copy it into params.
		this.app_key = "YOUR_APP_KEY";
		// Copies the reference held by Constant at construction time. If Constant.device_no is
		// later reassigned, this builder and its messages keep the earlier value.
		this.device_no = Constant.device_no;
		this.app_version = Constant.app_version;

		// A new client is made for each builder, so two builders never share a client or its
		// timeout setting.
		this.client = new AsyncHttpClient();
		// The timeout is set once, before any message is created. Every message built afterwards
		// receives this same configured client.
		this.client.setTimeout(30);
	}


	/**
	 * Needs no stored state. The message carries just the method name and the version string given
	 * here.
	 */
	public GallavoMsg buildClientUpdateCheck(String version) {
		return new ClientUpdateCheck(this.client, version);
	}

	/**
	 * device_no is not a parameter here. BindGeTuiMsg takes it from the builder and sends it next
	 * to the caller's client_id, device_type, member_no, plant and store_no.
	 */
	public GallavoMsg buildBindGeTuiMsg(String client_id, String device_type, String member_no, String plant, String store_no) {
		return new BindGeTuiMsg(this.client, client_id, device_type, member_no, plant, store_no);
	}

	/**
	 * The card values pass to PayOrderMsg in the same order. That class uses the builder's termId
	 * and termMac snapshot and puts encMacKey into CardInfo as encWorkingKey.
	 */
	public GallavoMsg buildPayOrderMsg(String pay_channel, String trade_no, String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encTrackKey, String encMacKey, String encPinKey) {
		return new PayOrderMsg(this.client, pay_channel, trade_no, ksn, cardNo, encPin, track, icdata, cardSeqNo, encTrack2, encTrack3, encTrackKey, encMacKey, encPinKey);
	}

	/**
	 * Arguments keep the order ResetPasswordMsg expects: code, password, member_no. The member
	 * number goes out under the key member_id.
	 */
	public GallavoMsg buildResetPasswordMsg(String code, String password, String member_no) {
		return new ResetPasswordMsg(this.client, code, password, member_no);
	}

	/**
	 * member_no is sent under the key member_id, the same key used by the verify and reset steps
	 * of this flow.
	 */
	public GallavoMsg buildGetSmsCodeMsg(String member_no) {
		return new GetSmsCodeMsg(this.client, member_no);
	}

	/**
	 * Code first, then member number. Both go into VerifySmsCodeMsg, which again uses member_id as
	 * the key.
	 */
	public GallavoMsg buildVerifySmsCodeMsg(String code, String member_no) {
		return new VerifySmsCodeMsg(this.client, code, member_no);
	}

	/**
	 * The caller gives only the card details. The member number is read from the memberNo
	 * preference at call time and becomes login_id in BindBankCardMsg.
	 */
	public GallavoMsg buildBindBankcardMsg(String bank_name, String card_no, String card_holder) {
		return new BindBankCardMsg(this.client, bank_name, card_no, card_holder, SharedPreferencesUtils.getSharedPreString("memberNo"));
	}

	/**
	 * phoneNumber is sent as member_no. LoginMsg adds app_key, app_version and device_no from the
	 * builder.
	 */
	public GallavoMsg buildLoginMsg(String phoneNumber, String password) {
		return new LoginMsg(this.client, phoneNumber, password);
	}

	/**
	 * ClerkLoginMsg adds the builder's device_no to the clerk account, password and store number
	 * given here.
	 */
	public GallavoMsg buildClerkLoginMsg(String clerk_account, String clerk_password, String store_no) {
		return new ClerkLoginMsg(this.client, clerk_account, clerk_password, store_no);
	}

	/**
	 * Builds storeListQueryMsg, whose class name starts in lower case. memberNo is sent as
	 * member_no.
	 */
	public GallavoMsg buildstoreListQueryMsg(String memberNo) {
		return new storeListQueryMsg(this.client, memberNo);
	}

	/**
	 * The phone number is sent under the key phone, not member_id as in ActivateMsg.
	 */
	public GallavoMsg buildPhoneCodeMsg(String phoneNumber) {
		return new PhoneCodeMsg(this.client, phoneNumber);
	}

	/**
	 * Arguments come as code, then number. ActivateMsg sends the number as member_id and the code
	 * as code.
	 */
	public GallavoMsg buildActivateMsg(String phoneCode, String phoneNumber) {
		return new ActivateMsg(this.client, phoneCode, phoneNumber);
	}

	/**
	 * phone and password go to RegisterMsg, which adds app_key, device_no and app_version from the
	 * builder.
	 */
	public GallavoMsg buildRegisterMsg(String phone, String password, String gmt_create) {
		return new RegisterMsg(this.client, phone, password, gmt_create);
	}

	/**
	 * Has no build prefix. UploadPicture adds the builder's termMac snapshot to the image, title,
	 * store number and type.
	 */
	public GallavoMsg uploadPictureMsg(String image, String picture_title, String store_no, String type) {
		return new UploadPicture(this.client, image, picture_title, store_no, type);
	}

	/**
	 * The method and the inner class share the name dataSynRequestMsg. In the new expression the
	 * name refers to the inner class, because a method name is never a type.
	 */
	public GallavoMsg dataSynRequestMsg(String store_no) {
		return new dataSynRequestMsg(this.client, store_no);
	}

	/**
	 * The four values pass through unchanged to dataSynQueryMsg, which puts each under its own
	 * name.
	 */
	public GallavoMsg dataSynQueryMsg(String id, String operate, String store_no, String token) {
		return new dataSynQueryMsg(this.client, id, operate, store_no, token);
	}

	/**
	 * The six identity fields come from the caller. The memberNo preference is read here and sent
	 * as login_id.
	 */
	public GallavoMsg realNameVerify(String member_name, String id_no, String id_img_name, String id_img, String head_image_name, String head_img) {
		return new RealNameVerifyMsg(this.client, member_name, id_no, id_img_name, id_img, head_image_name, head_img, SharedPreferencesUtils.getSharedPreString("memberNo"));
	}

	/**
	 * term_id is the caller's argument, not the builder's snapshot. device_no comes from the
	 * builder.
	 */
	public GallavoMsg bindCodeKeyboard(String term_id) {
		return new BindCodeKeyboard(this.client, term_id);
	}

	/**
	 * BindDevice adds the builder's device_no to the member number, store number and device type
	 * given here.
	 */
	public GallavoMsg bindDeviceMsg(String member_no, String store_no, String device_type) {
		return new BindDevice(this.client, member_no, store_no, device_type);
	}

	/**
	 * The twelve store fields pass in the same order as StoreInfoMsg's constructor, so adding a
	 * field means changing both signatures in step.
	 */
	public GallavoMsg storeInfoMsg(String business_license, String contact_name, String contact_phone, String contact_telephone, String store_acreage, String store_address, String store_group, String store_name, String store_no, String cash_gather, String gross_turnover, String store_management) {
		return new StoreInfoMsg(this.client, business_license, contact_name, contact_phone, contact_telephone, store_acreage, store_address, store_group, store_name, store_no, cash_gather, gross_turnover, store_management);
	}

	/**
	 * sort_no is the eleventh argument and lands in AddDishMsg's dishes_sort parameter. Every
	 * other argument keeps its name.
	 */
	public GallavoMsg addDishMsg(String dishes_name, String price, String discount_flag, String discount_price, String discount_time, String dishes_Attributes, String dishes_class_id, String dishes_type, String internet_flag, String standard_id, String sort_no, String store_no) {
		return new AddDishMsg(this.client, dishes_name, price, discount_flag, discount_price, discount_time, dishes_Attributes, dishes_class_id, dishes_type, internet_flag, standard_id, sort_no, store_no);
	}

	/**
	 * Deletes by id only. No store number is sent.
	 */
	public GallavoMsg deleteDishMsg(String id) {
		return new DeleteDishMsg(this.client, id);
	}

	/**
	 * The store number is not an argument here. UpdateDishMsg reads the storeNo preference itself
	 * and sends dishes_attribute under the key dishes_attributes.
	 */
	public GallavoMsg updateDishMsg(String dishes_name, String price, String discount_flag, String discount_price, String discount_time, String dishes_attribute, String dishes_sort, String dishes_type, String internet_flag, String standard_id, String id) {
		return new UpdateDishMsg(this.client, dishes_name, price, discount_flag, discount_price, discount_time, dishes_attribute, dishes_sort, dishes_type, internet_flag, standard_id, id);
	}

	/**
	 * The six table fields pass through unchanged, with the store number supplied by the caller.
	 */
	public GallavoMsg addTableMsg(String table_name, String table_person_num, String table_status, String table_class_id, String store_no, String sort_no) {
		return new AddTableMsg(this.client, table_name, table_person_num, table_status, table_class_id, store_no, sort_no);
	}

	/**
	 * Goes to RefreshTableMsg, which shares its method name with UpdateTableMsg but sends a
	 * different set of fields.
	 */
	public GallavoMsg refreshTableMsg(String id, String table_name, String table_rel_person_num, String table_status, String table_class_id) {
		return new RefreshTableMsg(this.client, id, table_name, table_rel_person_num, table_status, table_class_id);
	}

	/**
	 * Unlike addTableMsg, the store number is not taken here. UpdateTableMsg reads it from the
	 * storeNo preference.
	 */
	public GallavoMsg updateTableMsg(String id, String table_name, String table_person_num, String table_status, String table_class_id, String sort_no) {
		return new UpdateTableMsg(this.client, id, table_name, table_person_num, table_status, table_class_id, sort_no);
	}

	/**
	 * Deletes by table id only.
	 */
	public GallavoMsg deleteTableMsg(String id) {
		return new DeleteTableMsg(this.client, id);
	}

	/**
	 * Lists the tables of the given store.
	 */
	public GallavoMsg findTableListMsg(String store_no) {
		return new FindTableListMsg(this.client, store_no);
	}

	/**
	 * AddNewDishClassMsg sends dishes_class_name under the key name.
	 */
	public GallavoMsg addDishClassMsg(String dishes_class_name, String parent_id, String sort_no, String store_no) {
		// Builds AddNewDishClassMsg, which sends "cn.gallavo.etable.dishClass.add" with a parent_id
		// and sort_no. It does not use AddDishClassMsg.
		return new AddNewDishClassMsg(this.client, dishes_class_name, parent_id, sort_no, store_no);
	}

	/**
	 * tradeno is sent under the key tradeNo. PaySignMsg reads term_id and term_mac from
	 * preferences when it is created.
	 */
	public GallavoMsg buildPaySignMsg(String tradeno, String paySignImg) {
		return new PaySignMsg(this.client, tradeno, paySignImg);
	}

	/**
	 * Builds RemoveNewDishClassMsg, so the id goes out as class_id together with store_no.
	 * DeleteDishClassMsg sends a different method with id alone.
	 */
	public GallavoMsg deleteDishClassMsg(String id, String store_no) {
		return new RemoveNewDishClassMsg(this.client, id, store_no);
	}

	/**
	 * Arguments come as name, id, sort_no. UpdateDishClassMsg adds the store number from the
	 * storeNo preference.
	 */
	public GallavoMsg updateDishClassMsg(String dishClassName, String id, String sort_no) {
		return new UpdateDishClassMsg(this.client, dishClassName, id, sort_no);
	}

	/**
	 * Attribute name plus the caller's store number.
	 */
	public GallavoMsg addDishAttributeMsg(String dishes_attribute_name, String store_no) {
		return new AddDishAttributeMsg(this.client, dishes_attribute_name, store_no);
	}

	/**
	 * Deletes an attribute by id only.
	 */
	public GallavoMsg deleteDishAttributeMsg(String id) {
		return new DeleteDishAttributeMsg(this.client, id);
	}

	/**
	 * Only name and id come from the caller. UpdateDishAttributeMsg reads the store number from
	 * the storeNo preference.
	 */
	public GallavoMsg updateDishAttributeMsg(String dishes_attribute_name, String id) {
		return new UpdateDishAttributeMsg(this.client, dishes_attribute_name, id);
	}

	/**
	 * Class name, person count and store number pass through unchanged.
	 */
	public GallavoMsg addTableClassMsg(String table_class_name, String table_person_num, String store_no) {
		return new AddTableClassMsg(this.client, table_class_name, table_person_num, store_no);
	}

	/**
	 * Deletes a table class by id only.
	 */
	public GallavoMsg deleteTableClassMsg(String id) {
		return new DeleteTableClassMsg(this.client, id);
	}

	/**
	 * UpdateTableClassMsg adds the store number from the storeNo preference.
	 */
	public GallavoMsg updateTableClassMsg(String table_class_name, String table_person_num, String id) {
		return new UpdateTableClassMsg(this.client, table_class_name, table_person_num, id);
	}

	/**
	 * Lists table classes for the given store.
	 */
	public GallavoMsg findTableClassListMsg(String store_no) {
		return new FindTableClassListMsg(this.client, store_no);
	}

	/**
	 * Builds AddPerdetermineMsg, spelled so. The camelCase arguments become
	 * predetermine_person_name and predetermine_person_num, and storeNo becomes store_no.
	 */
	public GallavoMsg addPredetermineMsg(String phone, String predeterminePersonName, String predeterminePersonNum, String predetermine_time, String remark, String remind_time, String storeNo, String table_id) {
		return new AddPerdetermineMsg(this.client, phone, predeterminePersonName, predeterminePersonNum, predetermine_time, remark, remind_time, storeNo, table_id);
	}

	/**
	 * Deletes a reservation by id only.
	 */
	public GallavoMsg deletePredetermineMsg(String id) {
		return new DeletePredetermineMsg(this.client, id);
	}

	/**
	 * Same fields as the add call, but with id in place of store number.
	 */
	public GallavoMsg updatePredetermineMsg(String id, String phone, String predeterminePersonName, String predeterminePersonNum, String predetermine_time, String remark, String remind_time, String table_id) {
		return new UpdatePredetermineMsg(this.client, id, phone, predeterminePersonName, predeterminePersonNum, predetermine_time, remark, remind_time, table_id);
	}

	/**
	 * FindPredetermineInfoListMsg sends the same method and field as the FindPredetermineListMsg
	 * built here.
	 */
	public GallavoMsg findPredetermineListMsg(String store_no) {
		return new FindPredetermineListMsg(this.client, store_no);
	}

	/**
	 * The ten clerk fields pass in constructor order. The password is put into params exactly as
	 * given.
	 */
	public GallavoMsg addClerkMsg(String clerk_account, String clerk_name, String clerk_no, String clerk_password, String clerk_phone, String clerk_role_name, String clerk_address, String clerk_authority, String memo, String store_no) {
		return new AddClerkMsg(this.client, clerk_account, clerk_name, clerk_no, clerk_password, clerk_phone, clerk_role_name, clerk_address, clerk_authority, memo, store_no);
	}

	/**
	 * Unlike addClerkMsg, this takes id instead of clerk_account and clerk_no.
	 */
	public GallavoMsg updateClerkMsg(String clerk_name, String id, String clerk_password, String clerk_phone, String clerk_role_name, String clerk_address, String clerk_authority, String memo, String store_no) {
		return new UpdateClerkMsg(this.client, clerk_name, id, clerk_password, clerk_phone, clerk_role_name, clerk_address, clerk_authority, memo, store_no);
	}

	/**
	 * Removes a clerk by id within the given store.
	 */
	public GallavoMsg deleteClerkMsg(String id, String store_no) {
		return new DeleteClerkMsg(this.client, id, store_no);
	}

	/**
	 * Starts with a capital letter. All five filter values are put into params as given.
	 */
	public GallavoMsg FindClerkList(String clerk_account, String clerk_phone, String clerk_role_name, String id, String store_no) {
		return new ClerkList(this.client, clerk_account, clerk_phone, clerk_role_name, id, store_no);
	}

	/**
	 * Dish list for one store.
	 */
	public GallavoMsg findDishesListByStoreNoMsg(String store_no) {
		return new DishesListByStoreNoMsg(this.client, store_no);
	}

	/**
	 * Dish class list for one store.
	 */
	public GallavoMsg findDishClassesListByStoreNoMsg(String store_no) {
		return new DishClassesListByStoreNoMsg(this.client, store_no);
	}

	/**
	 * Takes no arguments. LoginInfoMsg reads term_id and term_mac from preferences when it is
	 * constructed.
	 */
	public GallavoMsg buildLoginInfoMsg() {
		return new LoginInfoMsg(this.client);
	}

	/**
	 * The memberNo preference is inserted as CreateOrderMsg's third argument, after manage_no. The
	 * other nine arguments keep their order.
	 */
	public GallavoMsg buildCreateOrderMsg(String deliver_id, String manage_no, String order_detail, String preferential_price, String price, String un_price, String remark, String store_no, String table_id) {
		return new CreateOrderMsg(this.client, deliver_id, manage_no, SharedPreferencesUtils.getSharedPreString("memberNo"), order_detail, preferential_price, price, un_price, remark, store_no, table_id);
	}

	/**
	 * Eight-argument form. It is the only one that also sends order_status and pay_status.
	 */
	public GallavoMsg buildUpdateOrderMsg(String order_no, String order_detail, String price, String un_price, String table_id, String pay_time, String order_status, String pay_status) {
		return new UpdateOrderMsg(this.client, order_no, order_detail, price, un_price, table_id, pay_time, order_status, pay_status);
	}

	/**
	 * Six-argument form. It sends the order details and prices, but no status fields.
	 */
	public GallavoMsg buildUpdateOrderMsg(String order_no, String order_detail, String price, String un_price, String table_id, String pay_time) {
		return new UpdateOrderMsg(this.client, order_no, order_detail, price, un_price, table_id, pay_time);
	}

	/**
	 * Four-argument form. It sends only order_no, un_price, table_id and pay_time.
	 */
	public GallavoMsg buildUpdateOrderMsg(String order_no, String un_price, String table_id, String pay_time) {
		return new UpdateOrderMsg(this.client, order_no, un_price, table_id, pay_time);
	}

	/**
	 * The six values pass through. CreateTradeOrderMsg adds terminal_id and terminal_mac from
	 * preferences.
	 */
	public GallavoMsg buildCreateTradeOrderMsg(String biz_code, String login_user_id, String order_no, String son_order, String un_price, String summary) {
		return new CreateTradeOrderMsg(this.client, biz_code, login_user_id, order_no, son_order, un_price, summary);
	}

	/**
	 * The memberNo preference is passed as the second argument, ahead of biz_code. CreateOrderMsg2
	 * sends it under two keys.
	 */
	public GallavoMsg buildCreateOrderMsg2(String amount, String biz_code, String summary, String order_detail_json) {
		return new CreateOrderMsg2(this.client, amount, SharedPreferencesUtils.getSharedPreString("memberNo"), biz_code, summary, order_detail_json);
	}

	/**
	 * The seven filters pass in the order GetOrderListMsg declares them.
	 */
	public GallavoMsg buildGetOrderListMsg(String start_date, String end_date, String pay_type, String store_no, String order_no, String order_status, String table_id) {
		return new GetOrderListMsg(this.client, start_date, end_date, pay_type, store_no, order_no, order_status, table_id);
	}

	/**
	 * Nine-argument form. It sets every field FindOrderListMsg knows, including print_name and
	 * start_page.
	 */
	public GallavoMsg buildFindOrderListMsg(String order_no, String store_no, String print_name, String current_page, String page_size, String start_page, String start_time, String end_time, String operation_status) {
		return new FindOrderListMsg(this.client, order_no, store_no, print_name, current_page, page_size, start_page, start_time, end_time, operation_status);
	}

	/**
	 * Four-argument form. It sends store, time range and operation_status, with no paging.
	 */
	public GallavoMsg buildFindOrderListMsg(String store_no, String start_time, String end_time, String operation_status) {
		return new FindOrderListMsg(this.client, store_no, start_time, end_time, operation_status);
	}

	/**
	 * Six-argument form. It adds current_page and page_size to the four-argument query.
	 */
	public GallavoMsg buildFindOrderListMsg(String store_no, String start_time, String end_time, String current_page, String page_size, String operation_status) {
		return new FindOrderListMsg(this.client, store_no, start_time, end_time, current_page, page_size, operation_status);
	}

	/**
	 * Two-argument form. It looks up by order number within a store.
	 */
	public GallavoMsg buildFindOrderListMsg(String order_no, String store_no) {
		return new FindOrderListMsg(this.client, order_no, store_no);
	}

	/**
	 * Dish statistics for a store between two dates.
	 */
	public GallavoMsg findStatisticStoreDishes(String start_date, String end_date, String store_no) {
		return new FindStatisticStoreDishesMsg(this.client, start_date, end_date, store_no);
	}

	/**
	 * Order list for statistics, filtered by status and pay type.
	 */
	public GallavoMsg findOrderListForStatistic(String start_date, String end_date, String order_status, String pay_type, String store_no) {
		return new FindOrderListForStatisticMsg(this.client, start_date, end_date, order_status, pay_type, store_no);
	}

	/**
	 * Pay-type statistics for a store between two dates.
	 */
	public GallavoMsg findStatisticStorePaytype(String start_date, String end_date, String store_no) {
		return new FindStatisticStorePaytypeMsg(this.client, start_date, end_date, store_no);
	}

	/**
	 * Dish-class statistics for a store between two dates.
	 */
	public GallavoMsg findStatisticDishClass(String start_date, String end_date, String store_no) {
		return new FindStatisticDishClassMsg(this.client, start_date, end_date, store_no);
	}

	/**
	 * Hourly statistics for a store between two dates.
	 */
	public GallavoMsg findStatisticStoreHour(String start_date, String end_date, String store_no) {
		return new FindStatisticStoreHourMsg(this.client, start_date, end_date, store_no);
	}

	/**
	 * Takes only the store number, with no date range.
	 */
	public GallavoMsg findStatisticStoreAmout(String store_no) {
		return new FindStatisticStoreAmoutMsg(this.client, store_no);
	}

	/**
	 * AliPayOrderMsg wraps subject, totalfee and auth_code into a JSON detail string. It reads
	 * term values from preferences.
	 */
	public GallavoMsg buildAliPayOrderMsg(String pay_channel, String trade_no, String auth_code, String totalfee, String subject) {
		return new AliPayOrderMsg(this.client, pay_channel, trade_no, auth_code, totalfee, subject);
	}

	/**
	 * Same shape as the Alipay call. WechatPayOrderMsg uses body in place of subject and different
	 * JSON key names.
	 */
	public GallavoMsg buildWechatPayOrderMsg(String pay_channel, String trade_no, String auth_code, String totalfee, String body) {
		return new WechatPayOrderMsg(this.client, pay_channel, trade_no, auth_code, totalfee, body);
	}

	/**
	 * Queries a payment by channel and trade number.
	 */
	public GallavoMsg buildPayQueryMsg(String pay_channel, String trade_no) {
		return new PayQuery(this.client, pay_channel, trade_no);
	}

	/**
	 * Search values and paging are sent as strings.
	 */
	public GallavoMsg buildGetBankBranch(String bankCode, String keyWord, String page, String pageSize) {
		return new GetBankBranch(this.client, bankCode, keyWord, page, pageSize);
	}

	/**
	 * The memberNo preference becomes member_no. MposActivate takes term_id and term_mac from the
	 * builder snapshot.
	 */
	public GallavoMsg buildMposActivate(String pos_id) {
		return new MposActivate(this.client, SharedPreferencesUtils.getSharedPreString("memberNo"), pos_id);
	}

	/**
	 * Unlike buildCreateOrderMsg2, the member number is read inside TradeOrderMsg, and only
	 * login_user_id is sent.
	 */
	public GallavoMsg buildTradeOrderMsg(String amount, String biz_code, String summary, String order_detail_json) {
		return new TradeOrderMsg(this.client, amount, biz_code, summary, order_detail_json);
	}

	/**
	 * Old and new passwords are sent as old_login_pwd and new_login_pwd.
	 */
	public GallavoMsg buildAlterLoginPsd(String login_id, String oldPassword, String newPassword) {
		return new AlterLoginPsdMsg(this.client, login_id, oldPassword, newPassword);
	}

	/**
	 * Same shape as the login-password change, with the keys old_pay_pwd and new_pay_pwd.
	 */
	public GallavoMsg buildAlterPayPsd(String login_id, String oldPassword, String newPassword) {
		return new AlterPayPsdMsg(this.client, login_id, oldPassword, newPassword);
	}

	/**
	 * QueryPagingMsg is private. Callers only ever see it as GallavoMsg, and it is reachable only
	 * through this method.
	 */
	public GallavoMsg buildQueryPaging(String startTime, String endTime, String login_id, String page, String pageSize) {
		return new QueryPagingMsg(this.client, startTime, endTime, login_id, page, pageSize);
	}

	/**
	 * Builds the private TradeOrderDetailMsg. It uses the builder's termId and termMac snapshot.
	 */
	public GallavoMsg buildTradeOrderDetail(String add_or_sub, String startTime, String endTime, String login_user_id, String page, String pageSize) {
		return new TradeOrderDetailMsg(this.client, add_or_sub, startTime, endTime, login_user_id, page, pageSize);
	}

	/**
	 * Sends the same "gallavo.trade.order.pay" method and the same card data as buildPayOrderMsg.
	 * The difference is where the terminal values come from (preferences rather than the builder
	 * snapshot) and that no coordinates field is sent.
	 */
	public GallavoMsg buildTradeOrderPay(String pay_channel, String trade_no, String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encTrackKey, String encMacKey, String encPinKey) {
		// Chooses the thirteen-argument TradeOrderPay constructor, which reads term_id and
		// term_mac from preferences at this moment.
		return new TradeOrderPay(this.client, pay_channel, trade_no, ksn, cardNo, encPin, track, icdata, cardSeqNo, encTrack2, encTrack3, encTrackKey, encMacKey, encPinKey);
	}

	/**
	 * Builds the private QueryStoreInfoMsg, sending storeNo as store_no.
	 */
	public GallavoMsg buildQueryStore(String storeNo) {
		return new QueryStoreInfoMsg(this.client, storeNo);
	}

	/**
	 * Builds the private AddOrderMsg with store, table and person count.
	 */
	public GallavoMsg addOrderMsg(String store_no, String table_id, String person_rel_num) {
		return new AddOrderMsg(this.client, store_no, table_id, person_rel_num);
	}

	/**
	 * Builds UpdatreOrderMsg, spelled so. It targets cn.gallavo.etable.updateOrder, a different
	 * method from the updateOrderInfo used by the buildUpdateOrderMsg overloads.
	 */
	public GallavoMsg updateOrderMsg(String actual_price, String fee, String operation_status, String order_no, String return_num, String return_price, String sales_price, String settlement_price, String sum_price, String table_id, String totle_num) {
		return new UpdatreOrderMsg(this.client, actual_price, fee, operation_status, order_no, return_num, return_price, sales_price, settlement_price, sum_price, table_id, totle_num);
	}

	/**
	 * The goods list is one string, goods_json. Operator id and name pass through.
	 */
	public GallavoMsg createSubOrderMsg(String create_channel, String goods_json, String memo, String order_no, String sub_type, String operator_id, String operator_name) {
		return new CreateSubOrderMsg(this.client, create_channel, goods_json, memo, order_no, sub_type, operator_id, operator_name);
	}

	/**
	 * term_id is the caller's argument here, not the stored value.
	 */
	public GallavoMsg buildPosSignInMsg(String term_id) {
		return new PosSignInMsg(this.client, term_id);
	}

	/**
	 * gmt_modify is passed through as a string.
	 */
	public GallavoMsg buildQueryUpdateOrder(String store_no, String gmt_modify) {
		return new QueryUpdateOrderMsg(this.client, store_no, gmt_modify);
	}

	/**
	 * Sends the card number alone.
	 */
	public GallavoMsg queryCardBin(String card_no) {
		return new QueryCardBinMsg(this.client, card_no);
	}

	/**
	 * Only dates and paging come from the caller. WithdrawHistoryListMsg adds memberNo and term
	 * values from preferences.
	 */
	public GallavoMsg buildGetWithdrawHistoryList(String gmt_start, String gmt_end, String page, String page_size) {
		return new WithdrawHistoryListMsg(this.client, gmt_start, gmt_end, page, page_size);
	}

	/**
	 * orderNo is sent as order_no.
	 */
	public GallavoMsg findSubGoods(String orderNo) {
		return new findSubGoodsMsg(this.client, orderNo);
	}

	/**
	 * Merges under the given order, manager and store.
	 */
	public GallavoMsg addOrderMerge(String orderNo, String manage_no, String store_no) {
		return new AddOrderMergeMsg(this.client, orderNo, manage_no, store_no);
	}

	/**
	 * Removes a merge by its merge number.
	 */
	public GallavoMsg deleteOrderMerge(String merge_no) {
		return new DeleteOrderMergeMsg(this.client, merge_no);
	}

	/**
	 * member_no here is the caller's argument, not the preference. CreateOrderPaymentMsg adds
	 * terminal_id and terminal_mac from preferences.
	 */
	public GallavoMsg createOrderPayment(String amount, String biz_code, String create_channel, String merge_no, String member_no, String summary, String manage_no, String store_no) {
		return new CreateOrderPaymentMsg(this.client, amount, biz_code, create_channel, merge_no, member_no, summary, manage_no, store_no);
	}

	/**
	 * Attribute list and dish id pass through as strings.
	 */
	public GallavoMsg refreshAttrs(String attrs, String dish_id) {
		return new RefreshAttrsMsg(this.client, attrs, dish_id);
	}

	/**
	 * Asks for print data for one sub order.
	 */
	public GallavoMsg printinfoMsg(String store_no, String order_no, String sub_id) {
		return new PrintInfoMsg(this.client, store_no, order_no, sub_id);
	}

	/**
	 * Marks a sub order's print as finished by sub_id.
	 */
	public GallavoMsg finishPrintMsg(String sub_id) {
		return new FinishPrintMsg(this.client, sub_id);
	}

	/**
	 * Uses print_id rather than sub_id.
	 */
	public GallavoMsg finishSecondPrintMsg(String print_id) {
		return new FinishSecondPrintMsg(this.client, print_id);
	}

	/**
	 * Looks up a merge by merge number.
	 */
	public GallavoMsg findOrderMergeMsg(String merge_no) {
		return new FindOrderMergeMsg(this.client, merge_no);
	}

	/**
	 * Starts with a capital letter. It sends amount, payment number, self-pay type and store.
	 */
	public GallavoMsg OrderPayBySelfMsg(String amount, String order_payment_no, String pay_self_type, String store_no) {
		return new OrderPayBySelfMsg(this.client, amount, order_payment_no, pay_self_type, store_no);
	}

	/**
	 * Lists pay types for a store.
	 */
	public GallavoMsg QueryPayTypeMsg(String store_no) {
		return new QueryPayTypeMsg(this.client, store_no);
	}

	/**
	 * Creates a named pay type in a store.
	 */
	public GallavoMsg CreatePayTypeMsg(String pay_name, String store_no) {
		return new CreatePayTypeMsg(this.client, pay_name, store_no);
	}

	/**
	 * Renames the pay type with the given pay_id.
	 */
	public GallavoMsg ModifyPayTypeMsg(String pay_id, String pay_name, String store_no) {
		return new ModifyPayTypeMsg(this.client, pay_id, pay_name, store_no);
	}

	/**
	 * Removes a pay type by id within a store.
	 */
	public GallavoMsg RemovePayTypeMsg(String pay_id, String store_no) {
		return new RemovePayTypeMsg(this.client, pay_id, store_no);
	}

	/**
	 * All order numbers travel in the single order_nos string.
	 */
	public GallavoMsg findOrderListByOrderNosMsg(String order_nos) {
		return new FindOrderListByOrderNosMsg(this.client, order_nos);
	}

	/**
	 * Six-argument form. It adds force_flag, force_table_ids and msg_type to the status change.
	 */
	public GallavoMsg updateTableStatusMsg(String id, String table_status, String manage_no, String force_flag, String force_table_ids, String msg_type) {
		return new UpdateTableStatusMsg(this.client, id, table_status, manage_no, force_flag, force_table_ids, msg_type);
	}

	/**
	 * Three-argument form. It sends only id, table_status and manage_no.
	 */
	public GallavoMsg updateTableStatusMsg(String id, String table_status, String manage_no) {
		return new UpdateTableStatusMsg(this.client, id, table_status, manage_no);
	}

	/**
	 * Builds CloseOrderMergeMsg with payment and trade numbers.
	 */
	public GallavoMsg closeOrderMsg(String payment_no, String trade_no) {
		return new CloseOrderMergeMsg(this.client, payment_no, trade_no);
	}

	/**
	 * Argument order is force_table_ids then id, matching ChangeTableMsg.
	 */
	public GallavoMsg changeTableMsg(String force_table_ids, String id) {
		return new ChangeTableMsg(this.client, force_table_ids, id);
	}

	/**
	 * Looks up an order model by order number.
	 */
	public GallavoMsg findOrderModelMsg(String order_no) {
		return new FindOrderModelMsg(this.client, order_no);
	}

	/**
	 * Named fndOrderByMergeNoMsg. FindOrderByMergeNoMsg sends order_no and manage_no and always
	 * adds a fixed zero_pay_flag.
	 */
	public GallavoMsg fndOrderByMergeNoMsg(String order_no, String manage_no) {
		return new FindOrderByMergeNoMsg(this.client, order_no, manage_no);
	}

	/**
	 * Flag and id list both pass as strings.
	 */
	public GallavoMsg enoughDishMsg(String enough_flag, String ids) {
		return new EnoughDishMsg(this.client, enough_flag, ids);
	}

	/**
	 * Goods to return travel as goods_json with operator, order, reason and memo.
	 */
	public GallavoMsg subReturnMsg(String goods_json, String operator_id, String operator_name, String order_no, String reason, String memo) {
		return new SubReturnMsg(this.client, goods_json, operator_id, operator_name, order_no, reason, memo);
	}

	/**
	 * mergeNo is sent as merge_no.
	 */
	public GallavoMsg findSubSumarizeMsg(String order_no, String mergeNo, String mode) {
		return new FindSubSumarizeMsg(this.client, order_no, mergeNo, mode);
	}

	/**
	 * Printer settings for a store.
	 */
	public GallavoMsg findPuncherMessageMsg(String store_no) {
		return new FindPuncherMessageMsg(this.client, store_no);
	}

	/**
	 * Nine printer fields including id pass through in constructor order.
	 */
	public GallavoMsg updatePuncherMessageMsg(String id, String modify_person_no, String puncher_dish_class, String puncher_ip, String puncher_name, String puncher_status, String puncher_type, String puncher_cut_type, String store_no) {
		return new UpdatePuncherMessageMsg(this.client, id, modify_person_no, puncher_dish_class, puncher_ip, puncher_name, puncher_status, puncher_type, puncher_cut_type, store_no);
	}

	/**
	 * Deletes a printer entry by id only.
	 */
	public GallavoMsg deletePuncherMessageMsg(String id) {
		return new DeletePuncherMessageMsg(this.client, id);
	}

	/**
	 * Same fields as the update, without id.
	 */
	public GallavoMsg addPuncherMessageMsg(String modify_person_no, String puncher_dish_class, String puncher_ip, String puncher_name, String puncher_status, String puncher_type, String puncher_cut_type, String store_no) {
		return new AddPuncherMessageMsg(this.client, modify_person_no, puncher_dish_class, puncher_ip, puncher_name, puncher_status, puncher_type, puncher_cut_type, store_no);
	}

	/**
	 * storeNo is sent as store_no.
	 */
	public GallavoMsg AddStandardMsg(String standard, String accuracy, String storeNo) {
		return new AddStandardMsg(this.client, standard, accuracy, storeNo);
	}

	/**
	 * Deletes a standard by id within a store.
	 */
	public GallavoMsg DeleteStandardMsg(String standard_id, String storeNo) {
		return new DeleteStandardMsg(this.client, standard_id, storeNo);
	}

	/**
	 * Id, name, accuracy and store number pass through unchanged.
	 */
	public GallavoMsg ModifyStandardMsg(String standard_id, String standard, String accuracy, String storeNo) {
		return new ModifyStandardMsg(this.client, standard_id, standard, accuracy, storeNo);
	}

	/**
	 * Uses discount_type, which the update call does not send.
	 */
	public GallavoMsg AddDiscountMsg(String class_ids, String dish_ids, String discount_count, String discount_name, String discount_type, String operate_no, String store_no) {
		return new AddDiscountMsg(this.client, class_ids, dish_ids, discount_count, discount_name, discount_type, operate_no, store_no);
	}

	/**
	 * Takes id instead of discount_type.
	 */
	public GallavoMsg UpdateDiscountMsg(String class_ids, String dish_ids, String discount_count, String discount_name, String id, String operate_no, String store_no) {
		return new UpdateDiscountMsg(this.client, class_ids, dish_ids, discount_count, discount_name, id, operate_no, store_no);
	}

	/**
	 * operate_no is sent with the delete as well.
	 */
	public GallavoMsg DeleteDiscountMsg(String id, String operate_no, String store_no) {
		return new DeleteDiscountMsg(this.client, id, operate_no, store_no);
	}

	/**
	 * Fetches one discount by id within a store.
	 */
	public GallavoMsg FindDiscountByIdMsg(String id, String store_no) {
		return new FindDiscountByIdMsg(this.client, id, store_no);
	}

	/**
	 * Asks the server to price a discount for an order.
	 */
	public GallavoMsg CountDiscountPriceMsg(String discount_no, String order_no, String store_no) {
		return new CountDiscountPriceMsg(this.client, discount_no, order_no, store_no);
	}

	/**
	 * Order detail by order number.
	 */
	public GallavoMsg FindOrderDetailMsg(String order_no) {
		return new FindOrderDetailMsg(this.client, order_no);
	}

	/**
	 * The JSON and array values are passed as ready-made strings.
	 */
	public GallavoMsg AddBucketMsg(String attribute_json, String class_array, String is_requested, String name, String store_no, String type) {
		return new AddBucketMsg(this.client, attribute_json, class_array, is_requested, name, store_no, type);
	}

	/**
	 * Same fields as the add call, plus bucket_id.
	 */
	public GallavoMsg ModifyBucketMsg(String attribute_json, String bucket_id, String class_array, String is_requested, String name, String store_no, String type) {
		return new ModifyBucketMsg(this.client, attribute_json, bucket_id, class_array, is_requested, name, store_no, type);
	}

	/**
	 * Removes a bucket by id within a store.
	 */
	public GallavoMsg RemoveBucketMsg(String bucket_id, String store_no) {
		return new RemoveBucketMsg(this.client, bucket_id, store_no);
	}

	/**
	 * Fetches a bucket by id only.
	 */
	public GallavoMsg FindBucketMsg(String bucket_id) {
		return new FindBucketMsg(this.client, bucket_id);
	}

	/**
	 * AddDinerMsg sends storeNo under the key storeNo, not store_no as most messages here do.
	 */
	public GallavoMsg AddDinerMsg(String alias, String channel, String city, String province, String country, String member_no, String name, String open_id, String phone, String sex, String storeNo) {
		return new AddDinerMsg(this.client, alias, channel, city, province, country, member_no, name, open_id, phone, sex, storeNo);
	}

	/**
	 * Paging is given as page_index and page_size strings.
	 */
	public GallavoMsg DinersListMsg(String member_no, String page_index, String page_size) {
		return new DinersListMsg(this.client, member_no, page_index, page_size);
	}

	/**
	 * Starting cash, manager name and number, and store pass through.
	 */
	public GallavoMsg TakeOverMsg(String cash_start, String manage_name, String manage_no, String store_no) {
		return new TakeOverMsg(this.client, cash_start, manage_name, manage_no, store_no);
	}

	/**
	 * Checks hand-over state for a manager and store.
	 */
	public GallavoMsg HandOverCheckMsg(String manage_no, String store_no) {
		return new HandOverCheckMsg(this.client, manage_no, store_no);
	}

	/**
	 * The builder takes remark before manage_no but passes manage_no before remark, matching
	 * HandOverMsg's parameter order. Each value still lands under its own key.
	 */
	public GallavoMsg HandOverMsg(String cash_handover, String remark, String manage_no, String store_no) {
		return new HandOverMsg(this.client, cash_handover, manage_no, remark, store_no);
	}

	/**
	 * Looks up other pay checks for a manager and store.
	 */
	public GallavoMsg findOtherCheckMsg(String manage_no, String store_no) {
		return new FindOtherCheckMsg(this.client, manage_no, store_no);
	}

	/**
	 * Goods ids, operator name and order number pass through.
	 */
	public GallavoMsg CallupCDishMsg(String goods_ids, String operator_name, String order_no) {
		return new CallupCDishMsg(this.client, goods_ids, operator_name, order_no);
	}

	/**
	 * The parameter is named operation_statu, but FindOrderSumMsg sends it as operation_status.
	 */
	public GallavoMsg FindOrderSumMsg(String store_no, String start_time, String end_time, String operation_statu) {
		return new FindOrderSumMsg(this.client, store_no, start_time, end_time, operation_statu);
	}

	/**
	 * Activates a member. phoneNumber is sent as member_id and phoneCode as code.
	 */
	public class ActivateMsg extends GallavoMsg {
		/**
		 * The constructor below puts the same literal instead of reading this constant, as every
		 * message class here does. Constant and literal must be changed together.
		 */
		static final String method = "gallavo.user.activation";

		public ActivateMsg(AsyncHttpClient client, String phoneCode, String phoneNumber) {
			super(client);
			this.params.put("method", "gallavo.user.activation");
			this.params.put("member_id", phoneNumber);
			this.params.put("code", phoneCode);
		}
	}

	/**
	 * attribute_json and class_array are put exactly as received. Any JSON or list encoding is the
	 * caller's job.
	 */
	class AddBucketMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.bucket.add";

		public AddBucketMsg(AsyncHttpClient client, String attribute_json, String class_array, String is_requested, String name, String store_no, String type) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.bucket.add");
			this.params.put("attribute_json", attribute_json);
			this.params.put("class_array", class_array);
			this.params.put("is_requested", is_requested);
			this.params.put("name", name);
			this.params.put("store_no", store_no);
			this.params.put("type", type);
		}
	}

	/**
	 * Sends all ten clerk fields. Any null argument is passed on to params as given.
	 */
	public class AddClerkMsg extends GallavoMsg {
		static final String method = "merchant.saleclerk.add";

		public AddClerkMsg(AsyncHttpClient client, String clerk_account, String clerk_name, String clerk_no, String clerk_password, String clerk_phone, String clerk_role_name, String clerk_address, String clerk_authority, String memo, String store_no) {
			super(client);
			this.params.put("method", "merchant.saleclerk.add");
			this.params.put("clerk_account", clerk_account);
			this.params.put("clerk_name", clerk_name);
			this.params.put("clerk_no", clerk_no);
			this.params.put("clerk_password", clerk_password);
			this.params.put("clerk_phone", clerk_phone);
			this.params.put("clerk_role_name", clerk_role_name);
			this.params.put("clerk_address", clerk_address);
			this.params.put("clerk_authority", clerk_authority);
			this.params.put("memo", memo);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Eleven diner fields. The store number goes under storeNo, while the member number uses
	 * member_no.
	 */
	class AddDinerMsg extends GallavoMsg {
		static final String method = "cn.gallavo.merchant.diners.add";

		public AddDinerMsg(AsyncHttpClient client, String alias, String channel, String city, String province, String country, String member_no, String name, String open_id, String phone, String sex, String storeNo) {
			super(client);
			this.params.put("method", "cn.gallavo.merchant.diners.add");
			this.params.put("alias", alias);
			this.params.put("channel", channel);
			this.params.put("city", city);
			this.params.put("province", province);
			this.params.put("country", country);
			this.params.put("member_no", member_no);
			this.params.put("name", name);
			this.params.put("open_id", open_id);
			this.params.put("phone", phone);
			this.params.put("sex", sex);
			this.params.put("storeNo", storeNo);
		}
	}

	/**
	 * Discount scope is given by class_ids and dish_ids strings.
	 */
	class AddDiscountMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.discount.add";

		public AddDiscountMsg(AsyncHttpClient client, String class_ids, String dish_ids, String discount_count, String discount_name, String discount_type, String operate_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.discount.add");
			this.params.put("class_ids", class_ids);
			this.params.put("dish_ids", dish_ids);
			this.params.put("discount_count", discount_count);
			this.params.put("discount_name", discount_name);
			this.params.put("discount_type", discount_type);
			this.params.put("operate_no", operate_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Attribute name plus store number.
	 */
	public class AddDishAttributeMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addDishesAttribute";

		public AddDishAttributeMsg(AsyncHttpClient client, String dishes_attribute_name, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addDishesAttribute");
			this.params.put("dishes_attribute_name", dishes_attribute_name);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Sends cn.gallavo.etable.addDishesClass with only a name and store_no. addDishClassMsg in the
	 * builder builds AddNewDishClassMsg instead.
	 */
	public class AddDishClassMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addDishesClass";

		public AddDishClassMsg(AsyncHttpClient client, String dishes_class_name, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addDishesClass");
			this.params.put("dishes_class_name", dishes_class_name);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * The constructor's eleventh parameter is dishes_sort, and the builder fills it with its
	 * sort_no.
	 */
	public class AddDishMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addDishes";

		public AddDishMsg(AsyncHttpClient client, String dishes_name, String price, String discount_flag, String discount_price, String discount_time, String dishes_Attributes, String dishes_class_id, String dishes_type, String internet_flag, String standard_id, String dishes_sort, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addDishes");
			this.params.put("dishes_name", dishes_name);
			this.params.put("price", price);
			this.params.put("dishes_class_id", dishes_class_id);
			this.params.put("dishes_sort", "1");
			this.params.put("dishes_type", dishes_type);
			this.params.put("discount_flag", discount_flag);
			this.params.put("discount_price", discount_price);
			this.params.put("discount_time", discount_time);
			this.params.put("internet_flag", internet_flag);
			this.params.put("standard_id", standard_id);
			this.params.put("dishes_sort", dishes_sort);
			this.params.put("dishes_Attributes", dishes_Attributes);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * The class name is sent under the plain key name, with parent_id and sort_no placing it in
	 * the class tree.
	 */
	class AddNewDishClassMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.dishClass.add";

		public AddNewDishClassMsg(AsyncHttpClient client, String name, String parent_id, String sort_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.dishClass.add");
			this.params.put("name", name);
			this.params.put("parent_id", parent_id);
			this.params.put("sort_no", sort_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * orderNo is sent as order_no.
	 */
	class AddOrderMergeMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addOrderMerge";

		public AddOrderMergeMsg(AsyncHttpClient client, String orderNo, String manage_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addOrderMerge");
			this.params.put("order_no", orderNo);
			this.params.put("manage_no", manage_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Private, so only addOrderMsg can create it.
	 */
	private class AddOrderMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addOrder";

		public AddOrderMsg(AsyncHttpClient client, String store_no, String table_id, String person_rel_num) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addOrder");
			this.params.put("store_no", store_no);
			this.params.put("table_id", table_id);
			this.params.put("person_rel_num", person_rel_num);
		}
	}

	/**
	 * The camelCase arguments map to snake_case keys, and storeNo becomes store_no.
	 */
	public class AddPerdetermineMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addPredetermine";

		public AddPerdetermineMsg(AsyncHttpClient client, String phone, String predeterminePersonName, String predeterminePersonNum, String predetermine_time, String remark, String remind_time, String storeNo, String table_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addPredetermine");
			this.params.put("phone", phone);
			this.params.put("predetermine_person_name", predeterminePersonName);
			this.params.put("predetermine_person_num", predeterminePersonNum);
			this.params.put("predetermine_time", predetermine_time);
			this.params.put("remark", remark);
			this.params.put("remind_time", remind_time);
			this.params.put("store_no", storeNo);
			this.params.put("table_id", table_id);
		}
	}

	/**
	 * Eight printer fields with no id.
	 */
	class AddPuncherMessageMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addPuncherMessage";

		public AddPuncherMessageMsg(AsyncHttpClient client, String modify_person_no, String puncher_dish_class, String puncher_ip, String puncher_name, String puncher_status, String puncher_type, String puncher_cut_type, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addPuncherMessage");
			this.params.put("modify_person_no", modify_person_no);
			this.params.put("puncher_dish_class", puncher_dish_class);
			this.params.put("puncher_ip", puncher_ip);
			this.params.put("puncher_name", puncher_name);
			this.params.put("puncher_status", puncher_status);
			this.params.put("puncher_type", puncher_type);
			this.params.put("puncher_cut_type", puncher_cut_type);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * storeNo becomes store_no.
	 */
	class AddStandardMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.standard.add";

		public AddStandardMsg(AsyncHttpClient client, String standard, String accuracy, String storeNo) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.standard.add");
			this.params.put("standard", standard);
			this.params.put("accuracy", accuracy);
			this.params.put("store_no", storeNo);
		}
	}

	/**
	 * Name, person count and store number.
	 */
	public class AddTableClassMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addTableClass";

		public AddTableClassMsg(AsyncHttpClient client, String table_class_name, String table_person_num, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addTableClass");
			this.params.put("table_class_name", table_class_name);
			this.params.put("table_person_num", table_person_num);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Sends sort_no last.
	 */
	public class AddTableMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addTable";

		public AddTableMsg(AsyncHttpClient client, String table_name, String table_person_num, String table_status, String table_class_id, String store_no, String sort_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addTable");
			this.params.put("table_name", table_name);
			this.params.put("table_person_num", table_person_num);
			this.params.put("table_status", table_status);
			this.params.put("table_class_id", table_class_id);
			this.params.put("store_no", store_no);
			this.params.put("sort_no", sort_no);
		}
	}

	/**
	 * Wraps subject, totalfee and auth_code in AliPayDetail. It converts that with
	 * GsonUtils.bean2Json and sends the result as pay_detail_str.
	 */
	public class AliPayOrderMsg extends GallavoMsg {
		static final String method = "gallavo.trade.async.pay";

		public AliPayOrderMsg(AsyncHttpClient client, String pay_channel, String trade_no, String auth_code, String totalfee, String subject) {
			super(client);
			AliPayDetail detail = new AliPayDetail(subject, totalfee, auth_code);
			this.params.put("method", "gallavo.trade.async.pay");
			this.params.put("pay_channel", pay_channel);
			this.params.put("pay_detail_str", GsonUtils.bean2Json(detail));
			// term_id and term_mac are read from preferences when this message is made, unlike
			// PayOrderMsg, which uses the builder snapshot.
			this.params.put("term_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("term_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
			this.params.put("trade_no", trade_no);
			// timeExpire is the fixed string "1m" for every message of this class.
			this.params.put("timeExpire", "1m");
		}

		/**
		 * Payload object for pay_detail_str. Its field names, including dynamicId for the auth
		 * code, are what bean2Json is given.
		 */
		public class AliPayDetail {
			public String subject;
			public String totalFee;
			public String dynamicId;

			/**
			 * The auth_code argument is stored as dynamicId.
			 */
			public AliPayDetail(String subject, String totalFee, String auth_code) {
				this.subject = subject;
				this.totalFee = totalFee;
				this.dynamicId = auth_code;
			}
		}
	}

	/**
	 * login_id plus old and new login passwords.
	 */
	public class AlterLoginPsdMsg extends GallavoMsg {
		static final String method = "gallavo.user.loginpassword.update";

		public AlterLoginPsdMsg(AsyncHttpClient client, String login_id, String oldPassword, String newPassword) {
			super(client);
			this.params.put("method", "gallavo.user.loginpassword.update");
			this.params.put("login_id", login_id);
			this.params.put("old_login_pwd", oldPassword);
			this.params.put("new_login_pwd", newPassword);
		}
	}

	/**
	 * login_id plus old and new pay passwords.
	 */
	public class AlterPayPsdMsg extends GallavoMsg {
		static final String method = "gallavo.user.paypassword.update";

		public AlterPayPsdMsg(AsyncHttpClient client, String login_id, String oldPassword, String newPassword) {
			super(client);
			this.params.put("method", "gallavo.user.paypassword.update");
			this.params.put("login_id", login_id);
			this.params.put("old_pay_pwd", oldPassword);
			this.params.put("new_pay_pwd", newPassword);
		}
	}

	/**
	 * login_id is the memberNo preference that buildBindBankcardMsg passes in.
	 */
	public class BindBankCardMsg extends GallavoMsg {
		static final String method = "gallavo.user.bankbind.update_nopic";

		public BindBankCardMsg(AsyncHttpClient client, String bank_name, String card_no, String card_holder, String login_id) {
			super(client);
			this.params.put("method", "gallavo.user.bankbind.update_nopic");
			this.params.put("bank_name", bank_name);
			this.params.put("card_no", card_no);
			this.params.put("card_holder", card_holder);
			this.params.put("login_id", login_id);
		}
	}

	/**
	 * Pairs the caller's term_id with the builder's device_no.
	 */
	class BindCodeKeyboard extends GallavoMsg {
		static final String method = "merchant.device.cipher.binding";

		public BindCodeKeyboard(AsyncHttpClient client, String term_id) {
			super(client);
			this.params.put("method", "merchant.device.cipher.binding");
			this.params.put("device_no", GallavoMsgBuilder.this.device_no);
			this.params.put("term_id", term_id);
		}
	}

	/**
	 * The builder's device_no plus member, store and device type.
	 */
	class BindDevice extends GallavoMsg {
		static final String method = "merchant.member.device.binding";

		public BindDevice(AsyncHttpClient client, String member_no, String store_no, String device_type) {
			super(client);
			this.params.put("method", "merchant.member.device.binding");
			this.params.put("device_no", GallavoMsgBuilder.this.device_no);
			this.params.put("member_no", member_no);
			this.params.put("store_no", store_no);
			this.params.put("device_type", device_type);
		}
	}

	/**
	 * The builder's device_no plus the five caller values.
	 */
	class BindGeTuiMsg extends GallavoMsg {
		static final String method = "gallavo.msg.etable.cid.bind";

		public BindGeTuiMsg(AsyncHttpClient client, String client_id, String device_type, String member_no, String plant, String store_no) {
			super(client);
			this.params.put("method", "gallavo.msg.etable.cid.bind");
			this.params.put("client_id", client_id);
			this.params.put("device_no", GallavoMsgBuilder.this.device_no);
			this.params.put("device_type", device_type);
			this.params.put("member_no", member_no);
			this.params.put("plant", plant);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * goods_ids lists the goods to call up, as one string.
	 */
	class CallupCDishMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.sub.callup";

		public CallupCDishMsg(AsyncHttpClient client, String goods_ids, String operator_name, String order_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.sub.callup");
			this.params.put("goods_ids", goods_ids);
			this.params.put("operator_name", operator_name);
			this.params.put("order_no", order_no);
		}
	}

	/**
	 * Sends force_table_ids and id.
	 */
	class ChangeTableMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.changeTable";

		public ChangeTableMsg(AsyncHttpClient client, String force_table_ids, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.changeTable");
			this.params.put("force_table_ids", force_table_ids);
			this.params.put("id", id);
		}
	}

	/**
	 * Five filter fields, each put even when null.
	 */
	public class ClerkList extends GallavoMsg {
		static final String method = "merchant.saleclerk.findList";

		public ClerkList(AsyncHttpClient client, String clerk_account, String clerk_phone, String clerk_role_name, String id, String store_no) {
			super(client);
			this.params.put("method", "merchant.saleclerk.findList");
			this.params.put("clerk_account", clerk_account);
			this.params.put("clerk_phone", clerk_phone);
			this.params.put("clerk_role_name", clerk_role_name);
			this.params.put("id", id);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * The builder's device_no is sent with the clerk credentials.
	 */
	public class ClerkLoginMsg extends GallavoMsg {
		static final String method = "merchant.saleclerk.login";

		public ClerkLoginMsg(AsyncHttpClient client, String clerk_account, String clerk_password, String store_no) {
			super(client);
			this.params.put("method", "merchant.saleclerk.login");
			this.params.put("clerk_account", clerk_account);
			this.params.put("clerk_password", clerk_password);
			this.params.put("device_no", GallavoMsgBuilder.this.device_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Sends only the version.
	 */
	public class ClientUpdateCheck extends GallavoMsg {
		static final String method = "gallavo.terminal.client.update.check";

		public ClientUpdateCheck(AsyncHttpClient client, String version) {
			super(client);
			this.params.put("method", "gallavo.terminal.client.update.check");
			this.params.put("version", version);
		}
	}

	/**
	 * Sends payment_no and trade_no to cn.gallavo.etable.orderClose. No merge number is sent.
	 */
	class CloseOrderMergeMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.orderClose";

		public CloseOrderMergeMsg(AsyncHttpClient client, String payment_no, String trade_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.orderClose");
			this.params.put("payment_no", payment_no);
			this.params.put("trade_no", trade_no);
		}
	}

	/**
	 * Discount number, order and store.
	 */
	class CountDiscountPriceMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.countDiscountPrice";

		public CountDiscountPriceMsg(AsyncHttpClient client, String discount_no, String order_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.countDiscountPrice");
			this.params.put("discount_no", discount_no);
			this.params.put("order_no", order_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Ten order fields, plus term_id and term_mac read from preferences when the message is
	 * constructed.
	 */
	public class CreateOrderMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addOrderInfo";

		public CreateOrderMsg(AsyncHttpClient client, String deliver_id, String manage_no, String member_no, String order_detail, String preferential_price, String price, String un_price, String remark, String store_no, String table_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addOrderInfo");
			this.params.put("deliver_id", deliver_id);
			this.params.put("manage_no", manage_no);
			this.params.put("member_no", member_no);
			this.params.put("order_detail", order_detail);
			this.params.put("preferential_price", preferential_price);
			this.params.put("price", price);
			this.params.put("remark", remark);
			this.params.put("un_price", un_price);
			this.params.put("store_no", store_no);
			this.params.put("table_id", table_id);
			// Read from preferences each time, so this can differ from the builder's termId.
			this.params.put("term_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("term_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
		}
	}

	/**
	 * The only message whose method is an instance field rather than static final. Its constructor
	 * reads this.method instead of repeating the literal.
	 */
	class CreateOrderMsg2 extends GallavoMsg {
		String method = "gallavo.trade.order.create";

		public CreateOrderMsg2(AsyncHttpClient client, String amount, String member_no, String biz_code, String summary, String order_detail_json) {
			super(client);
			// Instance field initialisers run after super(client) returns and before the rest of
			// this constructor, so this.method already holds the method name here.
			this.params.put("method", this.method);
			this.params.put("amount", amount);
			this.params.put("login_user_id", member_no);
			// The same member number is sent a second time under the key menber_no.
			this.params.put("menber_no", member_no);
			this.params.put("biz_code", biz_code);
			this.params.put("order_detail_json", order_detail_json);
			this.params.put("summary", summary);
			this.params.put("term_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("term_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
		}
	}

	/**
	 * Eight order payment fields, plus terminal values from preferences.
	 */
	class CreateOrderPaymentMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.createOrderPayment";

		public CreateOrderPaymentMsg(AsyncHttpClient client, String amount, String biz_code, String create_channel, String merge_no, String member_no, String summary, String manage_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.createOrderPayment");
			this.params.put("amount", amount);
			this.params.put("biz_code", biz_code);
			this.params.put("create_channel", create_channel);
			this.params.put("merge_no", merge_no);
			this.params.put("member_no", member_no);
			this.params.put("summary", summary);
			this.params.put("manage_no", manage_no);
			this.params.put("store_no", store_no);
			// Uses the keys terminal_id and terminal_mac, not term_id and term_mac, for the same
			// preference values.
			this.params.put("terminal_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("terminal_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
		}
	}

	/**
	 * Pay type name and store.
	 */
	class CreatePayTypeMsg extends GallavoMsg {
		static final String method = "merchant.paytype.create";

		public CreatePayTypeMsg(AsyncHttpClient client, String pay_name, String store_no) {
			super(client);
			this.params.put("method", "merchant.paytype.create");
			this.params.put("pay_name", pay_name);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Private, so only createSubOrderMsg can create it.
	 */
	private class CreateSubOrderMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.sub.create";

		public CreateSubOrderMsg(AsyncHttpClient client, String create_channel, String goods_json, String memo, String order_no, String sub_type, String operator_id, String operator_name) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.sub.create");
			this.params.put("create_channel", create_channel);
			this.params.put("goods_json", goods_json);
			this.params.put("memo", memo);
			this.params.put("order_no", order_no);
			this.params.put("sub_type", sub_type);
			this.params.put("operator_id", operator_id);
			this.params.put("operator_name", operator_name);
		}
	}

	/**
	 * Six trade fields, plus terminal values from preferences.
	 */
	public class CreateTradeOrderMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.addTradeOrderInfo";

		public CreateTradeOrderMsg(AsyncHttpClient client, String biz_code, String login_user_id, String order_no, String son_order, String un_price, String summary) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.addTradeOrderInfo");
			this.params.put("biz_code", biz_code);
			this.params.put("login_user_id", login_user_id);
			this.params.put("order_no", order_no);
			this.params.put("son_order", son_order);
			this.params.put("un_price", un_price);
			this.params.put("summary", summary);
			this.params.put("terminal_ip", login_user_id);
			// Like CreateOrderPaymentMsg, it uses the terminal_ prefixed keys.
			this.params.put("terminal_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("terminal_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
		}
	}

	/**
	 * Clerk id and store number.
	 */
	public class DeleteClerkMsg extends GallavoMsg {
		static final String method = "merchant.saleclerk.remove";

		public DeleteClerkMsg(AsyncHttpClient client, String id, String store_no) {
			super(client);
			this.params.put("method", "merchant.saleclerk.remove");
			this.params.put("id", id);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Delete also sends operate_no.
	 */
	class DeleteDiscountMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.discount.delete";

		public DeleteDiscountMsg(AsyncHttpClient client, String id, String operate_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.discount.delete");
			this.params.put("id", id);
			this.params.put("operate_no", operate_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Deletes an attribute by id.
	 */
	public class DeleteDishAttributeMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.deleteDishesAttribute";

		public DeleteDishAttributeMsg(AsyncHttpClient client, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.deleteDishesAttribute");
			this.params.put("id", id);
		}
	}

	/**
	 * Sends cn.gallavo.etable.deleteDishesClass with id only. deleteDishClassMsg in the builder
	 * uses RemoveNewDishClassMsg instead.
	 */
	public class DeleteDishClassMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.deleteDishesClass";

		public DeleteDishClassMsg(AsyncHttpClient client, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.deleteDishesClass");
			this.params.put("id", id);
		}
	}

	/**
	 * Deletes a dish by id.
	 */
	public class DeleteDishMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.deleteDishes";

		public DeleteDishMsg(AsyncHttpClient client, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.deleteDishes");
			this.params.put("id", id);
		}
	}

	/**
	 * Removes a merge by merge_no.
	 */
	class DeleteOrderMergeMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.deleteOrderMerge";

		public DeleteOrderMergeMsg(AsyncHttpClient client, String merge_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.deleteOrderMerge");
			this.params.put("merge_no", merge_no);
		}
	}

	/**
	 * Deletes a reservation by id.
	 */
	public class DeletePredetermineMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.deletePredetermine";

		public DeletePredetermineMsg(AsyncHttpClient client, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.deletePredetermine");
			this.params.put("id", id);
		}
	}

	/**
	 * Deletes a printer entry by id.
	 */
	class DeletePuncherMessageMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.deletePuncherMessage";

		public DeletePuncherMessageMsg(AsyncHttpClient client, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.deletePuncherMessage");
			this.params.put("id", id);
		}
	}

	/**
	 * Deletes a standard by id and store.
	 */
	class DeleteStandardMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.standard.delete";

		public DeleteStandardMsg(AsyncHttpClient client, String standard_id, String storeNo) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.standard.delete");
			this.params.put("standard_id", standard_id);
			this.params.put("store_no", storeNo);
		}
	}

	/**
	 * Deletes a table class by id.
	 */
	public class DeleteTableClassMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.deleteTableClass";

		public DeleteTableClassMsg(AsyncHttpClient client, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.deleteTableClass");
			this.params.put("id", id);
		}
	}

	/**
	 * Deletes a table by id.
	 */
	public class DeleteTableMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.deleteTable";

		public DeleteTableMsg(AsyncHttpClient client, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.deleteTable");
			this.params.put("id", id);
		}
	}

	/**
	 * member_no plus paging values.
	 */
	class DinersListMsg extends GallavoMsg {
		static final String method = "cn.gallavo.merchant.diners.list";

		public DinersListMsg(AsyncHttpClient client, String member_no, String page_index, String page_size) {
			super(client);
			this.params.put("method", "cn.gallavo.merchant.diners.list");
			this.params.put("member_no", member_no);
			this.params.put("page_index", page_index);
			this.params.put("page_size", page_size);
		}
	}

	/**
	 * Dish classes of one store.
	 */
	public class DishClassesListByStoreNoMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findDishesClassInfoListByStoreNo";

		public DishClassesListByStoreNoMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findDishesClassInfoListByStoreNo");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Dishes of one store.
	 */
	public class DishesListByStoreNoMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findDisheInfoListByStoreNo";

		public DishesListByStoreNoMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findDisheInfoListByStoreNo");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * enough_flag applies to every id in the ids string.
	 */
	class EnoughDishMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.dish.enough";

		public EnoughDishMsg(AsyncHttpClient client, String enough_flag, String ids) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.dish.enough");
			this.params.put("enough_flag", enough_flag);
			this.params.put("ids", ids);
		}
	}

	/**
	 * Bucket detail by bucket_id.
	 */
	class FindBucketMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.bucket.findDetail";

		public FindBucketMsg(AsyncHttpClient client, String bucket_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.bucket.findDetail");
			this.params.put("bucket_id", bucket_id);
		}
	}

	/**
	 * Discount by id within a store.
	 */
	class FindDiscountByIdMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.discount.find";

		public FindDiscountByIdMsg(AsyncHttpClient client, String id, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.discount.find");
			this.params.put("id", id);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Sends order_no and manage_no, plus a fixed flag.
	 */
	class FindOrderByMergeNoMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findOrdersByMergeNo";

		public FindOrderByMergeNoMsg(AsyncHttpClient client, String order_no, String manage_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrdersByMergeNo");
			this.params.put("order_no", order_no);
			this.params.put("manage_no", manage_no);
			// zero_pay_flag is always "1", so callers cannot clear it through this class.
			this.params.put("zero_pay_flag", "1");
		}
	}

	/**
	 * Order detail by order number.
	 */
	class FindOrderDetailMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findOrderDetail";

		public FindOrderDetailMsg(AsyncHttpClient client, String order_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderDetail");
			this.params.put("order_no", order_no);
		}
	}

	/**
	 * All numbers go out in the one order_nos value.
	 */
	class FindOrderListByOrderNosMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findOrderListByOrderNos";

		public FindOrderListByOrderNosMsg(AsyncHttpClient client, String order_nos) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderListByOrderNos");
			this.params.put("order_nos", order_nos);
		}
	}

	/**
	 * Statistics query with five filters.
	 */
	public class FindOrderListForStatisticMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findOrderListForStatistic";

		public FindOrderListForStatisticMsg(AsyncHttpClient client, String start_date, String end_date, String order_status, String pay_type, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderListForStatistic");
			this.params.put("start_date", start_date);
			this.params.put("end_date", end_date);
			this.params.put("order_status", order_status);
			this.params.put("store_no", store_no);
			this.params.put("pay_type", pay_type);
		}
	}

	/**
	 * Four constructors share one method name. Each puts only its own subset of fields, and any
	 * key a constructor does not name is not put at all.
	 */
	public class FindOrderListMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findOrderList";

		/**
		 * Full form. It is the only constructor that sends print_name and start_page.
		 */
		public FindOrderListMsg(AsyncHttpClient client, String order_no, String store_no, String print_name, String current_page, String page_size, String start_page, String start_time, String end_time, String operation_status) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderList");
			this.params.put("order_no", order_no);
			this.params.put("store_no", store_no);
			this.params.put("print_name", print_name);
			this.params.put("current_page", current_page);
			this.params.put("page_size", page_size);
			this.params.put("start_page", start_page);
			this.params.put("start_time", start_time);
			this.params.put("end_time", end_time);
			this.params.put("operation_status", operation_status);
		}

		/**
		 * No paging fields. It sends store, time range and status.
		 */
		public FindOrderListMsg(AsyncHttpClient client, String store_no, String start_time, String end_time, String operation_status) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderList");
			this.params.put("store_no", store_no);
			this.params.put("start_time", start_time);
			this.params.put("end_time", end_time);
			this.params.put("operation_status", operation_status);
		}

		/**
		 * Adds current_page and page_size to the four-field form.
		 */
		public FindOrderListMsg(AsyncHttpClient client, String store_no, String start_time, String end_time, String current_page, String page_size, String operation_status) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderList");
			this.params.put("store_no", store_no);
			this.params.put("start_time", start_time);
			this.params.put("end_time", end_time);
			this.params.put("current_page", current_page);
			this.params.put("page_size", page_size);
			this.params.put("operation_status", operation_status);
		}

		/**
		 * Order number and store only.
		 */
		public FindOrderListMsg(AsyncHttpClient client, String order_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderList");
			this.params.put("order_no", order_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Merge lookup by merge_no.
	 */
	class FindOrderMergeMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findOrderMerge";

		public FindOrderMergeMsg(AsyncHttpClient client, String merge_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderMerge");
			this.params.put("merge_no", merge_no);
		}
	}

	/**
	 * Order model by order_no.
	 */
	class FindOrderModelMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findOrderModel";

		public FindOrderModelMsg(AsyncHttpClient client, String order_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderModel");
			this.params.put("order_no", order_no);
		}
	}

	/**
	 * Totals for a store in a time range by status.
	 */
	class FindOrderSumMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findOrderSum";

		public FindOrderSumMsg(AsyncHttpClient client, String store_no, String start_time, String end_time, String operation_status) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderSum");
			this.params.put("store_no", store_no);
			this.params.put("start_time", start_time);
			this.params.put("end_time", end_time);
			this.params.put("operation_status", operation_status);
		}
	}

	/**
	 * Manager and store.
	 */
	class FindOtherCheckMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findPayOtherCheck";

		public FindOtherCheckMsg(AsyncHttpClient client, String manage_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findPayOtherCheck");
			this.params.put("manage_no", manage_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Same method name and field as FindPredetermineListMsg below.
	 */
	public class FindPredetermineInfoListMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findPredetermineInfoListByStoreNo";

		public FindPredetermineInfoListMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findPredetermineInfoListByStoreNo");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Reservations of one store.
	 */
	public class FindPredetermineListMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findPredetermineInfoListByStoreNo";

		public FindPredetermineListMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findPredetermineInfoListByStoreNo");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Printer settings of one store.
	 */
	class FindPuncherMessageMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findPuncherMessageByStoreNo";

		public FindPuncherMessageMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findPuncherMessageByStoreNo");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Dish class statistics between dates.
	 */
	public class FindStatisticDishClassMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findStatisticStoreDishesClass";

		public FindStatisticDishClassMsg(AsyncHttpClient client, String start_date, String end_date, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findStatisticStoreDishesClass");
			this.params.put("start_date", start_date);
			this.params.put("end_date", end_date);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Amount statistics for a store, with no dates.
	 */
	public class FindStatisticStoreAmoutMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findStatisticStoreAmout";

		public FindStatisticStoreAmoutMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findStatisticStoreAmout");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Dish statistics between dates.
	 */
	public class FindStatisticStoreDishesMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findStatisticStoreDishes";

		public FindStatisticStoreDishesMsg(AsyncHttpClient client, String start_date, String end_date, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findStatisticStoreDishes");
			this.params.put("start_date", start_date);
			this.params.put("end_date", end_date);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Hourly statistics between dates.
	 */
	public class FindStatisticStoreHourMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findStatisticStoreHour";

		public FindStatisticStoreHourMsg(AsyncHttpClient client, String start_date, String end_date, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findStatisticStoreHour");
			this.params.put("start_date", start_date);
			this.params.put("end_date", end_date);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Pay type statistics between dates.
	 */
	public class FindStatisticStorePaytypeMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findStatisticStorePaytype";

		public FindStatisticStorePaytypeMsg(AsyncHttpClient client, String start_date, String end_date, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findStatisticStorePaytype");
			this.params.put("start_date", start_date);
			this.params.put("end_date", end_date);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Order, merge number and mode.
	 */
	class FindSubSumarizeMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.sub.summarize";

		public FindSubSumarizeMsg(AsyncHttpClient client, String order_no, String merge_no, String mode) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.sub.summarize");
			this.params.put("order_no", order_no);
			this.params.put("merge_no", merge_no);
			this.params.put("mode", mode);
		}
	}

	/**
	 * Table classes of one store.
	 */
	public class FindTableClassListMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findTableClassInfoListByStoreNo";

		public FindTableClassListMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findTableClassInfoListByStoreNo");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Tables of one store.
	 */
	public class FindTableListMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findTableInfoListByStoreNo";

		public FindTableListMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findTableInfoListByStoreNo");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Finished print by sub_id.
	 */
	class FinishPrintMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.sub.print.finished";

		public FinishPrintMsg(AsyncHttpClient client, String sub_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.sub.print.finished");
			this.params.put("sub_id", sub_id);
		}
	}

	/**
	 * Finished print by print_id.
	 */
	class FinishSecondPrintMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.sub.print.finishedNi";

		public FinishSecondPrintMsg(AsyncHttpClient client, String print_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.sub.print.finishedNi");
			this.params.put("print_id", print_id);
		}
	}

	/**
	 * bankCode and keyWord become bank_code and keyword.
	 */
	class GetBankBranch extends GallavoMsg {
		static final String method = "gallavo.util.bank.branch.get";

		public GetBankBranch(AsyncHttpClient client, String bankCode, String keyWord, String page, String pageSize) {
			super(client);
			this.params.put("method", "gallavo.util.bank.branch.get");
			this.params.put("bank_code", bankCode);
			this.params.put("keyword", keyWord);
			this.params.put("page", page);
			this.params.put("page_size", pageSize);
		}
	}

	/**
	 * Seven filters for the store's order list.
	 */
	public class GetOrderListMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findOrderInfoListByStoreNo";

		public GetOrderListMsg(AsyncHttpClient client, String start_date, String end_date, String pay_type, String store_no, String order_no, String order_status, String table_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findOrderInfoListByStoreNo");
			this.params.put("start_date", start_date);
			this.params.put("end_date", end_date);
			this.params.put("pay_type", pay_type);
			this.params.put("store_no", store_no);
			this.params.put("order_no", order_no);
			this.params.put("table_id", table_id);
			this.params.put("order_status", order_status);
		}
	}

	/**
	 * member_no goes out as member_id.
	 */
	class GetSmsCodeMsg extends GallavoMsg {
		static final String method = "gallavo.user.password.forgot.smscode.get";

		public GetSmsCodeMsg(AsyncHttpClient client, String member_no) {
			super(client);
			this.params.put("method", "gallavo.user.password.forgot.smscode.get");
			this.params.put("member_id", member_no);
		}
	}

	/**
	 * Manager and store.
	 */
	class HandOverCheckMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.handOverCheck";

		public HandOverCheckMsg(AsyncHttpClient client, String manage_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.handOverCheck");
			this.params.put("manage_no", manage_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Cash handed over, remark, manager and store.
	 */
	class HandOverMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.handOver";

		public HandOverMsg(AsyncHttpClient client, String cash_handover, String manage_no, String remark, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.handOver");
			this.params.put("cash_handover", cash_handover);
			this.params.put("remark", remark);
			this.params.put("manage_no", manage_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Sends only the method and the two terminal values read from preferences.
	 */
	public class LoginInfoMsg extends GallavoMsg {
		static final String method = "gallavo.user.oauth.get";

		public LoginInfoMsg(AsyncHttpClient client) {
			super(client);
			this.params.put("method", "gallavo.user.oauth.get");
			this.params.put("term_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("term_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
		}
	}

	/**
	 * LoginMsg and RegisterMsg are the only messages that send app_key and app_version.
	 */
	public class LoginMsg extends GallavoMsg {
		static final String method = "merchant.member.login";

		public LoginMsg(AsyncHttpClient client, String phoneNumber, String password) {
			super(client);
			this.params.put("app_key", GallavoMsgBuilder.this.app_key);
			this.params.put("app_version", GallavoMsgBuilder.this.app_version);
			this.params.put("method", "merchant.member.login");
			this.params.put("device_no", GallavoMsgBuilder.this.device_no);
			// The phone number argument is sent as member_no.
			this.params.put("member_no", phoneNumber);
			this.params.put("password", password);
		}
	}

	/**
	 * Same fields as AddBucketMsg plus bucket_id.
	 */
	class ModifyBucketMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.bucket.modify";

		public ModifyBucketMsg(AsyncHttpClient client, String attribute_json, String bucket_id, String class_array, String is_requested, String name, String store_no, String type) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.bucket.modify");
			this.params.put("attribute_json", attribute_json);
			this.params.put("bucket_id", bucket_id);
			this.params.put("class_array", class_array);
			this.params.put("is_requested", is_requested);
			this.params.put("name", name);
			this.params.put("store_no", store_no);
			this.params.put("type", type);
		}
	}

	/**
	 * pay_id, name and store.
	 */
	class ModifyPayTypeMsg extends GallavoMsg {
		static final String method = "merchant.paytype.modify";

		public ModifyPayTypeMsg(AsyncHttpClient client, String pay_id, String pay_name, String store_no) {
			super(client);
			this.params.put("method", "merchant.paytype.modify");
			this.params.put("pay_id", pay_id);
			this.params.put("pay_name", pay_name);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * standard_id, name, accuracy and store_no.
	 */
	class ModifyStandardMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.standard.modify";

		public ModifyStandardMsg(AsyncHttpClient client, String standard_id, String standard, String accuracy, String storeNo) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.standard.modify");
			this.params.put("standard_id", standard_id);
			this.params.put("standard", standard);
			this.params.put("accuracy", accuracy);
			this.params.put("store_no", storeNo);
		}
	}

	/**
	 * The member number from the caller plus the builder's terminal snapshot and pos_id.
	 */
	class MposActivate extends GallavoMsg {
		static final String method = "gallavo.terminal.largeTermMposActivate";

		public MposActivate(AsyncHttpClient client, String member_no, String pos_id) {
			super(client);
			this.params.put("method", "gallavo.terminal.largeTermMposActivate");
			this.params.put("member_no", member_no);
			this.params.put("term_id", GallavoMsgBuilder.this.termId);
			this.params.put("term_mac", GallavoMsgBuilder.this.termMac);
			this.params.put("pos_id", pos_id);
		}
	}

	/**
	 * Amount, payment number, self-pay type and store.
	 */
	class OrderPayBySelfMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.OrderPayBySelf";

		public OrderPayBySelfMsg(AsyncHttpClient client, String amount, String order_payment_no, String pay_self_type, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.OrderPayBySelf");
			this.params.put("amount", amount);
			this.params.put("order_payment_no", order_payment_no);
			this.params.put("pay_self_type", pay_self_type);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Card payment. Card data is packed into CardInfo, serialised with Gson and sent as
	 * pay_detail_json, with term values from the builder snapshot.
	 */
	class PayOrderMsg extends GallavoMsg {
		static final String method = "gallavo.trade.order.pay";

		public PayOrderMsg(AsyncHttpClient client, String pay_channel, String trade_no, String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encTrackKey, String encMacKey, String encPinKey) {
			super(client);
			// encMacKey is the value stored as CardInfo's encWorkingKey.
			CardInfo cardInfo = new CardInfo(ksn, cardNo, encPin, track, icdata, cardSeqNo, encTrack2, encTrack3, encMacKey);
			this.params.put("method", "gallavo.trade.order.pay");
			this.params.put("pay_channel", pay_channel);
			// Gson writes CardInfo's public field names as JSON keys and leaves out null fields by
			// default. Here outUserName and outIdCard are null, so they are not written.
			this.params.put("pay_detail_json", new Gson().toJson(cardInfo));
			// Snapshot values from the builder constructor, not a fresh preference read.
			this.params.put("term_id", GallavoMsgBuilder.this.termId);
			this.params.put("term_mac", GallavoMsgBuilder.this.termMac);
			this.params.put("trade_no", trade_no);
			this.params.put("coordinates", "");
		}

		/**
		 * Adds outUserName and outIdCard to the card data. All other params match the shorter
		 * constructor.
		 */
		public PayOrderMsg(AsyncHttpClient client, String pay_channel, String trade_no, String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encTrackKey, String encMacKey, String encPinKey, String outUserName, String outIdCard) {
			super(client);
			CardInfo cardInfo = new CardInfo(ksn, cardNo, encPin, track, icdata, cardSeqNo, encTrack2, encTrack3, encMacKey, outUserName, outIdCard);
			this.params.put("method", "gallavo.trade.order.pay");
			this.params.put("pay_channel", pay_channel);
			this.params.put("pay_detail_json", new Gson().toJson(cardInfo));
			this.params.put("term_id", GallavoMsgBuilder.this.termId);
			this.params.put("term_mac", GallavoMsgBuilder.this.termMac);
			this.params.put("trade_no", trade_no);
			this.params.put("coordinates", "");
		}

		/**
		 * The field names here become the JSON keys of pay_detail_json, so renaming one changes
		 * what is sent.
		 */
		public class CardInfo {
			public String ksn;
			public String cardNo;
			public String encPin;
			public String type;
			public String track;
			public String icdata;
			public String cardSeqNo;
			public String encTrack2;
			public String encTrack3;
			public String track2Length;
			public String track3Length;
			public String encWorkingKey;
			public Boolean isNewMpos;
			public String outUserName;
			public String outIdCard;

			/**
			 * encTrack2 and encTrack3 must be non-null because their lengths are taken. For a
			 * 48-character encTrack2, track2Length becomes "48".
			 */
			public CardInfo(String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encWorkingKey) {
				this.ksn = ksn;
				this.cardNo = cardNo;
				this.encPin = encPin;
				// type is the string "1" in both constructors.
				this.type = "1";
				this.track = track;
				this.icdata = icdata;
				this.cardSeqNo = cardSeqNo;
				this.encTrack2 = encTrack2;
				this.encTrack3 = encTrack3;
				this.track2Length = String.valueOf(encTrack2.length());
				this.track3Length = String.valueOf(encTrack3.length());
				this.encWorkingKey = encWorkingKey;
				// Only this constructor sets isNewMpos, from
				// EBossssssApp.getInstance().isDeDaiDevice(). The longer constructor leaves it
				// null, so Gson leaves it out of the JSON.
				this.isNewMpos = EBossssssApp.getInstance().isDeDaiDevice();
			}

			/**
			 * Also needs non-null encTrack2 and encTrack3, and also stores the two out fields.
			 */
			public CardInfo(String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encWorkingKey, String outUserName, String outIdCard) {
				this.ksn = ksn;
				this.cardNo = cardNo;
				this.encPin = encPin;
				this.type = "1";
				this.track = track;
				this.icdata = icdata;
				this.cardSeqNo = cardSeqNo;
				this.encTrack2 = encTrack2;
				this.encTrack3 = encTrack3;
				this.track2Length = String.valueOf(encTrack2.length());
				this.track3Length = String.valueOf(encTrack3.length());
				this.encWorkingKey = encWorkingKey;
				this.outUserName = outUserName;
				this.outIdCard = outIdCard;
			}
		}
	}

	/**
	 * Channel and trade number.
	 */
	class PayQuery extends GallavoMsg {
		static final String method = "gallavo.trade.quick.query";

		public PayQuery(AsyncHttpClient client, String pay_channel, String trade_no) {
			super(client);
			this.params.put("method", "gallavo.trade.quick.query");
			this.params.put("pay_channel", pay_channel);
			this.params.put("trade_no", trade_no);
		}
	}

	/**
	 * Term values come from preferences. tradeNo and paySignImg use camelCase keys.
	 */
	class PaySignMsg extends GallavoMsg {
		static final String method = "gallavo.mpos.get.paySgin";

		public PaySignMsg(AsyncHttpClient client, String tradeNo, String paySignImg) {
			super(client);
			this.params.put("method", "gallavo.mpos.get.paySgin");
			this.params.put("term_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("term_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
			this.params.put("tradeNo", tradeNo);
			this.params.put("paySignImg", paySignImg);
		}
	}

	/**
	 * The phone number is sent under the key phone.
	 */
	public class PhoneCodeMsg extends GallavoMsg {
		static final String method = "gallavo.smartpos.member.getActivationCode";

		public PhoneCodeMsg(AsyncHttpClient client, String phoneNumber) {
			super(client);
			this.params.put("method", "gallavo.smartpos.member.getActivationCode");
			this.params.put("phone", phoneNumber);
		}
	}

	/**
	 * term_id is whatever the caller passed.
	 */
	class PosSignInMsg extends GallavoMsg {
		static final String method = "gallavo.terminal.pos.signin";

		public PosSignInMsg(AsyncHttpClient client, String term_id) {
			super(client);
			this.params.put("method", "gallavo.terminal.pos.signin");
			this.params.put("term_id", term_id);
		}
	}

	/**
	 * Store, order and sub order id.
	 */
	class PrintInfoMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.sub.printInfo";

		public PrintInfoMsg(AsyncHttpClient client, String store_no, String order_no, String sub_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.sub.printInfo");
			this.params.put("store_no", store_no);
			this.params.put("order_no", order_no);
			this.params.put("sub_id", sub_id);
		}
	}

	/**
	 * Card number only.
	 */
	class QueryCardBinMsg extends GallavoMsg {
		static final String method = "gallavo.util.cardbin.query";

		public QueryCardBinMsg(AsyncHttpClient client, String card_no) {
			super(client);
			this.params.put("method", "gallavo.util.cardbin.query");
			this.params.put("card_no", card_no);
		}
	}

	/**
	 * Private. startTime and endTime become gmt_start and gmt_end, and term values come from the
	 * builder snapshot.
	 */
	private class QueryPagingMsg extends GallavoMsg {
		static final String method = "gallavo.trade.user.accountreport.querypaging";

		public QueryPagingMsg(AsyncHttpClient client, String startTime, String endTime, String login_id, String page, String pageSize) {
			super(client);
			this.params.put("method", "gallavo.trade.user.accountreport.querypaging");
			this.params.put("gmt_start", startTime);
			this.params.put("gmt_end", endTime);
			this.params.put("login_id", login_id);
			this.params.put("page", page);
			this.params.put("page_size", pageSize);
			this.params.put("term_id", GallavoMsgBuilder.this.termId);
			this.params.put("term_mac", GallavoMsgBuilder.this.termMac);
		}
	}

	/**
	 * Store number only.
	 */
	class QueryPayTypeMsg extends GallavoMsg {
		static final String method = "merchant.paytype.query";

		public QueryPayTypeMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "merchant.paytype.query");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Private, reached only through buildQueryStore.
	 */
	private class QueryStoreInfoMsg extends GallavoMsg {
		static final String method = "merchant.store.info.query";

		public QueryStoreInfoMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "merchant.store.info.query");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Private, and sends gmt_modify as given.
	 */
	private class QueryUpdateOrderMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.findAllUpdateOrder";

		public QueryUpdateOrderMsg(AsyncHttpClient client, String store_no, String gmt_modify) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.findAllUpdateOrder");
			this.params.put("store_no", store_no);
			this.params.put("gmt_modify", gmt_modify);
		}
	}

	/**
	 * The member_no argument is sent as login_id.
	 */
	public class RealNameVerifyMsg extends GallavoMsg {
		static final String method = "gallavo.smartpos.member.realNameVerify";

		public RealNameVerifyMsg(AsyncHttpClient client, String member_name, String id_no, String id_img_name, String id_img, String head_image_name, String head_img, String member_no) {
			super(client);
			this.params.put("method", "gallavo.smartpos.member.realNameVerify");
			this.params.put("member_name", member_name);
			this.params.put("id_no", id_no);
			this.params.put("id_img_name", id_img_name);
			this.params.put("id_img", id_img);
			this.params.put("head_image_name", head_image_name);
			this.params.put("head_img", head_img);
			this.params.put("login_id", member_no);
		}
	}

	/**
	 * attrs and dish_id.
	 */
	class RefreshAttrsMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.dish.refreshAttrs";

		public RefreshAttrsMsg(AsyncHttpClient client, String attrs, String dish_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.dish.refreshAttrs");
			this.params.put("attrs", attrs);
			this.params.put("dish_id", dish_id);
		}
	}

	public class RefreshTableMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updateTable";

		/**
		 * Shares the "cn.gallavo.etable.updateTable" method with UpdateTableMsg. This form sends
		 * table_rel_person_num instead of table_person_num and sends no store_no or sort_no.
		 */
		public RefreshTableMsg(AsyncHttpClient client, String id, String table_name, String table_rel_person_num, String table_status, String table_class_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateTable");
			this.params.put("id", id);
			this.params.put("table_name", table_name);
			this.params.put("table_rel_person_num", table_rel_person_num);
			this.params.put("table_status", table_status);
			this.params.put("table_class_id", table_class_id);
		}
	}

	/**
	 * phone and password, plus app_key, device_no and app_version from the builder.
	 */
	public class RegisterMsg extends GallavoMsg {
		static final String method = "merchant.member.register";

		public RegisterMsg(AsyncHttpClient client, String phone, String password, String gmt_create) {
			super(client);
			this.params.put("app_key", GallavoMsgBuilder.this.app_key);
			this.params.put("method", "merchant.member.register");
			this.params.put("device_no", GallavoMsgBuilder.this.device_no);
			this.params.put("app_version", GallavoMsgBuilder.this.app_version);
			this.params.put("phone", phone);
			this.params.put("password", password);
		}
	}

	/**
	 * Bucket id and store.
	 */
	class RemoveBucketMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.bucket.remove";

		public RemoveBucketMsg(AsyncHttpClient client, String bucket_id, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.bucket.remove");
			this.params.put("bucket_id", bucket_id);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * The id argument is sent as class_id.
	 */
	class RemoveNewDishClassMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.dishClass.remove";

		public RemoveNewDishClassMsg(AsyncHttpClient client, String class_id, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.dishClass.remove");
			this.params.put("class_id", class_id);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * pay_id and store.
	 */
	class RemovePayTypeMsg extends GallavoMsg {
		static final String method = "merchant.paytype.remove";

		public RemovePayTypeMsg(AsyncHttpClient client, String pay_id, String store_no) {
			super(client);
			this.params.put("method", "merchant.paytype.remove");
			this.params.put("pay_id", pay_id);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * member_no goes out as member_id, with the code and new password.
	 */
	class ResetPasswordMsg extends GallavoMsg {
		static final String method = "gallavo.user.password.forgot.reset";

		public ResetPasswordMsg(AsyncHttpClient client, String code, String password, String member_no) {
			super(client);
			this.params.put("method", "gallavo.user.password.forgot.reset");
			this.params.put("code", code);
			this.params.put("member_id", member_no);
			this.params.put("password", password);
		}
	}

	/**
	 * Twelve store fields put under their own names.
	 */
	public class StoreInfoMsg extends GallavoMsg {
		static final String method = "merchant.store.info.fullfill";

		public StoreInfoMsg(AsyncHttpClient client, String business_license, String contact_name, String contact_phone, String contact_telephone, String store_acreage, String store_address, String store_group, String store_name, String store_no, String cash_gather, String gross_turnover, String store_management) {
			super(client);
			this.params.put("method", "merchant.store.info.fullfill");
			this.params.put("business_license", business_license);
			this.params.put("contact_name", contact_name);
			this.params.put("contact_phone", contact_phone);
			this.params.put("contact_telephone", contact_telephone);
			this.params.put("store_acreage", store_acreage);
			this.params.put("store_address", store_address);
			this.params.put("store_group", store_group);
			this.params.put("store_name", store_name);
			this.params.put("store_no", store_no);
			this.params.put("cash_gather", cash_gather);
			this.params.put("gross_turnover", gross_turnover);
			this.params.put("store_management", store_management);
		}
	}

	/**
	 * Goods to return, operator, order, reason and memo.
	 */
	class SubReturnMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.sub.return";

		public SubReturnMsg(AsyncHttpClient client, String goods_json, String operator_id, String operator_name, String order_no, String reason, String memo) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.sub.return");
			this.params.put("goods_json", goods_json);
			this.params.put("operator_id", operator_id);
			this.params.put("operator_name", operator_name);
			this.params.put("order_no", order_no);
			this.params.put("reason", reason);
			this.params.put("memo", memo);
		}
	}

	/**
	 * Starting cash, manager name and number, and store.
	 */
	class TakeOverMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.takeOver";

		public TakeOverMsg(AsyncHttpClient client, String cash_start, String manage_name, String manage_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.takeOver");
			this.params.put("cash_start", cash_start);
			this.params.put("manage_name", manage_name);
			this.params.put("manage_no", manage_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Private. Dates become gmt_start and gmt_end, and term values come from the builder snapshot.
	 */
	private class TradeOrderDetailMsg extends GallavoMsg {
		static final String method = "gallavo.trade.order.detail";

		public TradeOrderDetailMsg(AsyncHttpClient client, String add_or_sub, String startTime, String endTime, String login_user_id, String page, String pageSize) {
			super(client);
			this.params.put("method", "gallavo.trade.order.detail");
			this.params.put("add_or_sub", add_or_sub);
			this.params.put("gmt_start", startTime);
			this.params.put("gmt_end", endTime);
			this.params.put("login_user_id", login_user_id);
			this.params.put("page", page);
			this.params.put("page_size", pageSize);
			this.params.put("term_id", GallavoMsgBuilder.this.termId);
			this.params.put("term_mac", GallavoMsgBuilder.this.termMac);
		}
	}

	/**
	 * Sends the same "gallavo.trade.order.create" method as CreateOrderMsg2. It reads the member
	 * number itself and sends it only as login_user_id, without menber_no.
	 */
	public class TradeOrderMsg extends GallavoMsg {
		static final String method = "gallavo.trade.order.create";

		public TradeOrderMsg(AsyncHttpClient client, String amount, String biz_code, String summary, String order_detail_json) {
			super(client);
			this.params.put("method", "gallavo.trade.order.create");
			this.params.put("amount", amount);
			this.params.put("biz_code", biz_code);
			this.params.put("summary", summary);
			this.params.put("order_detail_json", order_detail_json);
			// Read when the message is constructed, so the member stored at that moment is sent.
			this.params.put("login_user_id", SharedPreferencesUtils.getSharedPreString("memberNo"));
			this.params.put("term_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("term_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
		}
	}

	/**
	 * Holds its own CardInfo, separate from PayOrderMsg.CardInfo but with the same fields and
	 * constructors. A change to one does not reach the other.
	 */
	class TradeOrderPay extends GallavoMsg {
		static final String method = "gallavo.trade.order.pay";

		public TradeOrderPay(AsyncHttpClient client, String pay_channel, String trade_no, String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encTrackKey, String encMacKey, String encPinKey) {
			super(client);
			CardInfo cardInfo = new CardInfo(ksn, cardNo, encPin, track, icdata, cardSeqNo, encTrack2, encTrack3, encMacKey);
			this.params.put("method", "gallavo.trade.order.pay");
			this.params.put("pay_channel", pay_channel);
			this.params.put("pay_detail_json", new Gson().toJson(cardInfo));
			// The thirteen-argument constructor reads term values from preferences.
			this.params.put("term_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("term_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
			this.params.put("trade_no", trade_no);
		}

		/**
		 * Unlike the shorter constructor, this one uses the builder's termId and termMac snapshot.
		 */
		public TradeOrderPay(AsyncHttpClient client, String pay_channel, String trade_no, String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encTrackKey, String encMacKey, String encPinKey, String outUserName, String outIdCard) {
			super(client);
			CardInfo cardInfo = new CardInfo(ksn, cardNo, encPin, track, icdata, cardSeqNo, encTrack2, encTrack3, encMacKey, outUserName, outIdCard);
			this.params.put("method", "gallavo.trade.order.pay");
			this.params.put("pay_channel", pay_channel);
			this.params.put("pay_detail_json", new Gson().toJson(cardInfo));
			this.params.put("term_id", GallavoMsgBuilder.this.termId);
			this.params.put("term_mac", GallavoMsgBuilder.this.termMac);
			this.params.put("trade_no", trade_no);
		}

		/**
		 * Field names are the JSON keys of pay_detail_json.
		 */
		public class CardInfo {
			public String ksn;
			public String cardNo;
			public String encPin;
			public String type;
			public String track;
			public String icdata;
			public String cardSeqNo;
			public String encTrack2;
			public String encTrack3;
			public String track2Length;
			public String track3Length;
			public String encWorkingKey;
			public Boolean isNewMpos;
			public String outUserName;
			public String outIdCard;

			/**
			 * encTrack2 and encTrack3 must be non-null. Lengths are stored as strings, so a
			 * 32-character encTrack3 gives track3Length "32".
			 */
			public CardInfo(String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encWorkingKey) {
				this.ksn = ksn;
				this.cardNo = cardNo;
				this.encPin = encPin;
				this.type = "1";
				this.track = track;
				this.icdata = icdata;
				this.cardSeqNo = cardSeqNo;
				this.encTrack2 = encTrack2;
				this.encTrack3 = encTrack3;
				this.track2Length = String.valueOf(encTrack2.length());
				this.track3Length = String.valueOf(encTrack3.length());
				this.encWorkingKey = encWorkingKey;
				// Set only in this constructor, so the longer form sends no isNewMpos.
				this.isNewMpos = EBossssssApp.getInstance().isDeDaiDevice();
			}

			public CardInfo(String ksn, String cardNo, String encPin, String track, String icdata, String cardSeqNo, String encTrack2, String encTrack3, String encWorkingKey, String outUserName, String outIdCard) {
				this.ksn = ksn;
				this.cardNo = cardNo;
				this.encPin = encPin;
				this.type = "1";
				this.track = track;
				this.icdata = icdata;
				this.cardSeqNo = cardSeqNo;
				this.encTrack2 = encTrack2;
				this.encTrack3 = encTrack3;
				this.track2Length = String.valueOf(encTrack2.length());
				this.track3Length = String.valueOf(encTrack3.length());
				this.encWorkingKey = encWorkingKey;
				this.outUserName = outUserName;
				this.outIdCard = outIdCard;
			}
		}
	}

	/**
	 * id identifies the clerk, and the other fields are sent as given.
	 */
	public class UpdateClerkMsg extends GallavoMsg {
		static final String method = "merchant.saleclerk.refresh";

		public UpdateClerkMsg(AsyncHttpClient client, String clerk_name, String id, String clerk_password, String clerk_phone, String clerk_role_name, String clerk_address, String clerk_authority, String memo, String store_no) {
			super(client);
			this.params.put("method", "merchant.saleclerk.refresh");
			this.params.put("clerk_name", clerk_name);
			this.params.put("id", id);
			this.params.put("clerk_password", clerk_password);
			this.params.put("clerk_phone", clerk_phone);
			this.params.put("clerk_role_name", clerk_role_name);
			this.params.put("clerk_address", clerk_address);
			this.params.put("clerk_authority", clerk_authority);
			this.params.put("memo", memo);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * Same as the add call, but with id in place of discount_type.
	 */
	class UpdateDiscountMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.discount.update";

		public UpdateDiscountMsg(AsyncHttpClient client, String class_ids, String dish_ids, String discount_count, String discount_name, String id, String operate_no, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.discount.update");
			this.params.put("class_ids", class_ids);
			this.params.put("dish_ids", dish_ids);
			this.params.put("discount_count", discount_count);
			this.params.put("discount_name", discount_name);
			this.params.put("id", id);
			this.params.put("operate_no", operate_no);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * The store number comes from the storeNo preference, not the caller.
	 */
	public class UpdateDishAttributeMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updateDishesAttribute";

		public UpdateDishAttributeMsg(AsyncHttpClient client, String dishes_attribute_name, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateDishesAttribute");
			this.params.put("dishes_attribute_name", dishes_attribute_name);
			this.params.put("store_no", SharedPreferencesUtils.getSharedPreString("storeNo"));
			this.params.put("id", id);
		}
	}

	/**
	 * The name is sent under the camelCase key dishesClassName, and the store number comes from
	 * preferences.
	 */
	public class UpdateDishClassMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updateDishesClass";

		public UpdateDishClassMsg(AsyncHttpClient client, String dishClassName, String id, String sort_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateDishesClass");
			this.params.put("dishesClassName", dishClassName);
			this.params.put("store_no", SharedPreferencesUtils.getSharedPreString("storeNo"));
			this.params.put("sort_no", sort_no);
			this.params.put("id", id);
		}
	}

	/**
	 * dishes_attributes uses a lower-case a, unlike AddDishMsg's dishes_Attributes. The store
	 * number comes from preferences.
	 */
	public class UpdateDishMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updateDishes";

		public UpdateDishMsg(AsyncHttpClient client, String dishes_name, String price, String discount_flag, String discount_price, String discount_time, String dishes_attributes, String dishes_sort, String dishes_type, String internet_flag, String standard_id, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateDishes");
			this.params.put("id", id);
			this.params.put("dishes_name", dishes_name);
			this.params.put("price", price);
			this.params.put("discount_flag", discount_flag);
			this.params.put("discount_price", discount_price);
			this.params.put("discount_time", discount_time);
			this.params.put("dishes_attributes", dishes_attributes);
			this.params.put("dishes_sort", dishes_sort);
			this.params.put("dishes_type", dishes_type);
			this.params.put("internet_flag", internet_flag);
			this.params.put("standard_id", standard_id);
			this.params.put("store_no", SharedPreferencesUtils.getSharedPreString("storeNo"));
		}
	}

	/**
	 * Three constructors share one method. Each sends only its own fields.
	 */
	public class UpdateOrderMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updateOrderInfo";

		/**
		 * Sends details and prices, but no statuses.
		 */
		public UpdateOrderMsg(AsyncHttpClient client, String order_no, String order_detail, String price, String un_price, String table_id, String pay_time) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateOrderInfo");
			this.params.put("order_no", order_no);
			this.params.put("order_detail", order_detail);
			this.params.put("price", price);
			this.params.put("un_price", un_price);
			this.params.put("table_id", table_id);
			this.params.put("pay_time", pay_time);
		}

		/**
		 * Also sends order_status and pay_status.
		 */
		public UpdateOrderMsg(AsyncHttpClient client, String order_no, String order_detail, String price, String un_price, String table_id, String pay_time, String order_status, String pay_status) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateOrderInfo");
			this.params.put("order_no", order_no);
			this.params.put("order_detail", order_detail);
			this.params.put("order_status", order_status);
			this.params.put("pay_status", pay_status);
			this.params.put("price", price);
			this.params.put("un_price", un_price);
			this.params.put("table_id", table_id);
			this.params.put("pay_time", pay_time);
		}

		/**
		 * Sends order_no, un_price, table_id and pay_time only.
		 */
		public UpdateOrderMsg(AsyncHttpClient client, String order_no, String un_price, String table_id, String pay_time) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateOrderInfo");
			this.params.put("order_no", order_no);
			this.params.put("un_price", un_price);
			this.params.put("table_id", table_id);
			this.params.put("pay_time", pay_time);
		}
	}

	/**
	 * Same fields as the add call, with id instead of store.
	 */
	public class UpdatePredetermineMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updatePredetermine";

		public UpdatePredetermineMsg(AsyncHttpClient client, String id, String phone, String predeterminePersonName, String predeterminePersonNum, String predetermine_time, String remark, String remind_time, String table_id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updatePredetermine");
			this.params.put("id", id);
			this.params.put("phone", phone);
			this.params.put("predetermine_person_name", predeterminePersonName);
			this.params.put("predetermine_person_num", predeterminePersonNum);
			this.params.put("predetermine_time", predetermine_time);
			this.params.put("remark", remark);
			this.params.put("remind_time", remind_time);
			this.params.put("table_id", table_id);
		}
	}

	/**
	 * Nine printer fields including id.
	 */
	class UpdatePuncherMessageMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updatePuncherMessage";

		public UpdatePuncherMessageMsg(AsyncHttpClient client, String id, String modify_person_no, String puncher_dish_class, String puncher_ip, String puncher_name, String puncher_status, String puncher_type, String puncher_cut_type, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updatePuncherMessage");
			this.params.put("id", id);
			this.params.put("modify_person_no", modify_person_no);
			this.params.put("puncher_dish_class", puncher_dish_class);
			this.params.put("puncher_ip", puncher_ip);
			this.params.put("puncher_name", puncher_name);
			this.params.put("puncher_status", puncher_status);
			this.params.put("puncher_type", puncher_type);
			this.params.put("puncher_cut_type", puncher_cut_type);
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * The store number comes from the storeNo preference.
	 */
	public class UpdateTableClassMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updateTableClass";

		public UpdateTableClassMsg(AsyncHttpClient client, String table_class_name, String table_person_num, String id) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateTableClass");
			this.params.put("table_class_name", table_class_name);
			this.params.put("table_person_num", table_person_num);
			this.params.put("store_no", SharedPreferencesUtils.getSharedPreString("storeNo"));
			this.params.put("id", id);
		}
	}

	/**
	 * The store number comes from the storeNo preference, with sort_no last.
	 */
	public class UpdateTableMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updateTable";

		public UpdateTableMsg(AsyncHttpClient client, String id, String table_name, String table_person_num, String table_status, String table_class_id, String sort_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateTable");
			this.params.put("id", id);
			this.params.put("table_name", table_name);
			this.params.put("table_person_num", table_person_num);
			this.params.put("table_status", table_status);
			this.params.put("table_class_id", table_class_id);
			this.params.put("store_no", SharedPreferencesUtils.getSharedPreString("storeNo"));
			this.params.put("sort_no", sort_no);
		}
	}

	/**
	 * Two constructors. The longer one adds force_flag, force_table_ids and msg_type.
	 */
	class UpdateTableStatusMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updateTableStatus";

		public UpdateTableStatusMsg(AsyncHttpClient client, String id, String table_status, String manage_no, String force_flag, String force_table_ids, String msg_type) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateTableStatus");
			this.params.put("id", id);
			this.params.put("table_status", table_status);
			this.params.put("manage_no", manage_no);
			this.params.put("force_flag", force_flag);
			this.params.put("force_table_ids", force_table_ids);
			this.params.put("msg_type", msg_type);
		}

		public UpdateTableStatusMsg(AsyncHttpClient client, String id, String table_status, String manage_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateTableStatus");
			this.params.put("id", id);
			this.params.put("table_status", table_status);
			this.params.put("manage_no", manage_no);
		}
	}

	/**
	 * Private class spelled UpdatreOrderMsg. It sends eleven price and count fields, including
	 * totle_num.
	 */
	private class UpdatreOrderMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.updateOrder";

		public UpdatreOrderMsg(AsyncHttpClient client, String actual_price, String fee, String operation_status, String order_no, String return_num, String return_price, String sales_price, String settlement_price, String sum_price, String table_id, String totle_num) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.updateOrder");
			this.params.put("actual_price", actual_price);
			this.params.put("fee", fee);
			this.params.put("operation_status", operation_status);
			this.params.put("order_no", order_no);
			this.params.put("return_num", return_num);
			this.params.put("return_price", return_price);
			this.params.put("sales_price", sales_price);
			this.params.put("settlement_price", settlement_price);
			this.params.put("sum_price", sum_price);
			this.params.put("table_id", table_id);
			this.params.put("totle_num", totle_num);
		}
	}

	/**
	 * Sends the builder's termMac snapshot but no term_id.
	 */
	public class UploadPicture extends GallavoMsg {
		static final String method = "merchant.store.picture.fullfill";

		public UploadPicture(AsyncHttpClient client, String image, String picture_title, String store_no, String type) {
			super(client);
			this.params.put("method", "merchant.store.picture.fullfill");
			this.params.put("image", image);
			this.params.put("term_mac", GallavoMsgBuilder.this.termMac);
			this.params.put("picture_title", picture_title);
			this.params.put("store_no", store_no);
			this.params.put("type", type);
		}
	}

	/**
	 * member_no goes out as member_id.
	 */
	class VerifySmsCodeMsg extends GallavoMsg {
		static final String method = "gallavo.user.password.forgot.smscode.verify";

		public VerifySmsCodeMsg(AsyncHttpClient client, String code, String member_no) {
			super(client);
			this.params.put("method", "gallavo.user.password.forgot.smscode.verify");
			this.params.put("code", code);
			this.params.put("member_id", member_no);
		}
	}

	/**
	 * Wraps body, totalfee and auth_code in WechatPayDetail and sends the JSON as pay_detail_str.
	 * term values come from preferences.
	 */
	public class WechatPayOrderMsg extends GallavoMsg {
		static final String method = "gallavo.trade.async.pay";

		public WechatPayOrderMsg(AsyncHttpClient client, String pay_channel, String trade_no, String auth_code, String totalfee, String body) {
			super(client);
			WechatPayDetail detail = new WechatPayDetail(body, totalfee, auth_code);
			this.params.put("method", "gallavo.trade.async.pay");
			this.params.put("pay_channel", pay_channel);
			this.params.put("pay_detail_str", GsonUtils.bean2Json(detail));
			this.params.put("term_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("term_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
			this.params.put("trade_no", trade_no);
			// Fixed to the same "1m" string as AliPayOrderMsg.
			this.params.put("timeExpire", "1m");
		}

		/**
		 * Its keys body, total_fee and auth_code differ from AliPayDetail's subject, totalFee and
		 * dynamicId.
		 */
		public class WechatPayDetail {
			public String body;
			public String total_fee;
			public String auth_code;

			public WechatPayDetail(String body, String totalFee, String auth_code) {
				this.body = body;
				this.total_fee = totalFee;
				this.auth_code = auth_code;
			}
		}
	}

	/**
	 * The member number and term values come from preferences. Dates and paging come from the
	 * caller.
	 */
	public class WithdrawHistoryListMsg extends GallavoMsg {
		static final String method = "gallavo.trade.tocash.querypaging";

		public WithdrawHistoryListMsg(AsyncHttpClient client, String gmt_start, String gmt_end, String page, String page_size) {
			super(client);
			this.params.put("method", "gallavo.trade.tocash.querypaging");
			this.params.put("member_no", SharedPreferencesUtils.getSharedPreString("memberNo"));
			this.params.put("term_id", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id")) ? "T0000000" : SharedPreferencesUtils.getSharedPreString("term_id") ));
			this.params.put("term_mac", ( Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_mac")) ? "00000000000000000000000000000000" : SharedPreferencesUtils.getSharedPreString("term_mac") ));
			this.params.put("gmt_start", gmt_start);
			this.params.put("gmt_end", gmt_end);
			this.params.put("page", page);
			this.params.put("page_size", page_size);
		}
	}

	/**
	 * id, operate, store and token.
	 */
	public class dataSynQueryMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.syn.query";

		public dataSynQueryMsg(AsyncHttpClient client, String id, String operate, String store_no, String token) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.syn.query");
			this.params.put("id", id);
			this.params.put("operate", operate);
			this.params.put("store_no", store_no);
			this.params.put("token", token);
		}
	}

	/**
	 * Store number only.
	 */
	public class dataSynRequestMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.syn.request";

		public dataSynRequestMsg(AsyncHttpClient client, String store_no) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.syn.request");
			this.params.put("store_no", store_no);
		}
	}

	/**
	 * orderNo is sent as order_no.
	 */
	class findSubGoodsMsg extends GallavoMsg {
		static final String method = "cn.gallavo.etable.sub.findWithGoods";

		public findSubGoodsMsg(AsyncHttpClient client, String orderNo) {
			super(client);
			this.params.put("method", "cn.gallavo.etable.sub.findWithGoods");
			this.params.put("order_no", orderNo);
		}
	}

	/**
	 * Member number only.
	 */
	public class storeListQueryMsg extends GallavoMsg {
		static final String method = "merchant.store.list.query";

		public storeListQueryMsg(AsyncHttpClient client, String member_no) {
			super(client);
			this.params.put("method", "merchant.store.list.query");
			this.params.put("member_no", member_no);
		}
	}
}
