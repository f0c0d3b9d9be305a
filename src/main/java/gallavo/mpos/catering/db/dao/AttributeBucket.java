/*
 * Holds one attribute-bucket record: a nullable Long id plus string fields for store number, name,
 * type, request flag, all flag and status. The constructors fill different subsets of these fields
 * and leave the rest null. Two getter/setter pairs, getStoreNo and getIsRequested, use names that
 * differ from their underlying fields store_no and is_requested.
 */
package gallavo.mpos.catering.db.dao;

public class AttributeBucket {

    private Long id;
	private String store_no;
	private String name;
	private String type;
	private String allFlag;
	private String status;

    private String is_requested;

    public AttributeBucket() {
    }

    public AttributeBucket(Long id) {
        this.id = id;
    }

    /**
     * The parameter order is id, storeNo, name, type, is_requested, allFlag, status, which differs
     * from the field declaration order, so callers must pass values in this order.
     */
    public AttributeBucket(Long id, String storeNo, String name, String type, String is_requested, String allFlag, String status) {
        this.id = id;
        this.store_no = storeNo;
        this.name = name;
        this.type = type;
        this.is_requested = is_requested;
        this.allFlag = allFlag;
        this.status = status;
    }

    /**
     * Leaves store_no and status null.
     */
    public AttributeBucket(Long id, String name, String type, String is_requested, String allFlag) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.is_requested = is_requested;
        this.allFlag = allFlag;
    }

    /**
     * Leaves store_no, allFlag and status null.
     */
    public AttributeBucket(Long id, String name, String type, String is_requested) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.is_requested = is_requested;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStoreNo() {
        return store_no;
    }

    public void setStoreNo(String storeNo) {
        this.store_no = storeNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsRequested() {
        return is_requested;
    }

    public void setIsRequested(String is_requested) {
        this.is_requested = is_requested;
    }

    public String getAllFlag() {
        return allFlag;
    }

    public void setAllFlag(String allFlag) {
        this.allFlag = allFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
