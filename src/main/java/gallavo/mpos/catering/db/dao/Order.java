/*
 * Holds one catering order as a serializable bean: identifiers, counts, price totals, status and
 * time stamps, all as Strings, plus one OrderDiscountPar describing its discount. Nothing is
 * computed here. Every value arrives through a constructor or a setter and leaves through the
 * matching getter unchanged. Because every amount is a String, callers must parse before doing
 * arithmetic. They must also allow for null, since each field a constructor does not set stays
 * null until its setter runs.
 */
package gallavo.mpos.catering.db.dao;

import java.io.Serializable;

public class Order implements Serializable {
	
	/**
	 * Declared explicitly, so the serialized form keeps the same version id when members are
	 * added; change it only when older serialized orders must be rejected.
	 */
	private static final long serialVersionUID = 1L;
		
		private String  returnPayed;// 退款后的应支付现金金额
		private String  discountPrice;//折扣后应支付优惠金额
		/**
		 * Held by reference. OrderDiscountPar is itself Serializable, which serializing an Order
		 * requires because this field is not transient.
		 */
		private OrderDiscountPar orderDiscountPar;//折扣类型，优惠价格
		private String  personRelNum;//人数
		private String  orderDiscountPrice;//折扣金额
		private String  orderPrice;//订单价格
		private String  privilege;//优惠
		private String  tableId;//桌台序号
		private String  orderNo;//订单编号
		private String  storeNo;//商户编号（门店编号）
		private String  printName;//打印名称（桌台名称）
		/**
		 * The capitalised name differs from the constructor and setter parameter only in case,
		 * which is why those assignments work without this. A parameter named Serial would shadow
		 * the field and leave it null.
		 */
		private String  Serial;//流水号
		private String  totleNum;//消费总数
		private String  returnNum;//退货总数
		private String  sumPrice;//订单总金额
		private String  actualPrice;//实际支付现金总金额
		private String  returnPrice;//退款总金额
		private String  settlementPrice;//结算总金额
		private String  salesPrice;//电子销售总金额
		private String  fee;//服务费支付总金额
		private String  operationStatus;//操作状态
		private String  lockTime;//锁屏时间
		private String  gmtCreate;//创建时间
		private String  gmtModify;//最后一次修改时间
		/**
		 * Set only by the long constructor or setOrderMergeNo. OrderDiscountPar has its own
		 * orderMergeNo, which is stored separately and is not kept in step with this one.
		 */
		private String orderMergeNo;
		/**
		 * Builds an order knowing only its number; every other field, the discount object
		 * included, starts as null. Because other constructors are declared, Java adds no
		 * no-argument constructor, so this form or the long one must be used.
		 */
		public Order(String orderNo) {
			super();
			this.orderNo = orderNo;
			
		}
		
		
		
		/**
		 * Sets seventeen identity, total and status fields. returnPayed, discountPrice,
		 * orderDiscountPar, personRelNum, orderDiscountPrice, orderPrice, privilege and tableId
		 * are not parameters and stay null. All parameters are Strings, so swapping two positions,
		 * such as sumPrice and actualPrice, still compiles and silently stores the amounts in the
		 * wrong fields.
		 */
		public Order(String orderNo, String storeNo, String printName,
				String serial, String totleNum, String returnNum,
				String sumPrice, String actualPrice, String returnPrice,
				String settlementPrice, String salesPrice, String fee,
				String operationStatus, String lockTime, String gmtCreate,
				String gmtModify, String orderMergeNo) {
			super();
			this.orderNo = orderNo;
			this.storeNo = storeNo;
			this.printName = printName;
			Serial = serial;
			this.totleNum = totleNum;
			this.returnNum = returnNum;
			this.sumPrice = sumPrice;
			this.actualPrice = actualPrice;
			this.returnPrice = returnPrice;
			this.settlementPrice = settlementPrice;
			this.salesPrice = salesPrice;
			this.fee = fee;
			this.operationStatus = operationStatus;
			this.lockTime = lockTime;
			this.gmtCreate = gmtCreate;
			this.gmtModify = gmtModify;
			this.orderMergeNo = orderMergeNo;
		}





		public String getReturnPayed() {
			return returnPayed;
		}



