/*
 * Mutable value holder for one STANDARD table row, with a nullable Long id and the String fields
 * standard, accuracy, store_no and type. StandardDao builds it from cursor rows with the
 * five-argument constructor and reads it back through the getters.
 */
package gallavo.mpos.catering.db.dao;

public class Standard {

    private Long standard_id;
    private String standard;
    private String accuracy;
    private String store_no;
    private String type;

    public Standard() {
    }
    public Standard(Long standard_id) {
        this.standard_id = standard_id;
    }
    /**
     * Leaves store_no null. StandardDao's readEntity uses the five-argument form instead.
     */
    public Standard(Long standard_id,String standard,String accuracy,String type) {
        this.standard_id = standard_id;
        this.standard = standard;
        this.accuracy = accuracy;
        this.type = type;
    }
    public Standard(Long standard_id,String standard,String accuracy,String store_no,String type) {
        this.standard_id = standard_id;
        this.standard = standard;
        this.accuracy = accuracy;
        this.store_no = store_no;
        this.type = type;
    }
    /**
     * Null until it is set, or until StandardDao writes the SQLite row id in after an insert.
     */
    public Long getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(Long standard_id) {
        this.standard_id = standard_id;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getStore_no() {
        return store_no;
    }

    public void setStore_no(String store_no) {
        this.store_no = store_no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
