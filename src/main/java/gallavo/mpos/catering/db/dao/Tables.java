/*
 * Holds one dining-table row whose nine fields TablesDao maps to the nine columns of the TABLES
 * database table. The nine-argument constructor is the one TablesDao.readEntity calls, so its
 * parameter order matches the column order there. The shorter constructors fill leading subsets
 * and leave the remaining fields null. Every setter stores its value as given, and TablesDao's
 * in-place readEntity relies on them.
 */
package gallavo.mpos.catering.db.dao;

import java.io.Serializable;

/**
 * entity
 */
public class Tables implements Serializable {

	/**
	 * A fixed value lets deserialization accept streams from earlier builds while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id
	 */
	private Long id;
	/**
	 * 桌位名称
	 */
	private String tableName;
	/**
	 * 桌位参考人数
	 */
	private Integer tablePersonNum;
	/**
	 * 门店号
	 */
	private String storeNo;
	/**
	 * 桌位分类id
	 */
	private Long tableClassId;
	/**
	 * 桌位状态
	 */
	private Integer tableStatus;
	/**
	 * 订单号
	 */
	private String orderNo;
	/**
	 * 关联人数
	 */
	private Integer tableRelPersonNum;
	/**
	 * 顺序号
	 */
	private Integer sortNo;
	 
	
	/**
	 * Leaves every field null.
	 */
	public Tables() {
	}

	public Tables(Long id) {
		this.id = id;
	}

	/**
	 * Leaves orderNo, tableRelPersonNum and sortNo null.
	 */
	public Tables(Long id, String tableName, Integer tablePersonNum,
			String storeNo, Long tableClassId, Integer tableStatus) {
		this.id = id;
		this.tableName = tableName;
		this.tablePersonNum = tablePersonNum;
		this.storeNo = storeNo;
		this.tableClassId = tableClassId;
		this.tableStatus = tableStatus;
	}
	
	/**
	 * Leaves orderNo and tableRelPersonNum null.
	 */
	public Tables(Long id, String tableName, Integer tablePersonNum,
			String storeNo, Long tableClassId, Integer tableStatus,
			Integer sortNo) {
		this.id = id;
		this.tableName = tableName;
		this.tablePersonNum = tablePersonNum;
		this.storeNo = storeNo;
		this.tableClassId = tableClassId;
		this.tableStatus = tableStatus;
		this.sortNo = sortNo;
	}

	/**
	 * tableRelPersonNum and sortNo are both Integer and adjacent, so passing them in swapped order
	 * compiles and stores each in the other's field; orderNo stays null.
	 */
	public Tables(Long id, String tableName, Integer tablePersonNum,
			String storeNo, Long tableClassId, Integer tableStatus,
			Integer tableRelPersonNum, Integer sortNo) {
		this.id = id;
		this.tableName = tableName;
		this.tablePersonNum = tablePersonNum;
		this.storeNo = storeNo;
		this.tableClassId = tableClassId;
		this.tableStatus = tableStatus;
		this.tableRelPersonNum = tableRelPersonNum;
		this.sortNo = sortNo;
	}
	
	/**
	 * Its parameter order follows the column positions 0 to 8 used by TablesDao.readEntity, so
	 * adding or reordering a field means changing both places together.
	 */
	public Tables(Long id, String tableName, Integer tablePersonNum,
			String storeNo, Long tableClassId, Integer tableStatus,
			String orderNo, Integer tableRelPersonNum, Integer sortNo) {
		this.id = id;
		this.tableName = tableName;
		this.tablePersonNum = tablePersonNum;
		this.storeNo = storeNo;
		this.tableClassId = tableClassId;
		this.tableStatus = tableStatus;
		this.orderNo = orderNo;
		this.tableRelPersonNum = tableRelPersonNum;
		this.sortNo = sortNo;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Integer getTablePersonNum() {
		return this.tablePersonNum;
	}

	public void setTablePersonNum(Integer tablePersonNum) {
		this.tablePersonNum = tablePersonNum;
	}

	public String getStoreNo() {
		return this.storeNo;
	}

	public void setStoreNo(String storeNo) {
		this.storeNo = storeNo;
	}

	public Long getTableClassId() {
		return this.tableClassId;
	}

	public void setTableClassId(Long tableClassId) {
		this.tableClassId = tableClassId;
	}

	/**
	 * No range check is made, so any Integer, including null, is stored and written to
	 * TABLE_STATUS as given.
	 */
	public Integer getTableStatus() {
		return this.tableStatus;
	}

	public void setTableStatus(Integer tableStatus) {
		this.tableStatus = tableStatus;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getTableRelPersonNum() {
		return tableRelPersonNum;
	}

	public void setTableRelPersonNum(Integer tableRelPersonNum) {
		this.tableRelPersonNum = tableRelPersonNum;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