		public void setReturnPayed(String returnPayed) {
			this.returnPayed = returnPayed;
		}



		public String getDiscountPrice() {
			return discountPrice;
		}



		public void setDiscountPrice(String discountPrice) {
			this.discountPrice = discountPrice;
		}



		/**
		 * Returns the stored object itself, so changes made through it show up in this order.
		 */
		public OrderDiscountPar getOrderDiscountPar() {
			return orderDiscountPar;
		}



		public void setOrderDiscountPar(OrderDiscountPar orderDiscountPar) {
			this.orderDiscountPar = orderDiscountPar;
		}



		public String getPersonRelNum() {
			return personRelNum;
		}



		public void setPersonRelNum(String personRelNum) {
			this.personRelNum = personRelNum;
		}



		public String getOrderDiscountPrice() {
			return orderDiscountPrice;
		}



		public void setOrderDiscountPrice(String orderDiscountPrice) {
			this.orderDiscountPrice = orderDiscountPrice;
		}



		public String getOrderPrice() {
			return orderPrice;
		}



		public void setOrderPrice(String orderPrice) {
			this.orderPrice = orderPrice;
		}



		public String getPrivilege() {
			return privilege;
		}



		public void setPrivilege(String privilege) {
			this.privilege = privilege;
		}



		public String getTableId() {
			return tableId;
		}



		public void setTableId(String tableId) {
			this.tableId = tableId;
		}



		public String getOrderNo() {
			return orderNo;
		}



		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}



		public String getStoreNo() {
			return storeNo;
		}



		public void setStoreNo(String storeNo) {
			this.storeNo = storeNo;
		}



		public String getPrintName() {
			return printName;
		}



		public void setPrintName(String printName) {
			this.printName = printName;
		}



		/**
		 * Reads the field Serial; by JavaBeans naming, the property exposed by this getter is
		 * serial, in lower case.
		 */
		public String getSerial() {
			return Serial;
		}



		public void setSerial(String serial) {
			Serial = serial;
		}



		public String getTotleNum() {
			return totleNum;
		}



		public void setTotleNum(String totleNum) {
			this.totleNum = totleNum;
		}



		public String getReturnNum() {
			return returnNum;
		}



		public void setReturnNum(String returnNum) {
			this.returnNum = returnNum;
		}



		/**
		 * Returns the raw String as stored. For example, "12.50" needs new
		 * BigDecimal(getSumPrice()) before it can be added to another amount, and a null value
		 * makes that constructor throw NullPointerException.
		 */
		public String getSumPrice() {
			return sumPrice;
		}



		public void setSumPrice(String sumPrice) {
			this.sumPrice = sumPrice;
		}



		public String getActualPrice() {
			return actualPrice;
		}



		public void setActualPrice(String actualPrice) {
			this.actualPrice = actualPrice;
		}



		public String getReturnPrice() {
			return returnPrice;
		}



		public void setReturnPrice(String returnPrice) {
			this.returnPrice = returnPrice;
		}



		public String getSettlementPrice() {
			return settlementPrice;
		}



		public void setSettlementPrice(String settlementPrice) {
			this.settlementPrice = settlementPrice;
		}



		public String getSalesPrice() {
			return salesPrice;
		}



		public void setSalesPrice(String salesPrice) {
			this.salesPrice = salesPrice;
		}



		public String getFee() {
			return fee;
		}



		public void setFee(String fee) {
			this.fee = fee;
		}



		public String getOperationStatus() {
			return operationStatus;
		}



		public void setOperationStatus(String operationStatus) {
			this.operationStatus = operationStatus;
		}



		public String getLockTime() {
			return lockTime;
		}



		public void setLockTime(String lockTime) {
			this.lockTime = lockTime;
		}



		public String getGmtCreate() {
			return gmtCreate;
		}



		public void setGmtCreate(String gmtCreate) {
			this.gmtCreate = gmtCreate;
		}



		public String getGmtModify() {
			return gmtModify;
		}



		public void setGmtModify(String gmtModify) {
			this.gmtModify = gmtModify;
		}



		public String getOrderMergeNo() {
			return orderMergeNo;
		}



		public void setOrderMergeNo(String orderMergeNo) {
			this.orderMergeNo = orderMergeNo;
		}
		
		
}
