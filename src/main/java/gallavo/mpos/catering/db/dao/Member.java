/*
 * Holds one member row whose eight fields match, in order and type, the columns addMember
 * declares. The eight-argument constructor takes them in that same order, and the rest is plain
 * getters and setters.
 */
package gallavo.mpos.catering.db.dao;

import java.util.Date;

public class Member {

    private Long id;
    private Long MemberNo;
    private Integer AUTH_FLAG;
    /**
     * The two Date fields keep the reference passed in, and their getters return that same object.
     * Changing a returned Date with setTime therefore also changes this Member.
     */
    private Date GMT_AUTH;
    private Date GMT_CREATE;
    private String MemberName;
    private String PeopleId;
    private String Phone;

    public Member() {
    }

    public Member(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the field order, with GMT_AUTH before GMT_CREATE. Both are Date, so
     * swapping them compiles but records the creation time as the authorisation time.
     */
    public Member(Long id, Long MemberNo, Integer AUTH_FLAG, Date GMT_AUTH, Date GMT_CREATE, String MemberName, String PeopleId, String Phone) {
        this.id = id;
        this.MemberNo = MemberNo;
        this.AUTH_FLAG = AUTH_FLAG;
        this.GMT_AUTH = GMT_AUTH;
        this.GMT_CREATE = GMT_CREATE;
        this.MemberName = MemberName;
        this.PeopleId = PeopleId;
        this.Phone = Phone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMemberNo() {
        return MemberNo;
    }

    public void setMemberNo(Long MemberNo) {
        this.MemberNo = MemberNo;
    }

    public Integer getAUTH_FLAG() {
        return AUTH_FLAG;
    }

    public void setAUTH_FLAG(Integer AUTH_FLAG) {
        this.AUTH_FLAG = AUTH_FLAG;
    }

    public Date getGMT_AUTH() {
        return GMT_AUTH;
    }

    public void setGMT_AUTH(Date GMT_AUTH) {
        this.GMT_AUTH = GMT_AUTH;
    }

    public Date getGMT_CREATE() {
        return GMT_CREATE;
    }

    public void setGMT_CREATE(Date GMT_CREATE) {
        this.GMT_CREATE = GMT_CREATE;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String MemberName) {
        this.MemberName = MemberName;
    }

    public String getPeopleId() {
        return PeopleId;
    }

    public void setPeopleId(String PeopleId) {
        this.PeopleId = PeopleId;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }
}
