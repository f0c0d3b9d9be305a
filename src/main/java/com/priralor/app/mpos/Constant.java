/*
 * Gathers the app's shared constants: key names, Chinese display text, short code strings for
 * payment, discount, print, pay and sell-out states, fragment tags, model names, message codes and
 * ARGB colors. Most fields are compile-time constants that the compiler copies into each use site.
 * Only app_version, device_no, BLUE and the three boxed table states are computed when the class
 * is first initialized. That step calls into EBossssssApp and Color, so those fields must not be
 * read before EBossssssApp can return its context and instance.
 */
package com.priralor.app.mpos;

import android.graphics.Color;

import gallavo.mpos.util.Utils;

/**
 * 描述： 常用数据常量类
 */
public class Constant {
/**测试用环境 true 为测试环境 false 为正式环境*/
public static final boolean debugEnble=false;

    /**
     * Each key's value, not its field name, is the actual key text; member_amount, for example, is
     * "memberAmount". Changing a value means anything written under the old text is no longer
     * found by the new one.
     */
    public static final String loginPhone = "loginPhone";
    public static final String loginName = "loginName";
    public static final String loginAccount = "loginAccount";
    public static final String member_amount = "memberAmount";
    public static final String member_name = "memberName";
    public static final String member_no = "memberNo";
    public static final String member_phone = "memberPhone";
    public static final String memberStatus = "memberStatus";
    public static final String loginRole = "loginRole";
    public static final String loginMember = "loginMember";
    public static final String loginTime = "loginTime";
    public static final String clerkAuth = "clerkAuth";
    /**
     * Unlike loginRole above, which is a key name, these two hold the Chinese role labels
     * themselves. Code that compares a role must compare against these values.
     */
    public static final String loginShopKeeper = "店长";
    public static final String loginClerk = "店员";
    /**
     * These four are Chinese display labels. The matching payment codes further down, such as
     * AliPay = "PAY_ALIPAY", differ from them only in the case of the first letter. The two sets
     * are not interchangeable, and the compiler cannot catch a mix-up because both are Strings.
     */
    public static final String aliPay = "支付宝支付";
    public static final String winxinPay = "微信支付";
    public static final String cardPay = "银行卡卡支付";
    public static final String cashPay = "现金支付";
    public static final String bankState = "bankState";
    public static final String bankName = "bankName";
    public static final String cardType = "cardType";
    public static final String cardNo = "cardNo";
    public static final String cashId = "cashId";
    public static final String allBankName = "allBankName";
    public static final String macCheckValue = "macCheckValue";
    public static final String trackCheckValue = "trackCheckValue";
    public static final String pinCheckValue = "pinCheckValue";
    public static final String accessToken = "accessToken";
    /**
     * "UTF-8" is the standard charset name that String.getBytes(String) and new String(byte[],
     * String) accept. Those overloads still declare UnsupportedEncodingException.
     */
    public static final String UTF_8 = "UTF-8";
    public static final String track = "track";
    public static final String mac = "mac";
    public static final String pin = "pin";
    public static final String term_mac = "term_mac";
    /**
     * This is evaluated once, during class initialization, so the version string stays fixed for
     * the life of the process. Because it is not a compile-time constant, every read goes through
     * this class and not an inlined copy.
     */
    public static final String app_version = Utils.getVersionName(EBossssssApp.getContext());
    /**
     * The serial number is likewise read once, at initialization. If getInstance() is not ready
     * yet, initialization fails, and for the rest of the process every later use of the class
     * throws NoClassDefFoundError.
     */
    public static final String device_no = EBossssssApp.getInstance().getSerialNum();
    public static final String term_id = "term_id";
    public static final String pos_id = "pos_id";
    public static final String to_cash_amount = "toCashAmount";
    public static final String bindGetui = "bindGetui";
    public static final String storeName = "storeName";
    public static final String storeNo = "storeNo";
    public static final String storeAddress = "storeAddress";
    public static final String storeStatus = "storeStatus";
    public static final String updateTime = "updateTime";
    public static final String dataSyncTime = "dataSyncTime";
    public static final String keyOrderInfo = "orderInfo";
    public static final String biz_code = "1010";
    /**
     * These codes run from 11 to 77 in steps of 11 and are all distinct, so one switch can handle
     * them without overlap. Any new code must avoid these seven values.
     */
    public static final int invalidateTable = 11;
    public static final int downLoadFinish = 22;
    public static final int ExtractZipFinish = 33;
    public static final int invalidateTableOrder = 44;
    public static final int changeTable = 55;
    public static final int invalidateOrderPay = 66;
    public static final int tablePaySuccess = 77;
    /**
     * These are boxed Integers, so == between two Integer objects compares references. It happens
     * to work for 1 to 3 only because Integer.valueOf caches small values; equals() is the
     * comparison that does not depend on that cache.
     */
    public static final Integer TABLE_FREE = 1;
    public static final Integer TABLE_ORDERED= 2;
    public static final Integer TABLE_USED= 3;
    /**
     * Color.rgb always sets alpha to 0xff. Worked example: 0 is 0x00, 128 is 0x80 and 189 is 0xbd,
     * giving 0xff0080bd.
     */
    public static final int BLUE = Color.rgb(0, 128, 189);
    /**
     * These literals are in ARGB order. The leading ff is full opacity, and the rest is red, green
     * and blue; here that is a9, 1d and 14. A literal written without the leading ff would have
     * alpha 0 and draw invisibly.
     */
    public static final int USED_COLOR = 0xffa91d14;
    public static final int EBOSS_COLOR = 0xff00bd8a;
    public static final int TEXTBLACK = 0xff4A4A4A;
    public static final int GARY = 0xff333333;
    public static final int WHITE = 0xffffffff;

