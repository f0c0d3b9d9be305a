/*
 * Holds one full-reduce row: an id plus FullPrice and ReducePrice, matching the Integer columns
 * addFullReduce declares. The constructor and setters assign the capitalised fields from
 * lower-case parameters. Java treats these as distinct names, so no this. prefix is needed.
 */
package gallavo.mpos.catering.db.dao;

public class FullReduce {
    private Long id;
    private Integer FullPrice;
    private Integer ReducePrice;

    public FullReduce() {
    }

    public FullReduce(Long id) {
        this.id = id;
    }

    public FullReduce(Long id, Integer fullPrice, Integer reducePrice) {
        this.id = id;
        FullPrice = fullPrice;
        ReducePrice = reducePrice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFullPrice() {
        return FullPrice;
    }

    public void setFullPrice(Integer fullPrice) {
        FullPrice = fullPrice;
    }

    public Integer getReducePrice() {
        return ReducePrice;
    }

    public void setReducePrice(Integer reducePrice) {
        ReducePrice = reducePrice;
    }
}
