/*
 * Records several orders merged into one payment: a merge number, the per-order OrderDiscountPar
 * entries, payable and paid totals as BigDecimal, payment status and type, an operator code, a
 * delete flag and a creation time. The constructor fills everything except discountPrice, which
 * stays null until setDiscountPrice is called.
 */
package gallavo.mpos.catering.db.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderMerge implements Serializable {
	private BigDecimal discountPrice;//折扣后金额
	private String mergeNo; //合并编号
	/**
	 * Despite the name, this is a list of OrderDiscountPar objects, not an order number string;
	 * the constructor stores the caller's list reference.
	 */
	private List<OrderDiscountPar> orderNo;//list子订单编号集合
	private String payStatus;//支付状态
	private String orderSubNo;//子订单编号
	/**
	 * Compare this with payAmount using compareTo, not equals. For BigDecimal, new
	 * BigDecimal("10.0").equals(new BigDecimal("10.00")) is false, while compareTo returns 0.
	 */
	private BigDecimal amount;//合并子订单应付总金额
	private BigDecimal payAmount;//合并子订单实付总金额
	private String payType;//支付类型
	private String manageNo;//管理人员编码
	/**
	 * Primitive, unlike the String and BigDecimal fields, so it can never be null and the
	 * constructor requires an explicit value.
	 */
	private int deleteStatus;//删除标识
	private long  gmtCreate;//合并订单时间
	public OrderMerge(String mergeNo, List<OrderDiscountPar> orderNo,
			String payStatus, String orderSubNo, BigDecimal amount,
			BigDecimal payAmount, String payType, String manageNo,
			int deleteStatus, long gmtCreate) {
		super();
		this.mergeNo = mergeNo;
		this.orderNo = orderNo;
		this.payStatus = payStatus;
		this.orderSubNo = orderSubNo;
		this.amount = amount;
		this.payAmount = payAmount;
		this.payType = payType;
		this.manageNo = manageNo;
		this.deleteStatus = deleteStatus;
		this.gmtCreate = gmtCreate;
	}
	public BigDecimal getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(BigDecimal discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getMergeNo() {
		return mergeNo;
	}
	public void setMergeNo(String mergeNo) {
		this.mergeNo = mergeNo;
	}
	public List<OrderDiscountPar> getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(List<OrderDiscountPar> orderNo) {
		this.orderNo = orderNo;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getOrderSubNo() {
		return orderSubNo;
	}
	public void setOrderSubNo(String orderSubNo) {
		this.orderSubNo = orderSubNo;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	public BigDecimal getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(BigDecimal payAmount) {
		this.payAmount = payAmount;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getManageNo() {
		return manageNo;
	}
	public void setManageNo(String manageNo) {
		this.manageNo = manageNo;
	}
	public int getDeleteStatus() {
		return deleteStatus;
	}
	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}
	public long getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	
}
