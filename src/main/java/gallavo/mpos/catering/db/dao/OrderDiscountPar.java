/*
 * Describes the discount applied to one order: the order and merge numbers it belongs to, the
 * discount's number and type, the original price and the discount amount, all as Strings. Order
 * holds one of these, and OrderMerge holds a list of them.
 */
package gallavo.mpos.catering.db.dao;

import java.io.Serializable;

public class OrderDiscountPar implements Serializable {
	private String discountPrice;//折扣金额
	private String id;//订单折扣的唯一序号
	private String orderMergeNo; //合并编号
	private String orderPrice;//订单折扣的原订单金额
	private String orderSubNos;
	private String orderNo;//子订单编号
	private String discountNo;//折扣编号
	private String discountType;//折扣类型
	
	/**
	 * Sets only orderNo. The discount fields stay null until set, and there is no no-argument
	 * constructor.
	 */
	public OrderDiscountPar(String orderNo) {
		super();
		this.orderNo = orderNo;
	}
	public String getOrderSubNos() {
		return orderSubNos;
	}
	public void setOrderSubNos(String orderSubNos) {
		this.orderSubNos = orderSubNos;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrderMergeNo() {
		return orderMergeNo;
	}
	public void setOrderMergeNo(String orderMergeNo) {
		this.orderMergeNo = orderMergeNo;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	/**
	 * Sets the order number, discount number and type, but leaves id, both prices, orderMergeNo
	 * and orderSubNos null.
	 */
	public OrderDiscountPar(String orderNo, String discountNo,
			String discountType) {
		super();
		this.orderNo = orderNo;
		this.discountNo = discountNo;
		this.discountType = discountType;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getDiscountNo() {
		return discountNo;
	}
	public void setDiscountNo(String discountNo) {
		this.discountNo = discountNo;
	}
	public String getDiscountType() {
		return discountType;
	}
	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}
	
	

}
