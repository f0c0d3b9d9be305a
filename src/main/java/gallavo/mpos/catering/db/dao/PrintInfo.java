/*
 * Mutable value holder for one order's printable data: order, store and sub numbers, a
 * creation-time string, a list of OrderDish lines and a set of amounts. It has no logic of its
 * own. Callers pick one of five constructors for the fields they already know, fill the rest
 * through setters and read everything back through getters. Fields that no constructor or setter
 * has touched stay null, except goodsNum, which starts at 0. Amounts are split between String
 * fields and BigDecimal fields, so a caller must know which type each one uses.
 */
package gallavo.mpos.catering.db.dao;

import java.math.BigDecimal;
import java.util.List;

public class PrintInfo {

    private String gmtCreate;
    private String id;
    private String orderNo;
    private String printName;
    private String printNum;
    private String storeNo;
    private String subid;
    private String personRelNum;

    private String tableid;//台位号
    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * object. It is null unless the eleven-argument constructor or setPrintDetail supplied a list.
     */
    private List<OrderDish> printDetail;
    /**
     * Kept as a String, like allPrice, while the other amounts are BigDecimal, so any arithmetic
     * on it needs parsing first.
     */
    private String totalPrice;

    private BigDecimal settlementPrice;
    private BigDecimal salesPrice;

    private BigDecimal giftPrice;
    private BigDecimal returnPrice;
    private String privilegeName;
    private BigDecimal privilegePrice;
    private String createChannel;
    private String payType;
    private BigDecimal shishouPrice;
    private BigDecimal yinshouPrice;
    private String allPrice;
    private String specialGoodsIDS;
    /**
     * Primitive int, so an unset count reads as 0 rather than null and cannot be told apart from a
     * real zero.
     */
    private int goodsNum;
    private String operatorName;
    public String getSpecialGoodsIDS() {
        return specialGoodsIDS;
    }

    public void setSpecialGoodsIDS(String specialGoodsIDS) {
        this.specialGoodsIDS = specialGoodsIDS;
    }
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(BigDecimal giftPrice) {
        this.giftPrice = giftPrice;
    }

    public BigDecimal getReturnPrice() {
        return returnPrice;
    }

    public void setReturnPrice(BigDecimal returnPrice) {
        this.returnPrice = returnPrice;
    }


    public String getPersonRelNum() {
        return personRelNum;
    }

    public void setPersonRelNum(String personRelNum) {
        this.personRelNum = personRelNum;
    }

    /**
     * Takes seven positional Strings in the order orderNo, gmtCreate, printName, totalPrice,
     * storeNo, payType, personRelNum. Swapping two of them still compiles, so keep call sites in
     * this order. printDetail stays null.
     */
    public PrintInfo(String orderNo,String gmtCreate,String printName,String totalPrice,String storeNo,String payType,String personRelNum) {
        this.orderNo = orderNo;
        this.gmtCreate = gmtCreate;
        this.printName = printName;
        this.totalPrice = totalPrice;
        this.storeNo = storeNo;
        this.payType = payType;
        this.personRelNum = personRelNum;
    }

    /**
     * Unlike the other constructors, this one takes gmtCreate before orderNo. It is the only one
     * that sets id, printNum, subid, tableid and printDetail, and it leaves payType null.
     */
    public PrintInfo(String gmtCreate, String id, String orderNo, String printName, String printNum,
                     String personRelNum, String storeNo, String subid, String tableid, String totalPrice, List<OrderDish> printDetail) {
        this.gmtCreate = gmtCreate;
        this.id = id;
        this.orderNo = orderNo;
        this.printName = printName;
        this.printNum = printNum;
        this.personRelNum = personRelNum;
        this.storeNo = storeNo;
        this.subid = subid;
        this.tableid = tableid;
        this.totalPrice = totalPrice;
        this.printDetail = printDetail;
    }

    /**
     * Same as the seven-argument form without personRelNum, which stays null.
     */
    public PrintInfo(String orderNo,String gmtCreate,String printName,String totalPrice,String storeNo,String payType) {
        this.orderNo = orderNo;
        this.gmtCreate = gmtCreate;
        this.printName = printName;
        this.totalPrice = totalPrice;
        this.storeNo = storeNo;
        this.payType = payType;
    }

    /**
     * Sets only the five leading order fields, so payType and personRelNum stay null.
     */
    public PrintInfo(String orderNo,String gmtCreate,String printName,String totalPrice,String storeNo) {
        this.orderNo = orderNo;
        this.gmtCreate = gmtCreate;
        this.printName = printName;
        this.totalPrice = totalPrice;
        this.storeNo = storeNo;
    }

    /**
     * Leaves every field but orderNo null and goodsNum at 0, so everything else has to come from
     * setters.
     */
    public PrintInfo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateChannel() {
        return createChannel;
    }

    public void setCreateChannel(String createChannel) {
        this.createChannel = createChannel;
    }

    public BigDecimal getSettlementPrice() {
        return settlementPrice;
    }

    public void setSettlementPrice(BigDecimal settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public BigDecimal getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(BigDecimal salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public BigDecimal getPrivilegePrice() {
        return privilegePrice;
    }

    public void setPrivilegePrice(BigDecimal privilegePrice) {
        this.privilegePrice = privilegePrice;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    /**
     * shishouPrice and yinshouPrice are independent fields, and nothing here derives one from the
     * other or from totalPrice.
     */
    public BigDecimal getShishouPrice() {
        return shishouPrice;
    }

    public void setShishouPrice(BigDecimal shishouPrice) {
        this.shishouPrice = shishouPrice;
    }

    public BigDecimal getYinshouPrice() {
        return yinshouPrice;
    }

    public void setYinshouPrice(BigDecimal yinshouPrice) {
        this.yinshouPrice = yinshouPrice;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }
    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPrintName() {
        return printName;
    }

    public void setPrintName(String printName) {
        this.printName = printName;
    }

    public String getPrintNum() {
        return printNum;
    }

    public void setPrintNum(String printNum) {
        this.printNum = printNum;
    }

    public String getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(String storeNo) {
        this.storeNo = storeNo;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    /**
     * Returns the stored list itself, not a copy. It is null unless one was supplied, so check
     * before iterating.
     */
    public List<OrderDish> getPrintDetail() {
        return printDetail;
    }

    public void setPrintDetail(List<OrderDish> printDetail) {
        this.printDetail = printDetail;
    }

    public String getTableid() {
        return tableid;
    }

    public void setTableid(String tableid) {
        this.tableid = tableid;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

}
