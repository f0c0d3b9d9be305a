/*
 * Represents one dish line on an order: which dish, how much, its price, weighing and
 * specification data, tag details, and gift and return flags. Values are only stored and returned.
 * Several constructors fill different subsets, and everything else stays null. OrderJson groups a
 * list of these under one sub-order string.
 */
package gallavo.mpos.catering.db.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderDish implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a String rather than a boolean, so callers compare its text; null means the flag was
	 * never set.
	 */
	private String gift_flag;  //标识是否赠菜
	private String special_req;  //菜品特殊要求
	/**
	 * Five-argument form taking dish id, quantity, attribute, memo and type. Price stays null,
	 * unlike the six-argument form below, which differs only by price.
	 */
	public OrderDish(Long dish_id, String quantity, String attribute,
			String memo, String type) {
		super();
		this.dish_id = dish_id;
		this.quantity = quantity;
		this.attribute = attribute;
		this.memo = memo;
		this.type = type;
	}
	/**
	 * Leaves every field null, for code that fills a dish through setters.
	 */
	public OrderDish() {}
	
	
	public String getGift_flag() {
		return gift_flag;
	}
	public void setGift_flag(String gift_flag) {
		this.gift_flag = gift_flag;
	}
	public String getSpecial_req() {
		return special_req;
	}
	public void setSpecial_req(String special_req) {
		this.special_req = special_req;
	}
	/**
	 * Sets only the name; dish_id, quantity and price stay null.
	 */
	public OrderDish(String dish_name) {
		super();
		this.dish_name = dish_name;
	}
	/**
	 * Name and price only; dish_id, quantity and every other field stay null.
	 */
	public OrderDish(String dish_name, String price) {
		super();
		this.dish_name = dish_name;
		this.price = price;
	}

	/**
	 * 菜品使用状况
	 */
	private String usage_status;
	/**
	 * 标签集合
	 */
	private List<Attribute> tag_detail;
	public String getUsage_status() {
		return usage_status;
	}
	public void setUsage_status(String usage_status) {
		this.usage_status = usage_status;
	}
	/**
	 * Returns the stored list itself, not a copy, so callers that add or remove tags change this
	 * dish.
	 */
	public List<Attribute> getTag_detail() {
		return tag_detail;
	}
	public void setTag_detail(List<Attribute> tag_detail) {
		this.tag_detail = tag_detail;
	}
	/**
	 * Instance fields may be declared after the constructors that assign them. Java initialises
	 * them before any constructor body runs, so their position here has no effect.
	 */
	private Long id;
	private String dish_name;
	private Long dish_id;
	private String quantity;
	private String attribute;
	private String memo;
	private String type;
	private String price;
	private String kilegrame;
	private String standard;
	private String accuracy;
	private String tag;
	/**
	 * The one amount kept as BigDecimal, while price is a String, so combining them needs new
	 * BigDecimal(price). Note that equals treats 1.0 and 1.00 as different, whereas compareTo
	 * returns 0 for them.
	 */
	private BigDecimal tag_price;
	private String return_status;
	private Long class_id;
	public OrderDish(Long dish_id, String quantity, String attribute,
			String memo, String type, String price) {
		super();
		this.dish_id = dish_id;
		this.quantity = quantity;
		this.attribute = attribute;
		this.memo = memo;
		this.type = type;
		this.price = price;
	}

	/**
	 * Adds weight, standard, accuracy and tag_price, but not tag. The String parameters are
	 * positional, so swapping kilegrame and attribute still compiles and stores each value in the
	 * other's field.
	 */
	public OrderDish(Long dish_id, String quantity, String kilegrame,
			String attribute, String memo, String type, String price,
			String standard, String accuracy, BigDecimal tag_price) {
		super();
		this.dish_id = dish_id;
		this.quantity = quantity;
		this.kilegrame = kilegrame;
		this.attribute = attribute;
		this.memo = memo;
		this.type = type;
		this.price = price;
		this.standard = standard;
		this.accuracy = accuracy;
		this.tag_price = tag_price;
	}
	/**
	 * Same as the ten-argument form plus tag, which is passed just before tag_price.
	 */
	public OrderDish(Long dish_id, String quantity, String kilegrame,
			String attribute, String memo, String type, String price,
			String standard, String accuracy,String tag, BigDecimal tag_price) {
		super();
		this.dish_id = dish_id;
		this.quantity = quantity;
		this.kilegrame = kilegrame;
		this.attribute = attribute;
		this.memo = memo;
		this.type = type;
		this.price = price;
		this.standard = standard;
		this.accuracy = accuracy;
		this.tag = tag;
		this.tag_price = tag_price;
	}
	


	public BigDecimal getTag_price() {
		return tag_price;
	}
	public void setTag_price(BigDecimal tag_price) {
		this.tag_price = tag_price;
	}

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
	public String getKilegrame() {
		return kilegrame;
	}
	public void setKilegrame(String kilegrame) {
		this.kilegrame = kilegrame;
	}
	public String getStandard() {
		return standard;
	}
	public void setStandard(String standard) {
		this.standard = standard;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getReturn_status() {
		return return_status;
	}
	public void setReturn_status(String return_status) {
		this.return_status = return_status;
	}
	public Long getClass_id() {
		return class_id;
	}
	public void setClass_id(Long class_id) {
		this.class_id = class_id;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDish_name() {
		return dish_name;
	}
	public void setDish_name(String dish_name) {
		this.dish_name = dish_name;
	}
	public Long getDish_id() {
		return dish_id;
	}
	public void setDish_id(Long dish_id) {
		this.dish_id = dish_id;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getAttribute() {
		return attribute;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	
	
}
