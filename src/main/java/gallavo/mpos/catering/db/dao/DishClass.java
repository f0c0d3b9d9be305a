/*
 * Holds one dish-class row whose six fields match the columns addDishClass declares; classes link
 * into a hierarchy through parentid. The multi-argument constructors fill different subsets. The
 * three-argument one sets only id, name and parent; the five-argument one adds StoreNo and sortNo.
 * Only the six-argument one also sets classLvl.
 */
package gallavo.mpos.catering.db.dao;

public class DishClass {

    private Long id;
    private String DishClassName;//菜品分类名称
    /**
     * parentid is a String while id is a Long, so linking a child to its parent needs a
     * conversion, for example String.valueOf(parent.getId()), which gives "7" for id 7.
     */
    private String parentid;//上级id
    private String StoreNo;//商家id
    private Integer sortNo;//顺序号
    private String classLvl;


    public DishClass() {
    }

    public DishClass(Long id) {
        this.id = id;
    }

    public DishClass(Long id, String dishClassName, String parentid) {
        this.id = id;
        this.DishClassName = dishClassName;
        this.parentid = parentid;
    }


    public DishClass(Long id, String dishClassName, String storeNo, String parentid,
                     Integer sortNo) {
        this.id = id;
        this.DishClassName = dishClassName;
        this.StoreNo = storeNo;
        this.parentid = parentid;
        this.sortNo = sortNo;
    }


    /**
     * Takes classLvl just before parentid. Both are Strings, so swapping them compiles and
     * silently mixes the two fields.
     */
    public DishClass(Long id, String DishClassName, String StoreNo, String classLvl, String parentid,
                     Integer sortNo) {
        this.id = id;
        this.DishClassName = DishClassName;
        this.StoreNo = StoreNo;
        this.classLvl = classLvl;
        this.parentid = parentid;
        this.sortNo = sortNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDishClassName() {
        return DishClassName;
    }

    public void setDishClassName(String DishClassName) {
        this.DishClassName = DishClassName;
    }

    public String getStoreNo() {
        return StoreNo;
    }

    public void setStoreNo(String StoreNo) {
        this.StoreNo = StoreNo;
    }

    public String getClassLvl() {
        return classLvl;
    }

    public void setClassLvl(String classLvl) {
        this.classLvl = classLvl;
    }


    public String getParentid() {
        return parentid;
    }


    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

}