    /**
     * Like the keys near the top, this holds a key name and not an address.
     */
    public static  final  String strAddressIp = "strAddressIp";


    /***********************Url地址**********************/
    public static final String HOST_PATH = "https://gateway.example/opengw/router/rest.htm";
    public final static String APP_KEY = "YOUR_APP_KEY";
    public final static String SECRET_KEY = "YOUR_SECRET_KEY";

    /**************************pos终端交易通道**************************/
    //pos机终端通道
    public static final String TERMINAL_CHANNEL = "1";
    //eboss pad客户端 通道
    public static final String PAD_CHANNEL = "2";

    /*************************购物车操作*******************************/
    //    已点
    public final static String ORDERED = "点餐中";
    //   占用
    public final static String USED = "就餐中";

    /**************************共用变量名*********************************************************/
    public final static String MD5 = "MD5";

    /**********************************************************Fragment的Tag******************************/
    /*单位管理*/
    public final static String StandardManageFragment = "StandardManageFragment";
    /*商品管理*/
    public final static String DishManageFragment = "DishManageFragment";
    /*标签管理*/
    public final static String AttributeManageFragment = "AttributeManageFragment";
    /*商品分类*/
    public final static String DishCategoryFragment = "DishCategoryFragment";
    /*桌牌管理*/
    public final static String TableManageFragment = "TableManageFragment";
    /*桌牌分类*/
    public final static String TableTypeFragment = "TableTypeFragment";
    /*优惠管理*/
    public final static String PrivilegeManageFragment = "PrivilegeManageFragment";
    /*员工管理*/
    public final static String StaffManageFragment = "StaffManageFragment";
    /*会员登记*/
    public final static String VipRegistFragment = "VipRegistFragment";
    /*我的银行卡*/
    public final static String MyBankCardFragment = "MyBankCardFragment";
    //提现页面
    public final static String WithdrawMoneyFragment = "WithdrawMoneyFragment";
    //商家资源
    public static final String EquipFragment = "EquipFragment";
    //商家资源
    public static final String PrinterFragment = "PrinterFragment";

