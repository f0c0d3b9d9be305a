/*
 * Carries the record of one payment: total amount, the service fee and electronic-account share,
 * the channels used, status, payment and trade numbers, the related merge number, and creation and
 * finish times. A single constructor takes all eleven values in order, and setters replace them
 * one at a time.
 */
package gallavo.mpos.catering.db.dao;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderPaymentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The only BigDecimal here; fee and sales are Strings. Totalling them, for example amount
	 * 20.00 with fee "0.60", needs new BigDecimal(fee), which throws NumberFormatException on
	 * non-numeric text.
	 */
	private BigDecimal amount; //支付总金额
	private String createChannel;//创建订单的渠道
	private String fee; // 支付服务费金额
	private String gmtCreate;//创建时间 
	private String gmtFinished;//最终完成支付时间
	private String mergeNo;//合并编号
	private String payChannel;//支付渠道编码
	private String payStatus;//支付状态
	private String paymentNo;//支付订单的唯一编号
	private String sales;//实际交易的电子账户金额
	/**
	 * Stored apart from paymentNo; nothing here relates the two values.
	 */
	private String tradeNo;
	/**
	 * Ten of the parameters are Strings in fixed positions, so passing gmtFinished before
	 * gmtCreate, or swapping payChannel and payStatus, compiles without complaint.
	 */
	public OrderPaymentInfo(BigDecimal amount, String createChannel,
			String fee, String gmtCreate, String gmtFinished, String mergeNo,
			String payChannel, String payStatus, String paymentNo,
			String sales, String tradeNo) {
		super();
		this.amount = amount;
		this.createChannel = createChannel;
		this.fee = fee;
		this.gmtCreate = gmtCreate;
		this.gmtFinished = gmtFinished;
		this.mergeNo = mergeNo;
		this.payChannel = payChannel;
		this.payStatus = payStatus;
		this.paymentNo = paymentNo;
		this.sales = sales;
		this.tradeNo = tradeNo;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	public String getCreateChannel() {
		return createChannel;
	}
	public void setCreateChannel(String createChannel) {
		this.createChannel = createChannel;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public String getGmtFinished() {
		return gmtFinished;
	}
	public void setGmtFinished(String gmtFinished) {
		this.gmtFinished = gmtFinished;
	}
	public String getMergeNo() {
		return mergeNo;
	}
	public void setMergeNo(String mergeNo) {
		this.mergeNo = mergeNo;
	}
	public String getPayChannel() {
		return payChannel;
	}
	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getPaymentNo() {
		return paymentNo;
	}
	public void setPaymentNo(String paymentNo) {
		this.paymentNo = paymentNo;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	
}
