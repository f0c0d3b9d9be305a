/*
 * Holds one dish row as a plain bean whose nineteen fields match, name for name and type for type,
 * the columns addDish declares in ExampleDaoGenerator. Callers build it with any of five
 * constructors, or the no-argument one plus setters, and read values back through getters. Nothing
 * is validated or converted, so any field not passed in stays null. Prices, limits and every flag
 * except FLAG and DiscountFlag are kept as text.
 */
package gallavo.mpos.catering.db.dao;

public class Dish {

    /**
     * Boxed Long, so it is null until set. The same holds for every field here, and unboxing a
     * null wrapper, as in int s = getDishSort(), throws NullPointerException.
     */
    private Long id;
    private Integer DishSort;
    private String DishName;
    private Long DishClassId;
    /**
     * Price is text, not a number, so arithmetic needs parsing first, for example new
     * BigDecimal(getPrice()) for "12.50". A null or non-numeric value fails at that parse, not
     * here.
     */
    private String Price;
    private String PictureUrl;
    private String StoreNo;
    private Integer FLAG;
    private Integer DiscountFlag;
    private String DishesAttributes;
    /**
     * DiscountPrice is also text and is stored separately from Price; nothing in this class ties
     * it to DiscountFlag or discountTime.
     */
    private String DiscountPrice;
    private String discountTime;
    private String enoughFlag;
    private String DishType;
    private String standardId;
    private String internetFlag;
    /**
     * alphabetCN is set only by the seventeen- and nineteen-argument constructors or by its
     * setter.
     */
    private String alphabetCN;
    /**
     * limitFlag and limitNumber are set only by the nineteen-argument constructor or their
     * setters; every other constructor leaves them null.
     */
    private String limitFlag;
    private String limitNumber;

    public Dish() {
    }

    public Dish(Long id) {
        this.id = id;
    }

    /**
     * Sixteen-argument form that leaves alphabetCN, limitFlag and limitNumber null. Its first
     * twelve parameters line up with the other long constructors, but from the thirteenth on the
     * orders differ. Arguments copied between these constructors can therefore land in the wrong
     * fields with no compile error.
     */
    public Dish(Long id, Integer DishSort, String DishName, Long DishClassId, String Price, String PictureUrl, String StoreNo, Integer FLAG, Integer DiscountFlag, String DishesAttributes, String DiscountPrice, String discountTime, String enoughFlag, String DishType,
                String standardId, String internetFlag) {
        this.id = id;
        this.DishSort = DishSort;
        this.DishName = DishName;
        this.DishClassId = DishClassId;
        this.Price = Price;
        this.PictureUrl = PictureUrl;
        this.StoreNo = StoreNo;
        this.FLAG = FLAG;
        this.DiscountFlag = DiscountFlag;
        this.DishesAttributes = DishesAttributes;
        this.DiscountPrice = DiscountPrice;
        this.discountTime = discountTime;
        this.enoughFlag = enoughFlag;
        this.DishType = DishType;
        this.standardId = standardId;
        this.internetFlag = internetFlag;
    }

    /**
     * Nineteen-argument form that sets every field, taking parameters in the order addDish
     * declares the columns. limitFlag and limitNumber sit thirteenth and fourteenth, ahead of
     * enoughFlag. Passing enoughFlag thirteenth, as the other long constructors expect, would
     * store it in limitFlag, because all these positions are String and the compiler cannot tell
     * them apart.
     */
    public Dish(Long id, Integer DishSort, String DishName, Long DishClassId, String Price, String PictureUrl, String StoreNo,
                Integer FLAG, Integer DiscountFlag, String DishesAttributes, String DiscountPrice, String discountTime, String limitFlag, String limitNumber,
                String enoughFlag, String DishType, String standardId, String internetFlag, String alphabetCN) {
        this.id = id;
        this.DishSort = DishSort;
        this.DishName = DishName;
        this.DishClassId = DishClassId;
        this.Price = Price;
        this.PictureUrl = PictureUrl;
        this.StoreNo = StoreNo;
        this.FLAG = FLAG;
        this.DiscountFlag = DiscountFlag;
        this.DishesAttributes = DishesAttributes;
        this.DiscountPrice = DiscountPrice;
        this.discountTime = discountTime;
        this.limitFlag = limitFlag;
        this.limitNumber = limitNumber;
        this.enoughFlag = enoughFlag;
        this.DishType = DishType;
        this.standardId = standardId;
        this.internetFlag = internetFlag;
        this.alphabetCN = alphabetCN;
    }

