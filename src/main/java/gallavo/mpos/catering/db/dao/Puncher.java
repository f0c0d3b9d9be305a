/*
 * Mutable value holder for one puncher record: a Long id and thirteen String fields such as name,
 * IP, type, status, dish class, store number, bill type, content, area and cut type. It has no
 * logic. Callers pick one of five constructors and adjust fields through setters. Fields a
 * constructor does not take stay null until they are set.
 */
package gallavo.mpos.catering.db.dao;

public class Puncher {

    /**
     * Boxed Long, so null can mean no id has been given yet. The no-argument constructor leaves it
     * null.
     */
    private Long id;
    private String puncherName;
    private String puncherIp;
    private String puncherType;
    private String puncherStatus;
    private String puncherDishClass;
    private String storeNo;
    private String modifyPersonNo;
    private String gmtCreate;
    private String gmtModify;
    private String puncherBillType;
    private String puncherContent;
    private String puncherArea;
    private String puncherCutType;

    public Puncher() {
    }

    public Puncher(Long id) {
        this.id = id;
    }

    /**
     * Arguments after id are name, ip, type, status, dishClass, storeNo and cutType.
     * modifyPersonNo, both timestamps, billType, content and area stay null.
     */
    public Puncher(Long id, String puncherName, String puncherIp, String puncherType, String puncherStatus, String puncherDishClass, String storeNo,String puncherCutType) {
        this.id = id;
        this.puncherName = puncherName;
        this.puncherIp = puncherIp;
        this.puncherType = puncherType;
        this.puncherStatus = puncherStatus;
        this.puncherDishClass = puncherDishClass;
        this.storeNo = storeNo;
        this.puncherCutType = puncherCutType;
    }

    /**
     * Takes puncherType before puncherIp and storeNo before puncherDishClass, the reverse of the
     * other two long constructors. All are Strings, so a call written for one order still compiles
     * against the other and puts values into different fields. gmtCreate and gmtModify stay null.
     */
    public Puncher(Long id, String puncherName, String puncherType, String puncherIp, String puncherStatus, String modifyPersonNo, String storeNo, String puncherDishClass, String puncherBillType, String puncherContent, String puncherArea,String puncherCutType) {
        this.id = id;
        this.puncherName = puncherName;
        this.puncherType = puncherType;
        this.puncherIp = puncherIp;
        this.puncherStatus = puncherStatus;
        this.modifyPersonNo = modifyPersonNo;
        this.storeNo = storeNo;
        this.puncherDishClass = puncherDishClass;
        this.puncherBillType = puncherBillType;
        this.puncherContent = puncherContent;
        this.puncherArea = puncherArea;
        this.puncherCutType = puncherCutType;
    }

    /**
     * The only constructor that sets gmtCreate and gmtModify. Its argument order matches the
     * eight-argument form, with modifyPersonNo, the two timestamps, billType, content and area
     * inserted before cutType.
     */
    public Puncher(Long id, String puncherName, String puncherIp, String puncherType, String puncherStatus, String puncherDishClass, String storeNo, String modifyPersonNo, String gmtCreate, String gmtModify, String puncherBillType, String puncherContent, String puncherArea,String puncherCutType) {
        this.id = id;
        this.puncherName = puncherName;
        this.puncherIp = puncherIp;
        this.puncherType = puncherType;
        this.puncherStatus = puncherStatus;
        this.puncherDishClass = puncherDishClass;
        this.storeNo = storeNo;
        this.modifyPersonNo = modifyPersonNo;
        this.gmtCreate = gmtCreate;
        this.gmtModify = gmtModify;
        this.puncherBillType = puncherBillType;
        this.puncherContent = puncherContent;
        this.puncherArea = puncherArea;
        this.puncherCutType = puncherCutType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPuncherName() {
        return puncherName;
    }

    public void setPuncherName(String puncherName) {
        this.puncherName = puncherName;
    }

    /**
     * The IP is a plain String, and nothing here checks its format.
     */
    public String getPuncherIp() {
        return puncherIp;
    }

    public void setPuncherIp(String puncherIp) {
        this.puncherIp = puncherIp;
    }

    public String getPuncherType() {
        return puncherType;
    }

    public void setPuncherType(String puncherType) {
        this.puncherType = puncherType;
    }

    public String getPuncherStatus() {
        return puncherStatus;
    }

    public void setPuncherStatus(String puncherStatus) {
        this.puncherStatus = puncherStatus;
    }

    public String getPuncherDishClass() {
        return puncherDishClass;
    }

    public void setPuncherDishClass(String puncherDishClass) {
        this.puncherDishClass = puncherDishClass;
    }

    public String getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(String storeNo) {
        this.storeNo = storeNo;
    }

    public String getModifyPersonNo() {
        return modifyPersonNo;
    }

    public void setModifyPersonNo(String modifyPersonNo) {
        this.modifyPersonNo = modifyPersonNo;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    /**
     * Timestamps are kept as Strings, and no format is enforced here.
     */
    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModify() {
        return gmtModify;
    }

    public void setGmtModify(String gmtModify) {
        this.gmtModify = gmtModify;
    }

    public String getPuncherBillType() {
        return puncherBillType;
    }

    public void setPuncherBillType(String puncherBillType) {
        this.puncherBillType = puncherBillType;
    }

    public String getPuncherContent() {
        return puncherContent;
    }

    public void setPuncherContent(String puncherContent) {
        this.puncherContent = puncherContent;
    }

    public String getPuncherArea() {
        return puncherArea;
    }

    public void setPuncherArea(String puncherArea) {
        this.puncherArea = puncherArea;
    }

    public String getPuncherCutType() {
        return puncherCutType;
    }

    public void setPuncherCutType(String puncherCutType) {
        this.puncherCutType = puncherCutType;
    }
}
