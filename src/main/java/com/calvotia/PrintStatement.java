/*
 * Prints settlement and order slips for a catering order by asking the server for the order's
 * sub-order summary, then turning the reply into PrintInfo objects for PrintHelper. Each
 * constructor fills a different set of fields, and those fields decide what printStatement() or
 * print() asks for and how the totals are worked out. Both methods send findSubSumarizeMsg and do
 * all their work in the asynchronous success callback; a failed request prints nothing. Dish lines
 * are gathered into a LinkedHashMap keyed by dish id plus return status plus gift flag, so
 * identical plain dishes are summed into one line. Dishes with type "2", a nonzero accuracy or a
 * tag each get their own "#n" key and stay separate.
 */
package com.calvotia;

import android.content.Context;

import com.priralor.app.mpos.EBossssssApp;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.catering.db.dao.PrintInfo;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.Arith;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

public class PrintStatement {

	private static final String TAG = "PrintStatement";

	/**
	 * Passed to every PrintHelper.printExternalOrder call made from the response callbacks.
	 */
	private Context context;

	private String orderNo; // 订单号

	private BigDecimal yinshouPrice; // 应收总计

	private BigDecimal shishouPrice; // 实收总计

	/**
	 * When set, printStatement works out the receivable for each order from the server prices,
	 * takes the discount from the matching local order, and prints every slip as
	 * PRINT_BEGIN_SETTLE. It also counts every sub-order's dishes, whatever their pay_status.
	 */
	private List<Order> orderList;

	private String payChannel; // 支付方式

	/**
	 * Gives printStatement its merge number and the first order number in the merge when orderNo
	 * and mergeNo are not both set.
	 */
	private OrderMerge orderMerge;

	/**
	 * Read only by print(), where it takes priority over orderNo and supplies the order price and
	 * discount for the receivable.
	 */
	private Order order;

	/**
	 * Only together with orderNo does it select the reprint path in printStatement.
	 */
	private String mergeNo;

	/**
	 * Set to true only in printStatement, when both orderNo and mergeNo fields are non-null; it
	 * then chooses PRINT_SETTLE_REPEAT over PRINT_SETTLE.
	 */
	private Boolean isRepeat = false; // 是否重打

	/**
	 * Sets only the order number, so it suits print(). printStatement on such an instance returns
	 * at once, because mergeNo and orderMerge are both null.
	 */
	public PrintStatement(Context context, String orderNo) {
		super();
		this.context = context;
		this.orderNo = orderNo;
	}

	/**
	 * With both numbers non-null, printStatement treats the job as a reprint and uses the caller's
	 * totals and pay channel for each slip.
	 */
	public PrintStatement(Context context, String orderNo, String mergeNo,
			String payChannel, BigDecimal yinshouPrice, BigDecimal shishouPrice) {
		super();
		this.context = context;
		this.orderNo = orderNo;
		this.mergeNo = mergeNo;
		this.payChannel = payChannel;
		this.yinshouPrice = yinshouPrice;
		this.shishouPrice = shishouPrice;
	}

	/**
	 * Leaves payChannel and the caller totals null, so printStatement takes the orderList
	 * branches, which do not read them.
	 */
	public PrintStatement(Context context, List<Order> orderList,
			OrderMerge orderMerge) {
		super();
		this.context = context;
		this.orderList = orderList;
		this.orderMerge = orderMerge;
	}

	/**
	 * Meant for print(): the order's price and discount drive the receivable, and the slip is
	 * printed as PRINT_BEGIN_SETTLE.
	 */
	public PrintStatement(Context context, Order order) {
		super();
		this.context = context;
		this.order = order;
	}

	/**
	 * Used by printStatement without orderList. The yinshou and shishou totals are copied into
	 * each slip and used for the change line on a multi-order print.
	 */
	public PrintStatement(Context context, OrderMerge orderMerge,
			String payChannel, BigDecimal yinshouPrice, BigDecimal shishouPrice) {
		super();
		this.context = context;
		this.orderMerge = orderMerge;
		this.payChannel = payChannel;
		this.yinshouPrice = yinshouPrice;
		this.shishouPrice = shishouPrice;
	}

