/*
 * Mutable holder pairing a subId with a printStatus string. PrintStatusInfoDao stores it with
 * subId as the NOT NULL primary key, so subId has to be set before an insert.
 */
package gallavo.mpos.catering.db.dao;

public class PrintStatusInfo {

    private String subId;
    private String printStatus;

    public PrintStatusInfo() {
    }

    public PrintStatusInfo(String subId) {
        this.subId = subId;
    }

    public PrintStatusInfo(String subId,String printStatus) {
        this.subId = subId;
        this.printStatus = printStatus;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(String printStatus) {
        this.printStatus = printStatus;
    }

}
