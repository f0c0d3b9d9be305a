/*
 * Holds one class-to-bucket link as two nullable string ids, the row shape that
 * AbilityClassBucketDao stores in its two-column table.
 */
package gallavo.mpos.catering.db.dao;

public class AbilityClassBucket {

    private String classid;
    private String bucketid;

    public AbilityClassBucket(String classid, String bucketid) {
        this.classid = classid;
        this.bucketid = bucketid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getBucketid() {
        return bucketid;
    }

    public void setBucketid(String bucketid) {
        this.bucketid = bucketid;
    }

}
