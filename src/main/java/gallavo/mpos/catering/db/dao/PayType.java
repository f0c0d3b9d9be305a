/*
 * Describes a payment method by id, name, value, type and type id. Telescoping constructors set
 * anywhere from none to all five fields and leave the rest null. Unlike the order classes, it is
 * not Serializable.
 */
package gallavo.mpos.catering.db.dao;

public class PayType {

	private Long pay_id;
	private String pay_name; // 付款方式名称
	private String pay_value;
	private String type;
	/**
	 * A String, while pay_id is a Long, so comparing ids across the two needs an explicit
	 * conversion.
	 */
	private String type_id;
	/**
	 * Leaves every field null, pay_id included.
	 */
	public PayType() {}
	public PayType(Long pay_id) {
		super();
		this.pay_id = pay_id;
	}
	public PayType(Long pay_id, String pay_name, String pay_value,
			String type, String type_id) {
		super();
		this.pay_id = pay_id;
		this.pay_name = pay_name;
		this.pay_value = pay_value;
		this.type = type;
		this.type_id = type_id;
	}
	public PayType(Long pay_id, String pay_name) {
		super();
		this.pay_id = pay_id;
		this.pay_name = pay_name;
	}
	public PayType(Long pay_id, String pay_name, String pay_value) {
		super();
		this.pay_id = pay_id;
		this.pay_name = pay_name;
		this.pay_value = pay_value;
	}
	
	public PayType(Long pay_id, String pay_name, String pay_value, String type) {
		super();
		this.pay_id = pay_id;
		this.pay_name = pay_name;
		this.pay_value = pay_value;
		this.type = type;
	}
	public Long getPay_id() {
		return pay_id;
	}
	public void setPay_id(Long pay_id) {
		this.pay_id = pay_id;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getPay_value() {
		return pay_value;
	}
	public void setPay_value(String pay_value) {
		this.pay_value = pay_value;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

}
