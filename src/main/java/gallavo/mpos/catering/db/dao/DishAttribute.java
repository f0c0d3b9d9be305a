/*
 * Holds one dish-attribute row, matching the three columns addDishAttribute declares. The
 * generator marks the name column notNull, but neither the constructors nor setDishAttributeName
 * check it, so a null name passes through this class unchanged.
 */
package gallavo.mpos.catering.db.dao;

public class DishAttribute {

    private Long id;
    private String StoreNo;
    private String DishAttributeName;

    public DishAttribute() {
    }

    public DishAttribute(Long id) {
        this.id = id;
    }

    public DishAttribute(Long id, String StoreNo, String DishAttributeName) {
        this.id = id;
        this.StoreNo = StoreNo;
        this.DishAttributeName = DishAttributeName;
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

    public void setStoreNo(String StoreNo) {
        this.StoreNo = StoreNo;
    }

    public String getDishAttributeName() {
        return DishAttributeName;
    }

    public void setDishAttributeName(String DishAttributeName) {
        this.DishAttributeName = DishAttributeName;
    }
}
