/*
 * Stores a table reservation: who booked, phone, party size, booking and reminder times, a remark,
 * the store number and the table id. Fields are set through the full constructor or through
 * setters. The id-only and empty constructors leave the rest null.
 */
package gallavo.mpos.catering.db.dao;

import java.util.Date;

public class Predetermine {

	private Long id;
	private String predeterminePersonName;
	private String phone;
	/**
	 * Integer rather than int, so it is null when not given; unboxing it then throws
	 * NullPointerException.
	 */
	private Integer predeterminePersonNum;
	/**
	 * java.util.Date is mutable, and the getter and setter pass the same object, so changing a
	 * Date after setting it also changes this reservation.
	 */
	private Date predetermineTime;
	private String remark;
	private String storeNo;
	private Date remindTime;
	/**
	 * A Long, while Order keeps tableId as a String, so matching a reservation to an order needs a
	 * conversion.
	 */
	private Long tableId;

	public Predetermine() {
	}

	public Predetermine(Long id) {
		super();
		this.id = id;
	}

	public Predetermine(Long id, String predeterminePersonName, String phone,
			Integer predeterminePersonNum, Date predetermineTime,
			String remark, String storeNo, Date remindTime, Long tableId) {
		super();
		this.id = id;
		this.predeterminePersonName = predeterminePersonName;
		this.phone = phone;
		this.predeterminePersonNum = predeterminePersonNum;
		this.predetermineTime = predetermineTime;
		this.remark = remark;
		this.storeNo = storeNo;
		this.remindTime = remindTime;
		this.tableId = tableId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPredeterminePersonName() {
		return predeterminePersonName;
	}

	public void setPredeterminePersonName(String predeterminePersonName) {
		this.predeterminePersonName = predeterminePersonName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getPredeterminePersonNum() {
		return predeterminePersonNum;
	}

	public void setPredeterminePersonNum(Integer predeterminePersonNum) {
		this.predeterminePersonNum = predeterminePersonNum;
	}

	public Date getPredetermineTime() {
		return predetermineTime;
	}

	public void setPredetermineTime(Date predetermineTime) {
		this.predetermineTime = predetermineTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(String storeNo) {
		this.storeNo = storeNo;
	}

	public Date getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(Date remindTime) {
		this.remindTime = remindTime;
	}

	public Long getTableId() {
		return tableId;
	}

	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

}
