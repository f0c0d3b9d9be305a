/*
 * Holds one clerk record: a Long id, store number, clerk number, name, account, password, phone,
 * address, role name, authority, memo, an Integer status and creation and modification dates. The
 * full constructor fills every field; the shorter one leaves password, status and both dates null.
 * Accessors store and return values without checks or copies, so Date objects are shared with the
 * caller.
 */
package gallavo.mpos.catering.db.dao;

public class Clerk {

    private Long id;
    private String StoreNo;
    private Long ClerkNo;
    private String ClerkName;
    private String ClerkAccount;
    private String ClerkPhone;
    private String ClerkAddress;
    private String ClerkRoleName;
    private String ClerkAuthority;
    private String MEMO;
    private String ClerkPassword;
    /**
     * A boxed Integer that stays null after the ten-argument constructor, so callers unboxing
     * getSTATUS must check for null first.
     */
    private Integer STATUS;
    /**
     * The Date reference passed in is kept as-is, so changing that Date object later also changes
     * this clerk's stored time.
     */
    private java.util.Date GMT_CREATE;
    private java.util.Date GMT_MODIFY;

    public Clerk() {
    }

    public Clerk(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow this parameter order, not the field order: clerkPassword comes right after
     * clerkAccount, and STATUS comes before MEMO.
     */
    public Clerk(Long id, String storeNo, Long clerkNo, String clerkName, String clerkAccount, String clerkPassword, String clerkPhone, String clerkAddress, String clerkRoleName, String clerkAuthority, Integer STATUS, String MEMO, java.util.Date GMT_CREATE, java.util.Date GMT_MODIFY) {
        this.id = id;
        this.StoreNo = storeNo;
        this.ClerkNo = clerkNo;
        this.ClerkName = clerkName;
        this.ClerkAccount = clerkAccount;
        this.ClerkPassword = clerkPassword;
        this.ClerkPhone = clerkPhone;
        this.ClerkAddress = clerkAddress;
        this.ClerkRoleName = clerkRoleName;
        this.ClerkAuthority = clerkAuthority;
        this.STATUS = STATUS;
        this.MEMO = MEMO;
        this.GMT_CREATE = GMT_CREATE;
        this.GMT_MODIFY = GMT_MODIFY;
    }

    /**
     * Sets ten fields and leaves ClerkPassword, STATUS, GMT_CREATE and GMT_MODIFY null.
     */
    public Clerk(Long id, String storeNo, Long clerkNo, String clerkName, String clerkAccount, String clerkPhone, String clerkAddress, String clerkRoleName, String clerkAuthority, String MEMO) {
        this.id = id;
        this.StoreNo = storeNo;
        this.ClerkNo = clerkNo;
        this.ClerkName = clerkName;
        this.ClerkAccount = clerkAccount;
        this.ClerkPhone = clerkPhone;
        this.ClerkAddress = clerkAddress;
        this.ClerkRoleName = clerkRoleName;
        this.ClerkAuthority = clerkAuthority;
        this.MEMO = MEMO;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStoreNo() {
        return StoreNo;
    }

    public void setStoreNo(String storeNo) {
        this.StoreNo = storeNo;
    }

    public Long getClerkNo() {
        return ClerkNo;
    }

    public void setClerkNo(Long clerkNo) {
        this.ClerkNo = clerkNo;
    }

    public String getClerkName() {
        return ClerkName;
    }

    public void setClerkName(String clerkName) {
        this.ClerkName = clerkName;
    }

    public String getClerkAccount() {
        return ClerkAccount;
    }

    public void setClerkAccount(String clerkAccount) {
        this.ClerkAccount = clerkAccount;
    }

    /**
     * Returns the password exactly as it was stored through the constructor or setter; this class
     * does no transformation.
     */
    public String getClerkPassword() {
        return ClerkPassword;
    }

    public void setClerkPassword(String clerkPassword) {
        this.ClerkPassword = clerkPassword;
    }

    public String getClerkPhone() {
        return ClerkPhone;
    }

    public void setClerkPhone(String clerkPhone) {
        this.ClerkPhone = clerkPhone;
    }

    public String getClerkAddress() {
        return ClerkAddress;
    }

    public void setClerkAddress(String clerkAddress) {
        this.ClerkAddress = clerkAddress;
    }

    public String getClerkRoleName() {
        return ClerkRoleName;
    }

    public void setClerkRoleName(String clerkRoleName) {
        this.ClerkRoleName = clerkRoleName;
    }

    public String getClerkAuthority() {
        return ClerkAuthority;
    }

    public void setClerkAuthority(String clerkAuthority) {
        this.ClerkAuthority = clerkAuthority;
    }

    public Integer getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(Integer STATUS) {
        this.STATUS = STATUS;
    }

    public String getMEMO() {
        return MEMO;
    }

    public void setMEMO(String MEMO) {
        this.MEMO = MEMO;
    }

    public java.util.Date getGMT_CREATE() {
        return GMT_CREATE;
    }

    /**
     * Stores the given Date reference rather than a copy; passing null clears the value.
     */
    public void setGMT_CREATE(java.util.Date GMT_CREATE) {
        this.GMT_CREATE = GMT_CREATE;
    }

    public java.util.Date getGMT_MODIFY() {
        return GMT_MODIFY;
    }

    /**
     * Like setGMT_CREATE, this keeps the caller's Date object itself, so the caller and this clerk
     * share it.
     */
    public void setGMT_MODIFY(java.util.Date GMT_MODIFY) {
        this.GMT_MODIFY = GMT_MODIFY;
    }

}
