/*
 * Holds one bucket-to-attribute link as two nullable string ids. It is the row shape that
 * AbilityBucketAttributeDao writes to and reads from its two-column table.
 */
package gallavo.mpos.catering.db.dao;

public class AbilityBucketAttribute {

    private String bucketid;
    private String attributeid;

    public AbilityBucketAttribute(String bucketid, String attributeid) {
        this.bucketid = bucketid;
        this.attributeid = attributeid;
    }

    public String getBucketid() {
        return bucketid;
    }

    public void setBucketid(String bucketid) {
        this.bucketid = bucketid;
    }

    public String getAttributeid() {
        return attributeid;
    }

    public void setAttributeid(String attributeid) {
        this.attributeid = attributeid;
    }

}
