/*
 * Pairs a sub-order string with the list of OrderDish lines belonging to it; the only constructor
 * sets both together.
 */
package gallavo.mpos.catering.db.dao;

import java.io.Serializable;
import java.util.List;

public class OrderJson implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String order_son;
	private List<OrderDish> list;
	public final String getOrder_son() {
		return order_son;
	}
	public final void setOrder_son(String order_son) {
		this.order_son = order_son;
	}
	/**
	 * Final, and returns the held list itself, so changes callers make to it reach this object.
	 */
	public final List<OrderDish> getList() {
		return list;
	}
	public final void setList(List<OrderDish> list) {
		this.list = list;
	}
	public OrderJson(String order_son, List<OrderDish> list) {
		super();
		this.order_son = order_son;
		this.list = list;
	}

}
