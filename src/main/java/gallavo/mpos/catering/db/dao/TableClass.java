/*
 * Holds one table category, made up of its id, name, the store number it belongs to and a sort
 * number, as a Serializable bean whose accessors read and write the fields directly.
 */
package gallavo.mpos.catering.db.dao;

import java.io.Serializable;

/**
 * entity
 */
public class TableClass implements Serializable {

	/**
	 * Keeping this fixed lets deserialization accept streams written by an earlier build of the
	 * class while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id编号
	 */
	private Long id;
	/**
	 * 桌位分类名称
	 */
	private String tableClassName;
	/**
	 * 门店号
	 */
	private String storeNo;
	/**
	 * 桌位分类排序号
	 */
	private Integer tableClassNum;
 	 
	public TableClass() {
	}

	public TableClass(Long id) {
		this.id = id;
	}

	/**
	 * This is the only constructor that sets tableClassNum; the other two leave it null.
	 */
	public TableClass(Long id, String tableClassName, String storeNo,Integer tableClassNum) {
		this.id = id;
		this.tableClassName = tableClassName;
		this.storeNo = storeNo;
		this.tableClassNum = tableClassNum;
	}
 

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTableClassName() {
		return this.tableClassName;
	}

	public void setTableClassName(String tableClassName) {
		this.tableClassName = tableClassName;
	}

	public String getStoreNo() {
		return this.storeNo;
	}

	public void setStoreNo(String storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getTableClassNum() {
		return tableClassNum;
	}

	public void setTableClassNum(Integer tableClassNum) {
		this.tableClassNum = tableClassNum;
	} 
}
