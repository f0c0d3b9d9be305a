/*
 * Holds one store's record as a mutable bean with no validation: each setter assigns what it is
 * given, and nulls are accepted everywhere. Callers build it in one of four ways: empty, with only
 * an id, with all seventeen values, or with the thirteen descriptive values that leave the id, the
 * flag and both dates null. Unlike TableClass and Tables it does not implement Serializable, so it
 * cannot be passed through Java serialization as it stands.
 */
package gallavo.mpos.catering.db.dao;

import java.util.Date;

/**
 * entity
 */
public class Store {
    /**
     * Boxed Long, so null means no id has been assigned; only the id constructor, the
     * seventeen-argument constructor and setId fill it.
     */
    private Long id;
    private String StoreNo;
    private Long MemberNo;
    private String StoreName;
    private String StoreAddress;
    private String StoreAcreage;
    private String StoreGroup;
    private String BusinessLincense;
    /**
     * AUTH_FLAG, GMT_CREATE and GMT_AUTH are never set by the thirteen-argument constructor; they
     * stay null until the full constructor or their setters supply them.
     */
    private Integer AUTH_FLAG;
    private Date GMT_CREATE;
    private Date GMT_AUTH;
    private String ContactName;
    private String ContactPhone;
    private String ContactTelephone;
    private String storeManagement;//场地管理费
    private String cashGather;//现金归集
    /**
     * Boxed Double, so it may be null, and a caller that unboxes it to a primitive double then
     * gets a NullPointerException.
     */
    private Double grossTrunover;

    /**
     * Leaves every field null.
     */
    public Store() {
    }

    public Store(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional and many adjacent parameters are Strings, so swapping two of them,
     * for example StoreName and StoreAddress, still compiles and silently stores the values in the
     * wrong fields.
     */
    public Store(Long id, String StoreNo, Long MemberNo, String StoreName, String StoreAddress, String StoreAcreage, String StoreGroup, String BusinessLincense, Integer AUTH_FLAG, Date GMT_CREATE, Date GMT_AUTH, String ContactName, String ContactPhone, String ContactTelephone, String storeManagement, String cashGather, Double grossTrunover) {
        this.id = id;
        this.StoreNo = StoreNo;
        this.MemberNo = MemberNo;
        this.StoreName = StoreName;
        this.StoreAddress = StoreAddress;
        this.StoreAcreage = StoreAcreage;
        this.StoreGroup = StoreGroup;
        this.BusinessLincense = BusinessLincense;
        this.AUTH_FLAG = AUTH_FLAG;
        this.GMT_CREATE = GMT_CREATE;
        this.GMT_AUTH = GMT_AUTH;
        this.ContactName = ContactName;
        this.ContactPhone = ContactPhone;
        this.ContactTelephone = ContactTelephone;
        this.storeManagement = storeManagement;
        this.cashGather = cashGather;
        this.grossTrunover = grossTrunover;
    }

    /**
     * Fills the thirteen descriptive fields only; id, AUTH_FLAG, GMT_CREATE and GMT_AUTH remain
     * null after this constructor.
     */
    public Store(String storeNo, Long memberNo, String storeName, String storeAddress, String storeAcreage, String storeGroup, String businessLincense, String contactName, String contactPhone, String contactTelephone, String storeManagement, String cashGather, Double grossTrunover) {
        this.StoreNo = storeNo;
        this.MemberNo = memberNo;
        this.StoreName = storeName;
        this.StoreAddress = storeAddress;
        this.StoreAcreage = storeAcreage;
        this.StoreGroup = storeGroup;
        this.BusinessLincense = businessLincense;
        this.ContactName = contactName;
        this.ContactPhone = contactPhone;
        this.ContactTelephone = contactTelephone;
        this.storeManagement = storeManagement;
        this.cashGather = cashGather;
        this.grossTrunover = grossTrunover;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Accessor names capitalize the field's first letter, so getStoreNo reads the field StoreNo,
     * and bean-style tools see a property named storeNo even though the field starts with a
     * capital letter.
     */
    public String getStoreNo() {
        return StoreNo;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what makes the value
     * reach the field rather than reassign the parameter.
     */
    public void setStoreNo(String StoreNo) {
        this.StoreNo = StoreNo;
    }

    public Long getMemberNo() {
        return MemberNo;
    }

    public void setMemberNo(Long MemberNo) {
        this.MemberNo = MemberNo;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public String getStoreAddress() {
        return StoreAddress;
    }

    public void setStoreAddress(String StoreAddress) {
        this.StoreAddress = StoreAddress;
    }

    public String getStoreAcreage() {
        return StoreAcreage;
    }

    public void setStoreAcreage(String StoreAcreage) {
        this.StoreAcreage = StoreAcreage;
    }

    public String getStoreGroup() {
        return StoreGroup;
    }

    public void setStoreGroup(String StoreGroup) {
        this.StoreGroup = StoreGroup;
    }

    public String getBusinessLincense() {
        return BusinessLincense;
    }

    public void setBusinessLincense(String BusinessLincense) {
        this.BusinessLincense = BusinessLincense;
    }

    /**
     * Returns null when the flag was never set, so callers comparing it to an int must check for
     * null first.
     */
    public Integer getAUTH_FLAG() {
        return AUTH_FLAG;
    }

    public void setAUTH_FLAG(Integer AUTH_FLAG) {
        this.AUTH_FLAG = AUTH_FLAG;
    }

    public Date getGMT_CREATE() {
        return GMT_CREATE;
    }

    public void setGMT_CREATE(Date GMT_CREATE) {
        this.GMT_CREATE = GMT_CREATE;
    }

    public Date getGMT_AUTH() {
        return GMT_AUTH;
    }

    public void setGMT_AUTH(Date GMT_AUTH) {
        this.GMT_AUTH = GMT_AUTH;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String ContactName) {
        this.ContactName = ContactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String ContactPhone) {
        this.ContactPhone = ContactPhone;
    }

    public String getContactTelephone() {
        return ContactTelephone;
    }

    public void setContactTelephone(String ContactTelephone) {
        this.ContactTelephone = ContactTelephone;
    }

    public String getStoreManagement() {
        return storeManagement;
    }

    public void setStoreManagement(String storeManagement) {
        this.storeManagement = storeManagement;
    }

    public String getCashGather() {
        return cashGather;
    }

    public void setCashGather(String cashGather) {
        this.cashGather = cashGather;
    }

    /**
     * Returns the boxed value unchanged, possibly null.
     */
    public Double getGrossTrunover() {
        return grossTrunover;
    }

    public void setGrossTrunover(Double grossTrunover) {
        this.grossTrunover = grossTrunover;
    }
}
