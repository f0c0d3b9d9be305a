/*
 * Holds one discount record as plain nullable fields with a getter and setter for each, and offers
 * constructors that fill different subsets of them. Nothing here validates or converts values; all
 * fields except id and RATE are strings, including the timestamps, discountCount and modifyNo.
 */
package gallavo.mpos.catering.db.dao;

/**
 * 菜品折扣表
 */
public class Discount {

    /**
     * Boxed, so it can be null, as it is after the no-argument constructor.
     */
    private Long id;
    /**
     * Only the nine-argument constructor and setRATE assign this; every other constructor leaves
     * it null, so callers unboxing getRATE() must handle null.
     */
    private Integer RATE;
    private String discountName;
    private String discountType;
    private String discountCount;
    private String gmtCreate;
    private String gmtModify;
    private String modifyNo;
    private String storeNo;

    /**
     * Leaves every field null.
     */
    public Discount() {
    }

    /**
     * Sets only the key; all other fields stay null.
     */
    public Discount(Long id) {
        this.id = id;
    }

    /**
     * The only constructor that fills all nine fields, taking them in declaration order.
     */
    public Discount(Long id, Integer RATE, String discountName, String discountType, String discountCount, String gmtCreate, String gmtModify, String modifyNo, String storeNo) {
        this.id = id;
        this.RATE = RATE;
        this.discountName = discountName;
        this.discountType = discountType;
        this.discountCount = discountCount;
        this.gmtCreate = gmtCreate;
        this.gmtModify = gmtModify;
        this.modifyNo = modifyNo;
        this.storeNo = storeNo;
    }

    /**
     * Leaves RATE, gmtCreate, gmtModify and modifyNo null.
     */
    public Discount(Long id, String discountName, String discountType, String discountCount, String storeNo) {
        this.id = id;
        this.discountName = discountName;
        this.discountType = discountType;
        this.discountCount = discountCount;
        this.storeNo = storeNo;
    }

    /**
     * Leaves RATE, both timestamps, modifyNo and storeNo null.
     */
    public Discount(Long id, String discountName, String discountType, String discountCount) {
        this.id = id;
        this.discountName = discountName;
        this.discountType = discountType;
        this.discountCount = discountCount;
    }

    /**
     * Fills everything the nine-argument form does except RATE, which stays null.
     */
    public Discount(Long id, String discountName, String discountType, String discountCount, String gmtCreate, String gmtModify, String modifyNo, String storeNo) {
        this.id = id;
        this.discountName = discountName;
        this.discountType = discountType;
        this.discountCount = discountCount;
        this.gmtCreate = gmtCreate;
        this.gmtModify = gmtModify;
        this.modifyNo = modifyNo;
        this.storeNo = storeNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored boxed value, which may be null.
     */
    public Integer getRATE() {
        return RATE;
    }

    public void setRATE(Integer RATE) {
        this.RATE = RATE;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountCount() {
        return discountCount;
    }

    public void setDiscountCount(String discountCount) {
        this.discountCount = discountCount;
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

    public String getModifyNo() {
        return modifyNo;
    }

    public void setModifyNo(String modifyNo) {
        this.modifyNo = modifyNo;
    }

    public String getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(String storeNo) {
        this.storeNo = storeNo;
    }

}
