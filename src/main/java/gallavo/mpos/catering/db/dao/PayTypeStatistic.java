/*
 * Holds a total per payment type: a summed amount, a count and the type name. Its accessors are
 * final, so subclasses cannot override them.
 */
package gallavo.mpos.catering.db.dao;

public class PayTypeStatistic {
	/**
	 * A boxed Double, so it may be null; unboxing it into a double then throws
	 * NullPointerException.
	 */
	private Double amout;
	private int count;
	private String payType;
	public PayTypeStatistic(Double amout, int count, String payType) {
		super();
		this.amout = amout;
		this.count = count;
		this.payType = payType;
	}
	public final Double getAmout() {
		return amout;
	}
	public final void setAmout(Double amout) {
		this.amout = amout;
	}
	public final int getCount() {
		return count;
	}
	public final void setCount(int count) {
		this.count = count;
	}
	public final String getPayType() {
		return payType;
	}
	public final void setPayType(String payType) {
		this.payType = payType;
	}

}