    /**
     * Seventeen-argument form: the sixteen-argument order plus alphabetCN last, leaving limitFlag
     * and limitNumber null. Its thirteenth argument is enoughFlag, where the nineteen-argument
     * form expects limitFlag.
     */
    public Dish(Long id, Integer DishSort, String DishName, Long DishClassId, String Price, String PictureUrl, String StoreNo, Integer FLAG,
                Integer DiscountFlag, String DishesAttributes, String DiscountPrice, String discountTime, String enoughFlag, String DishType, String standardId, String internetFlag, String alphabetCN) {
        this.id = id;
        this.DishSort = DishSort;
        this.DishName = DishName;
        this.DishClassId = DishClassId;
        this.Price = Price;
        this.PictureUrl = PictureUrl;
        this.StoreNo = StoreNo;
        this.FLAG = FLAG;
        this.DiscountFlag = DiscountFlag;
        this.DishesAttributes = DishesAttributes;
        this.DiscountPrice = DiscountPrice;
        this.discountTime = discountTime;
        this.enoughFlag = enoughFlag;
        this.DishType = DishType;
        this.standardId = standardId;
        this.internetFlag = internetFlag;
        this.alphabetCN = alphabetCN;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDishSort() {
        return DishSort;
    }

    public void setDishSort(Integer DishSort) {
        this.DishSort = DishSort;
    }

    public String getDishName() {
        return DishName;
    }

    public void setDishName(String DishName) {
        this.DishName = DishName;
    }

    public Long getDishClassId() {
        return DishClassId;
    }

    public void setDishClassId(Long DishClassId) {
        this.DishClassId = DishClassId;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String PictureUrl) {
        this.PictureUrl = PictureUrl;
    }

    public String getStoreNo() {
        return StoreNo;
    }

    public void setStoreNo(String StoreNo) {
        this.StoreNo = StoreNo;
    }

    /**
     * FLAG and DiscountFlag are the only Integer flags; enoughFlag, limitFlag and internetFlag are
     * Strings, so comparing those needs equals rather than ==.
     */
    public Integer getFLAG() {
        return FLAG;
    }

    public void setFLAG(Integer FLAG) {
        this.FLAG = FLAG;
    }

    public Integer getDiscountFlag() {
        return DiscountFlag;
    }

    public void setDiscountFlag(Integer DiscountFlag) {
        this.DiscountFlag = DiscountFlag;
    }

    public String getDishesAttributes() {
        return DishesAttributes;
    }

    public void setDishesAttributes(String DishesAttributes) {
        this.DishesAttributes = DishesAttributes;
    }

    public String getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(String DiscountPrice) {
        this.DiscountPrice = DiscountPrice;
    }

    public String getDiscountTime() {
        return discountTime;
    }

    public void setDiscountTime(String discountTime) {
        this.discountTime = discountTime;
    }

    public String getLimitFlag() {
        return limitFlag;
    }

    public void setLimitFlag(String limitFlag) {
        this.limitFlag = limitFlag;
    }

    public String getLimitNumber() {
        return limitNumber;
    }

    public void setLimitNumber(String limitNumber) {
        this.limitNumber = limitNumber;
    }

    public String getEnoughFlag() {
        return enoughFlag;
    }

    public void setEnoughFlag(String enoughFlag) {
        this.enoughFlag = enoughFlag;
    }

    public String getDishType() {
        return DishType;
    }

    public void setDishType(String DishType) {
        this.DishType = DishType;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getInternetFlag() {
        return internetFlag;
    }

    public void setInternetFlag(String internetFlag) {
        this.internetFlag = internetFlag;
    }

    public String getAlphabetCN() {
        return alphabetCN;
    }

    public void setAlphabetCN(String alphabetCN) {
        this.alphabetCN = alphabetCN;
    }
}