    /*销售统计*/
    public final static String SellStatisticFragment = "SellStatisticFragment";
    /*销售记录*/
    public final static String SellRecordFragment = "SellRecordFragment";
    /*销售排行*/
    public final static String SellRankingFragment = "SellRankingFragment";
    /*账务记录*/
    public final static String BillDetailFragment = "BillDetailFragment";
    /*数据同步*/
    public final static String DataSynchronousFragment = "DataSynchronousFragment";
    /*赞单管理*/
    public final static String OrderManagerFragment = "OrderManagerFragment";
    /**
     * In this group every tag value equals its field name. Tags must stay unique: two fragments
     * sharing a tag could not be told apart by a lookup on that tag.
     */
    public final static String DiscountFragment = "DiscountFragment";
    /*关于我们*/
    public final static String AboutUsFragment = "AboutUsFragment";

    /*商家用户认证页面*/
    public final static String UserAuthenFragment = "UserAuthenFragment";
    /*绑定银行卡*/
    public final static String BindBankFragment = "BindBankFragment";
    /*结款方式*/
    public final static String SelfPayTypeFragment = "SelfPayTypeFragment";
    /*结款银行卡*/
    public final static String SelfBankCardFragment = "SelfBankCardFragment";
    /*账户安全*/
    public final static String AccountSafeFragment = "AccountSafeFragment";
    /*银行账户*/
    public final static String AccountBankFragment = "AccountBankFragment";
    /*沽清管理*/
    public final static String SellOutFragment = "SellOutFragment";

    /**************************文字显示************************************/
    public final static String UpdateSuccess = "修改成功";
    /**
     * These are user-facing Chinese messages, kept as plain strings here and not as Android string
     * resources.
     */
    public final static String UpdateFaild = "修改失败";
    public final static String CodeIsNull = "请输入验证码";
    public final static String WrongCode = "验证码输入错误";
    public final static String PhoneIsNull = "请输入手机号";
    public final static String WrongPhone = "手机号码输入错误";
    public final static String DeleteFaild = "删除失败";
    public final static String DeleteSuccess = "删除成功";
    public final static String InsertFaild = "添加失败";
    public final static String InsertSuccess = "添加成功";
    public final static String NameIsNull = "请输入姓名";
    public final static String PsdIsNull = "请输入密码";
    public final static String WrongPsd = "密码输入错误";
    /**
     * The message describes a 6–16 character rule made of digits, letters and underscores. The
     * text itself enforces nothing, so any change to the password check must be mirrored here by
     * hand.
     */
    public final static String WrongPsdType = "密码格式为6-16位数字，字母，下划线的组合";
    public final static String GetDataException = "获取数据失败";
    public final static String NetworkException = "网络异常";
    public final static String SystemException = "系统异常";
    public final static String NoMoreData = "没有更多数据了";
    public final static String RepeatName = "该名称已存在";
    public final static String CantUseFunction = "没有权限使用该功能";
    public final static String SaveSuccess = "保存成功";
    public final static String tableTypeManage = "桌牌分类";

    /************************商家端需要的一系列key值***********************************/
    public static final String orderDishesKey = "01";
    public static final String settingKey = "03";
    public static final String manageKey = "04";
    public static final String recordKey = "05";

    /**
     * A new sub-key should keep this prefix scheme, taking the parent's two digits plus a
     * two-digit index, so its parent can be read from its first two characters.
     */
    public static final String commodityManageKey = "0401";
    public static final String tableManageKey = "0402";
    public static final String privilegeManageKey = "0403";
    public static final String salesRecordKey = "0501";
    public static final String salesStatisticKey = "0502";
    public static final String salesRankingKey = "0503";
    /**
     * bookKey is declared after the sub-keys but fills the gap at "02", so the top-level keys run
     * 01 to 05 with none missing.
     */
    public static final String bookKey = "02";
    /**************************支付方式******************************/
//    支付宝支付
    public static final String AliPay="PAY_ALIPAY";
//    微信支付
    public static final String WeChatPay="PAY_WECHAT";
//    银行卡卡支付
    public static final String  CardPay="PAY_MPOS";
//   现金支付
    public static final String  CashPay="PAY_CASH";