	/**
	 * 根据不同的选择生成不同数据类型的结算单<br/>
	 * 1.根据订单号和合并NO生成2.根据合并单对象生成3.根据订单列表和合并单对象生成<br/>
	 */
	public void printStatement() {
		// These locals shadow the fields so that the chosen pair can be checked once below.
		String orderNo = null;
		String mergeNo = null;

		// Explicit numbers win over orderMerge, and only this branch marks the job as a reprint.
		if (this.orderNo != null && this.mergeNo != null) {
			isRepeat = true;
			orderNo = this.orderNo;
			mergeNo = this.mergeNo;

		} else if (orderMerge != null) {
			// Only the first order number in the merge is sent, along with the merge number; the
			// server reply lists the orders it covers.
			orderNo = orderMerge.getOrderNo().get(0).getOrderNo();
			mergeNo = orderMerge.getMergeNo();
		}

		// Without both numbers no request is sent and nothing is printed.
		if (orderNo == null || mergeNo == null) {
			return;
		}

		// Final so the anonymous handler can fill it. It holds one PrintInfo per order in the
		// reply, in reply order.
		final List<PrintInfo> printInfoList = new ArrayList<PrintInfo>();
		// The request is asynchronous: this method returns before anything prints, and all later
		// steps run in onSuccess.
		EBossssssApp.getInstance().getGallavoMsgBuilder()
				.findSubSumarizeMsg(orderNo, mergeNo, "1")
				.send(new TextHttpResponseHandler() {

					// Failures are dropped silently, so no slip and no message comes out.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						// The suffix counter is shared by every order's map in this reply. That
						// keeps "#n" keys increasing across orders, for example "51#0" in one
						// order and "51#1" in the next.
						int off = 0;
						GallavoResponseMsg.QueryTableSubOrderResponseMsg responseMsg = GallavoResponseMsgGenerator
								.queryTableSubOrderResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							// 计算总价格
							BigDecimal bigDecimal = new BigDecimal("0");
							for (int i = 0; i < responseMsg.orders.size(); i++) {
								bigDecimal = bigDecimal
										.add(new BigDecimal(
												responseMsg.orders.get(i)
														.getSumPrice()));
								// Built from the server's order fields. The pay channel comes from
								// the field and is null for the orderList constructor.
								PrintInfo printInfo = new PrintInfo(
										responseMsg.orders.get(i).getOrderNo(),
										responseMsg.orders.get(i)
												.getGmtCreate(),
										responseMsg.orders.get(i)
												.getPrintName(), responseMsg.orders
												.get(i).getSumPrice(),
										responseMsg.orders.get(i)
												.getStoreNo(), payChannel,
										responseMsg.orders.get(i)
												.getPersonRelNum());
								printInfo.setReturnPrice(new BigDecimal(
										responseMsg.orders.get(i)
												.getReturnPrice()));
								printInfo.setSettlementPrice(new BigDecimal(
										responseMsg.orders.get(i)
												.getSettlementPrice()));
								printInfo.setSalesPrice(new BigDecimal(
										responseMsg.orders.get(i)
												.getSalesPrice()));

								// Only the local order whose number matches gets a discount and
								// receivable. Receivable is sumPrice minus settlement minus return
								// minus sales, for example 100 − 10 − 5 − 15 = 70.
								if (orderList != null) {
									for (int j = 0; j < orderList.size(); j++) {
										if (orderList
												.get(j)
												.getOrderNo()
												.equals(responseMsg.orders
														.get(i).getOrderNo())) {
											printInfo
													.setPrivilegePrice(new BigDecimal(
															orderList.get(j)
																	.getSalesPrice()));
											printInfo
													.setYinshouPrice(new BigDecimal(
															responseMsg.orders
																	.get(i)
																	.getSumPrice())
															.subtract(
																	new BigDecimal(
																			responseMsg.orders
																					.get(i)
																					.getSettlementPrice()))
															.subtract(
																	new BigDecimal(
																			responseMsg.orders
																					.get(i)
																					.getReturnPrice()))
															.subtract(
																	new BigDecimal(
																			responseMsg.orders
																					.get(i)
																					.getSalesPrice())));
										}
									}
								} else {
									// Without orderList every slip gets the same caller totals,
									// not per-order values, and its discount is the server's
									// salesPrice.
									printInfo.setYinshouPrice(yinshouPrice);
									printInfo
											.setPrivilegePrice(new BigDecimal(
													responseMsg.orders.get(i)
															.getSalesPrice()));

									if ("PAY_CASH".equals(payChannel)) {
										printInfo.setShishouPrice(shishouPrice);
									} else {
										printInfo.setShishouPrice(shishouPrice);
									}
								}
								printInfoList.add(printInfo);

							}

							// Second pass: for each slip, collect dish lines from the sub-orders
							// that share its order number, plus the total value of its gift
							// dishes.
							for (int i = 0; i < printInfoList.size(); i++) {
								Map<String, OrderDish> map = new LinkedHashMap<String, OrderDish>(); // 订单菜品列表
								BigDecimal goods = new BigDecimal("0");
								for (int j = 0; j < responseMsg.subs.size(); j++) {
									// With orderList every sub-order counts. Otherwise only
									// sub-orders whose pay_status is "2" are included.
									Boolean isPaid = orderList != null
											|| "2".equals(responseMsg.subs
													.get(j).pay_status);
									if (printInfoList.get(i).getOrderNo()
											.equals(responseMsg.subs.get(j).order_no)
											&& isPaid) {
										for (int k = 0; k < responseMsg.subs
												.get(j).goods.size(); k++) {
											// Gift lines (gift_flag "1") add price combined with
											// kilegrame by Arith.mulBig, times quantity, plus
											// tag_price times quantity. A missing price counts as
											// "0", an empty kilegrame or quantity as "1", and a
											// null tag_price as 0.
											if ("1".equals(responseMsg.subs
													.get(j).goods.get(k)
													.getGift_flag())) {
												goods = goods.add(Arith.mulBig(Arith.newBigDecimal(responseMsg.subs
														.get(j).goods.get(k)
														.getPrice() == null ? "0"
														: responseMsg.subs
																.get(j).goods
																.get(k)
																.getPrice()),
														Utils.isEmpty(responseMsg.subs
																.get(j).goods
																.get(k)
																.getKilegrame()) ? "1"
																: responseMsg.subs
																		.get(j).goods
																		.get(k)
																		.getKilegrame())
														.multiply(
																new BigDecimal(
																		Utils.isEmpty(responseMsg.subs
																				.get(j).goods
																				.get(k)
																				.getQuantity()) ? "1"
																				: responseMsg.subs
																						.get(j).goods
																						.get(k)
																						.getQuantity()))
														.add(((responseMsg.subs
																.get(j).goods
																.get(k)
																.getTag_price() == null ? Arith
																.newBigDecimal(0)
																: responseMsg.subs
																		.get(j).goods
																		.get(k)
																		.getTag_price())
																.multiply(new BigDecimal(
																		Utils.isEmpty(responseMsg.subs
																				.get(j).goods
																				.get(k)
																				.getQuantity()) ? "1"
																				: responseMsg.subs
																						.get(j).goods
																						.get(k)
																						.getQuantity())))));
											}
											// The key joins dish id, return status and gift flag,
											// with nulls as empty text, so dish 5 with no return
											// status and gift flag "1" gives "51". A repeat is
											// merged only if the line is not type "2", has
											// accuracy "0" or empty, and has no tag.
											if (map.containsKey(responseMsg.subs
													.get(j).goods.get(k)
													.getDish_id().toString()
													+ (responseMsg.subs.get(j).goods
															.get(k)
															.getReturn_status() == null ? ""
															: responseMsg.subs
																	.get(j).goods
																	.get(k)
																	.getReturn_status())
													+ (responseMsg.subs.get(j).goods
															.get(k)
															.getGift_flag() == null ? ""
															: responseMsg.subs
																	.get(j).goods
																	.get(k)
																	.getGift_flag()))
													&& !"2".equals(responseMsg.subs
															.get(j).goods
															.get(k).getType())
													&& ("0".equals(responseMsg.subs
															.get(j).goods
															.get(k)
															.getAccuracy()) || Utils.isEmpty(responseMsg.subs
															.get(j).goods
															.get(k)
															.getAccuracy()))
													&& Utils.isEmpty(responseMsg.subs
															.get(j).goods
															.get(k).getTag())) {
												// Adds the new quantity to the stored OrderDish in
												// place, for example 2 + 3 gives "5". The object in
												// the map is the one from the server reply, so that
												// object is changed.
												map.get(
														responseMsg.subs
																.get(j).goods
																.get(k)
																.getDish_id()
																.toString()
																+ (responseMsg.subs
																		.get(j).goods
																		.get(k)
																		.getReturn_status() == null ? ""
																		: responseMsg.subs
																				.get(j).goods
																				.get(k)
																				.getReturn_status())
																+ (responseMsg.subs
																		.get(j).goods
																		.get(k)
																		.getGift_flag() == null ? ""
																		: responseMsg.subs
																				.get(j).goods
																				.get(k)
																				.getGift_flag()))
														.setQuantity(
																new BigDecimal(
																		map.get(responseMsg.subs
																				.get(j).goods
																				.get(k)
																				.getDish_id()
																				.toString()
																				+ (responseMsg.subs
																						.get(j).goods
																						.get(k)
																						.getReturn_status() == null ? ""
																						: responseMsg.subs
																								.get(j).goods
																								.get(k)
																								.getReturn_status())
																				+ (responseMsg.subs
																						.get(j).goods
																						.get(k)
																						.getGift_flag() == null ? ""
																						: responseMsg.subs
																								.get(j).goods
																								.get(k)
																								.getGift_flag()))
																		.getQuantity())
																		.add(new BigDecimal(
																				responseMsg.subs
																						.get(j).goods
																						.get(k)
																						.getQuantity()))
																		.toString());
											} else if (!"2"
													.equals(responseMsg.subs
															.get(j).goods
															.get(k).getType())
													&& ("0".equals(responseMsg.subs
															.get(j).goods
															.get(k)
															.getAccuracy()) || Utils.isEmpty(responseMsg.subs
															.get(j).goods
															.get(k)
															.getAccuracy()))
													&& Utils.isEmpty(responseMsg.subs
															.get(j).goods
															.get(k).getTag())) {
												// The first mergeable occurrence is stored under the
												// plain key, so later identical lines merge into it.
												map.put(responseMsg.subs
														.get(j).goods.get(k)
														.getDish_id()
														.toString()
														+ (responseMsg.subs
																.get(j).goods
																.get(k)
																.getReturn_status() == null ? ""
																: responseMsg.subs
																		.get(j).goods
																		.get(k)
																		.getReturn_status())
														+ (responseMsg.subs
																.get(j).goods
																.get(k)
																.getGift_flag() == null ? ""
																: responseMsg.subs
																		.get(j).goods
																		.get(k)
																		.getGift_flag()),
														responseMsg.subs.get(j).goods
																.get(k));
											} else {
												// Lines that must not merge get a unique "#n" key,
												// so each is printed as its own line even when the
												// base key repeats.
												map.put(responseMsg.subs
														.get(j).goods.get(k)
														.getDish_id()
														.toString()
														+ (responseMsg.subs
																.get(j).goods
																.get(k)
																.getReturn_status() == null ? ""
																: responseMsg.subs
																		.get(j).goods
																		.get(k)
																		.getReturn_status())
														+ (responseMsg.subs
																.get(j).goods
																.get(k)
																.getGift_flag() == null ? ""
																: responseMsg.subs
																		.get(j).goods
																		.get(k)
																		.getGift_flag())
														+ "#" + off++,
														responseMsg.subs.get(j).goods
																.get(k));
											}

										}
									}
								}
								// LinkedHashMap keeps first-insertion order, so the printed detail
								// follows the order the dishes came back in.
								List<OrderDish> orderDishs = new ArrayList<OrderDish>();

								for (OrderDish value : map.values()) {
									orderDishs.add(value);
								}

								printInfoList.get(i).setPrintDetail(orderDishs);
								// The gift total is per slip; the goods counter starts again for
								// each order.
								printInfoList.get(i).setGiftPrice(goods);
							}
							// With orderList, every slip prints as PRINT_BEGIN_SETTLE with the
							// last flag false, whether there is one order or several.
							if (orderList != null) {

								if (printInfoList.size() > 1) { // 分合单顾客分别打印结算单

									for (int i = 0; i < printInfoList.size(); i++) {

										new PrintHelper().printExternalOrder(
												context, printInfoList.get(i),
												PrintHelper.PRINT_BEGIN_SETTLE,
												false);
									}
								} else {

									for (int i = 0; i < printInfoList.size(); i++) {

										new PrintHelper().printExternalOrder(
												context, printInfoList.get(i),
												PrintHelper.PRINT_BEGIN_SETTLE,
												false);
									}
								}

							} else {

								// For several orders, a merged summary is printed first: the
								// summed order totals, the merge amount due and its discount. Then
								// each order's slip follows, with the last flag true.
								if (printInfoList.size() > 1) {
									PrintHelper.printString("             合单信息 \n");
									PrintHelper
											.printString("总计:"
													+ Utils.formatMoney(bigDecimal)
													+ "元\n应付:"
													+ Utils.formatMoney(responseMsg.merge
															.getAmount())
													+ "元  优惠:"
													+ Utils.formatMoney(responseMsg.merge
															.getDiscountPrice())
													+ "元\n");
									// Cash payments also show change, computed as shishou minus
									// yinshou; for example, 100 paid on 86.50 due prints 13.50.
									// The received amount itself is printed unformatted.
									if ("PAY_CASH".equals(payChannel)) {
										PrintHelper
												.printString("实收:"
														+ shishouPrice
														+ "元  找零:"
														+ Utils.formatMoney(shishouPrice
																.subtract(yinshouPrice))
														+ "元\n\n");
									} else {
										PrintHelper
												.printString("实收:"
														+ shishouPrice
														+ "元\n\n");
									}
									// The reprint flag decides only the print type; each slip's
									// contents are the same either way.
									for (int i = 0; i < printInfoList.size(); i++) {
										if (isRepeat) {
											new PrintHelper()
													.printExternalOrder(
															context,
															printInfoList
																	.get(i),
															PrintHelper.PRINT_SETTLE_REPEAT,
															true);
										} else {
											new PrintHelper()
													.printExternalOrder(
															context,
															printInfoList
																	.get(i),
															PrintHelper.PRINT_SETTLE,
															true);
										}
									}
								} else {
									// A single order is printed with the last flag false and no
									// merged header.
									for (int i = 0; i < printInfoList.size(); i++) {
										if (isRepeat) {
											new PrintHelper()
													.printExternalOrder(
															context,
															printInfoList
																	.get(i),
															PrintHelper.PRINT_SETTLE_REPEAT,
															false);
										} else {
											new PrintHelper()
													.printExternalOrder(
															context,
															printInfoList
																	.get(i),
															PrintHelper.PRINT_SETTLE,
															false);
										}
									}
								}
							}
						}
					}
				});

	}

	public void print() {

		String orderNo = null;

		// The Order object wins over the plain order number. If neither is present, nothing is
		// requested.
		if (order != null) {
			orderNo = order.getOrderNo();
		} else if (this.orderNo != null) {
			orderNo = this.orderNo;
		}

		if (orderNo == null) {
			return;
		}

		// The request uses an empty merge number and "0" as the third argument, unlike
		// printStatement's "1".
		EBossssssApp.getInstance().getGallavoMsgBuilder()
				.findSubSumarizeMsg(orderNo, "", "0")
				.send(new TextHttpResponseHandler() {

					// Failures are ignored here too.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						GallavoResponseMsg.QueryTableSubOrderResponseMsg responseMsg = GallavoResponseMsgGenerator
								.queryTableSubOrderResponseMsg(response);
						// Requires at least one order, because the slip header is read from
						// orders.get(0).
						if (responseMsg != null && responseMsg.isSuccess()
								&& responseMsg.orders != null
								&& responseMsg.orders.size() > 0) {

							// One map gathers every sub-order's dishes into a single slip, with no
							// pay_status or order number filter.
							Map<String, OrderDish> map = new LinkedHashMap<String, OrderDish>(); // 订单菜品列表
							int off = 0;// 不合并菜品的键后缀
							BigDecimal goods = new BigDecimal("0");

							// Every sub-order in the reply is scanned. Gift totals and dish
							// grouping follow the same rules as in printStatement.
							for (GallavoResponseMsg.Subs subs : responseMsg.subs) {
								for (int i = 0; i < subs.goods.size(); i++) {
									if ("1".equals(subs.goods.get(i)
											.getGift_flag())) {
										goods = goods
												.add(Arith
														.mulBig(Arith.newBigDecimal(subs.goods
																.get(i)
																.getPrice() == null ? "0"
																: subs.goods
																		.get(i)
																		.getPrice()),
																Utils.isEmpty(subs.goods
																		.get(i)
																		.getKilegrame()) ? "1"
																		: subs.goods
																				.get(i)
																				.getKilegrame())
														.multiply(
																new BigDecimal(
																		Utils.isEmpty(subs.goods
																				.get(i)
																				.getQuantity()) ? "1"
																				: subs.goods
																						.get(i)
																						.getQuantity()))
														.add((subs.goods
																.get(i)
																.getTag_price() == null ? Arith
																.newBigDecimal(0)
																: subs.goods
																		.get(i)
																		.getTag_price())
																.multiply(new BigDecimal(

																		Utils.isEmpty(subs.goods
																				.get(i)
																				.getQuantity()) ? "1"
																				: subs.goods
																						.get(i)
																						.getQuantity()))));
									}
									// Same key and merge test as in printStatement: a plain dish
									// seen again has its quantity added to the stored line.
									if (map.containsKey(subs.goods.get(i)
											.getDish_id()
											.toString()
											+ (subs.goods.get(i)
													.getReturn_status() == null ? ""
													: subs.goods.get(i)
															.getReturn_status())
											+ (subs.goods.get(i).getGift_flag() == null ? ""
													: subs.goods.get(i)
															.getGift_flag()))
											&& !"2".equals(subs.goods.get(i)
													.getType())
											&& ("0".equals(subs.goods.get(i)
													.getAccuracy()) || Utils.isEmpty(subs.goods
													.get(i).getAccuracy()))
											&& Utils.isEmpty(subs.goods.get(i)
													.getTag())

									) {

										map.get(
												subs.goods.get(i).getDish_id()
														.toString()
														+ (subs.goods.get(i)
																.getReturn_status() == null ? ""
																: subs.goods
																		.get(i)
																		.getReturn_status())
														+ (subs.goods.get(i)
																.getGift_flag() == null ? ""
																: subs.goods
																		.get(i)
																		.getGift_flag()))
												.setQuantity(
														new BigDecimal(
																map.get(subs.goods
																		.get(i)
																		.getDish_id()
																		.toString()
																		+ (subs.goods
																				.get(i)
																				.getReturn_status() == null ? ""
																				: subs.goods
																						.get(i)
																						.getReturn_status())
																		+ (subs.goods
																				.get(i)
																				.getGift_flag() == null ? ""
																				: subs.goods
																						.get(i)
																						.getGift_flag()))
																		.getQuantity())
																.add(new BigDecimal(
																		subs.goods
																				.get(i)
																				.getQuantity()))
																.toString());
									} else if (!"2".equals(subs.goods.get(i)
											.getType())
											&& ("0".equals(subs.goods.get(i)
													.getAccuracy()) || Utils.isEmpty(subs.goods
													.get(i).getAccuracy()))
											&& Utils.isEmpty(subs.goods.get(i)
													.getTag())

									) {
										// The first occurrence of a mergeable dish goes in under
										// the plain key.
										map.put(subs.goods.get(i).getDish_id()
												.toString()
												+ (subs.goods.get(i)
														.getReturn_status() == null ? ""
														: subs.goods.get(i)
																.getReturn_status())
												+ (subs.goods.get(i)
														.getGift_flag() == null ? ""
														: subs.goods.get(i)
																.getGift_flag()),
												subs.goods.get(i));
									} else {
										// Lines that cannot merge get a "#n" suffix from the local
										// counter, which starts at 0 for this reply.
										map.put(subs.goods.get(i).getDish_id()
												.toString()
												+ (subs.goods.get(i)
														.getReturn_status() == null ? ""
														: subs.goods.get(i)
																.getReturn_status())
												+ (subs.goods.get(i)
														.getGift_flag() == null ? ""
														: subs.goods.get(i)
																.getGift_flag())
												+ "#" + off++, subs.goods.get(i));
									}
								}
							}

							List<OrderDish> orderDishs = new ArrayList<OrderDish>();

							for (OrderDish value : map.values()) {
								orderDishs.add(value);
							}

							// Nothing is printed when the reply holds no dish lines.
							if (orderDishs.size() > 0) {
								// The header comes from the first returned order only, and the pay
								// channel is null.
								PrintInfo printInfo = new PrintInfo(
										responseMsg.orders.get(0).getOrderNo(),
										responseMsg.orders.get(0)
												.getGmtCreate(),
										responseMsg.orders.get(0)
												.getPrintName(), responseMsg.orders
												.get(0).getSumPrice(),
										responseMsg.orders.get(0)
												.getStoreNo(), null,
										responseMsg.orders.get(0)
												.getPersonRelNum());

								printInfo.setSettlementPrice(new BigDecimal(
										responseMsg.orders.get(0)
												.getSettlementPrice()));
								printInfo.setSalesPrice(new BigDecimal(
										responseMsg.orders.get(0)
												.getSalesPrice()));
								printInfo.setPrintDetail(orderDishs);
								printInfo.setGiftPrice(goods);
								printInfo
										.setReturnPrice(new BigDecimal(
												responseMsg.orders.get(0)
														.getReturnPrice()));
								// With a local Order, the receivable comes from the order price
								// minus the discount, for example 120 − 20 = 100, and the discount
								// is shown as the privilege.
								if (order != null) {
									if (!Utils.isEmpty(order.getOrderPrice())
											&& !Utils.isEmpty(order.getPrivilege())) {
										printInfo
												.setPrivilegePrice(new BigDecimal(
														order.getPrivilege()));
										printInfo
												.setYinshouPrice(new BigDecimal(
														order.getOrderPrice())
														.subtract(new BigDecimal(
																order.getPrivilege())));
									} else if (!Utils.isEmpty(order.getOrderPrice())) {
										printInfo
												.setYinshouPrice(new BigDecimal(
														order.getOrderPrice()));
										printInfo
												.setPrivilegePrice(new BigDecimal(
														0));
									} else {
										// Without a local price, the server figures are used:
										// sumPrice minus settlement, return and sales prices, with
										// the privilege 0.
										printInfo
												.setYinshouPrice(new BigDecimal(
														responseMsg.orders
																.get(0)
																.getSumPrice())
														.subtract(
																new BigDecimal(
																		responseMsg.orders
																				.get(0)
																				.getSettlementPrice()))
														.subtract(
																new BigDecimal(
																		responseMsg.orders
																				.get(0)
																				.getReturnPrice()))
														.subtract(
																new BigDecimal(
																		responseMsg.orders
																				.get(0)
																				.getSalesPrice())));
										printInfo
												.setPrivilegePrice(new BigDecimal(
														0));
									}

									// An Order-based print is the pre-settlement slip.
									new PrintHelper().printExternalOrder(
											context, printInfo,
											PrintHelper.PRINT_BEGIN_SETTLE,
											false);
								} else {

									// With only an order number, the privilege is the server's
									// salesPrice and the slip prints as an add-dish ticket.
									printInfo
											.setPrivilegePrice(new BigDecimal(
													responseMsg.orders.get(0)
															.getSalesPrice()));
									new PrintHelper().printExternalOrder(
											context, printInfo,
											PrintHelper.PRINT_ADD_DISH, false);
								}
							}

						}
					}
				});
	}
}