    /**************************优惠方式******************************/
//    会员卡
    public static final String IsDiscount="1";
//    优惠
    public static final String NotDiscount="2";
    /**********************需要的model名字**************************************/
    public static  final String StoreInfoModel="StoreInfoModel.alpha";
    /**
     * Every model name in these groups, including PayTypeModel and PuncherMessageModel further
     * down, ends in ".alpha".
     */
    public static  final String SalesclerkModel="SalesclerkModel.alpha";

    /**
     * Each name here is the model's field name plus the ".alpha" suffix, for example DiscountModel
     * gives "DiscountModel.alpha".
     */
    public static final String StandardModel="StandardModel.alpha";
    public static final String TableInfoModel="TableInfoModel.alpha";
    public static final String TableClassInfoModel="TableClassInfoModel.alpha";
    public static final String DishesInfoModel="DishesInfoModel.alpha";
    public static final String DishesClassInfoModel="DishesClassInfoModel.alpha";
    public static final String AbilityAttributeModel="AbilityAttributeModel.alpha";
    public static final String AbilityBucketAttributeModel="AbilityBucketAttributeModel.alpha";
    public static final String DishesAttributeModel="DishesAttributeModel.alpha";
    public static final String AbilityBucketModel="AbilityBucketModel.alpha";
    public static final String AbilityClassBucketModel="AbilityClassBucketModel.alpha";
    public static final String DiscountModel="DiscountModel.alpha";
    //    打印异常节点标识位
    public static final String PRINT_FAIL= "2";
    //    打印成功节点标识位
    public static final String PRINT_SUCCESS= "1";
    //    打印中节点标识位
    public static final String PRINT_ING= "3";

    /**结款方式**/
    public  static final  String PayTypeModel="PayTypeModel.alpha";
    //整数
    public static final String  Integer="0";
    //没有与优惠进行核算的方式
    public static final String  MomentPrice="2";
    /**
     * Many unrelated groups reuse "1" and "2": EnsurePrice, ORIGINAL_PRICE, PrintAll, PayNotYet,
     * PRINT_SUCCESS and IsDiscount are all "1". A raw value therefore means nothing without
     * knowing which group it came from. Separately, the String field named Integer declared just
     * above obscures java.lang.Integer in expressions inside this class, so Integer.valueOf(...)
     * written here would resolve against that field. In type positions, such as the declarations
     * of the three table states, Integer still names the type.
     */
    public static final String  EnsurePrice="1";
    //格式化数小数点后1位
    public static final String  OneDigit="0.0";
    //格式化数小数点后2位
    public static final String  TwoDigit="0.00";
    //菜品沽清
    public static final String  DishSellOut="0";
    //菜品不沽清
    public static final String  DishEnough="1";
    //原价
    public static final String  ORIGINAL_PRICE="1";
    //优惠价格
    public static final String  DISCOUNT_PRICE="2";
    /*商品管理*/
    public final static String GoodsManage = "商品管理";
    /*商品分类*/
    public final static String GoodsCategory = "商品分类";
    /*会员登记*/
    public final static String VipsManage = "会员登记";
    /*桌牌管理*/
    public final static String TablesManage = "桌牌管理";
    /*优惠管理*/
    public final static String PrivilegeManage = "优惠管理";
    /*员工管理*/
    public final static String StaffManage = "员工管理";
    /*单位管理*/
    public final static String StandardManage = "单位管理";
    /*标签管理*/
    public final static String AttributeManage = "标签管理";
    /*微信未付款*/
    public final static String PayNotYet = "1";
    /*微信付款*/
    public final static String PayYet = "2";
//    微信支付
    public static  final String TABLE_PAY_YET = "4";
    /*打印未成功未打印*/
    public final static String PrintNotYet = "0";
    /*全部打印*/
    public final static String PrintAll = "1";
    /*单品打印*/
    public final static String PrintSingle = "2";
    /*全部单品打印*/
    public final static String PrintAllAndSingle = "1,2";
    /*沽清*/
    public final static String SellOut = "沽 清";
    /*绑定成功*/
    public final static String BindSuccess = "绑定成功";
    /**菜品变化通知**/
    public final static String PuncherMessageModel = "PuncherMessageModel.alpha";
}
