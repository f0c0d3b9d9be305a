/*
 * A popup window for editing one ordered dish. It loads the dish row by id from the local DAO
 * session and shows the name, quantity, running price, the dish's general attribute tags, and one
 * grid of bucket tags for each bucket linked to the dish's class. On confirm, onClick copies
 * quantity, checked attribute names, checked bucket ids, the summed tag price, memo and tag detail
 * back into the OrderDish. The window then closes only if no required bucket is left empty, and
 * getIsAdd reports whether that happened.
 */
package gallavo.mpos.widget;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.AttributeListAdapter;
import gallavo.mpos.adapter.BucketAdapter;
import gallavo.mpos.catering.db.dao.AbilityBucketAttribute;
import gallavo.mpos.catering.db.dao.AbilityBucketAttributeDao;
import gallavo.mpos.catering.db.dao.AbilityClassBucket;
import gallavo.mpos.catering.db.dao.AbilityClassBucketDao;
import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.catering.db.dao.AttributeBucket;
import gallavo.mpos.catering.db.dao.AttributeBucketDao;
import gallavo.mpos.catering.db.dao.AttributeDao;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishAttribute;
import gallavo.mpos.catering.db.dao.DishAttributeDao;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

@SuppressLint("InflateParams")
public class AlterFoodPopupWindow extends PopupWindow implements
		View.OnClickListener {
	private static final String TAG = "AlterFoodPopupWindow";
	private GridView dishPropertyGridView;
	private TextView foodNumText;
	/**
	 * General attributes of the dish, in the same order the attribute adapter shows them, so a
	 * checked position maps straight back to an entry here.
	 */
	private List<DishAttribute> attributeList;
	/**
	 * One adapter per bucket that has at least one attribute, in display order; getcheckBucketList
	 * reads their checked positions on confirm.
	 */
	private List<BucketAdapter> gvBucketAdapterList;
	/**
	 * Refilled on each confirm with the checked bucket Attribute objects, then stored as the
	 * dish's tag detail.
	 */
	private List<Attribute> bucketList;
	private AttributeListAdapter attributeAdapter;
	private AbilityClassBucketDao abilityClassBucketDao;
	private AbilityBucketAttributeDao abilityBucketAttributeDao;// 餐别桶属性
	private Dish dish;
	private int foodNum;
	private OrderDish tableDish;
	private Context context;
	private DishAttributeDao dishAttributeDao;
	private TextView txDishPrice;
	private TextView tv_add_attri;
	private EditText etFoodMark;
	private AttributeBucketDao attributeBucketDao;
	private AttributeDao attributeDao;
	/**
	 * Sum of the prices of all checked bucket attributes; it is recomputed on every confirm.
	 */
	private BigDecimal tag_price;
	private Boolean isAdd = false;//是否点击提交
	/**
	 * Stays null until confirm; after confirm it is true only when a required bucket with a grid
	 * has nothing checked.
	 */
	private Boolean isMust; //是否包含必选标签
	private LinearLayout ll_add_bucket;

	/**
	 * The dish lookup may give null when no row matches the id; the display code then falls back
	 * to the OrderDish's own name and skips class buckets.
	 */
	public AlterFoodPopupWindow(Context context, OrderDish tableDish) {
		this.context = context;
		this.tableDish = tableDish;
		dish = EBossssssApp.getInstance().getLocationHelper().getDaoSession()
				.getDishDao().queryBuilder()
				.where(DishDao.Properties.Id.eq(tableDish.getDish_id()))
				.unique();
		// Must run after dish is assigned, because name display, attributes and buckets all read
		// it.
		initWindow();
	}

	@SuppressLint("NewApi")
	private void initWindow() {
		View myView = LayoutInflater.from(context).inflate(
				R.layout.alter_food_window, null);
		setContentView(myView);
		dishPropertyGridView = (GridView) myView
				.findViewById(R.id.gridview_dish_attribute);
		foodNumText = (TextView) myView.findViewById(R.id.food_num);
		ll_add_bucket = (LinearLayout) myView.findViewById(R.id.ll_add_bucket);
		LinearLayout ll_change_num = (LinearLayout) myView
				.findViewById(R.id.ll_change_num);
		TextView btnConfirm = (TextView) myView.findViewById(R.id.btn_confirm);
		tv_add_attri = (TextView) myView.findViewById(R.id.tv_add_attri);
		etFoodMark = (EditText) myView.findViewById(R.id.et_food_mark);
		TextView txDishName = (TextView) myView.findViewById(R.id.food_name);
		txDishPrice = (TextView) myView.findViewById(R.id.food_price);
		View reduceFoodNum = myView.findViewById(R.id.reduce_food_num);
		View addFoodNum = myView.findViewById(R.id.add_food_num);
		attributeBucketDao = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession().getAttributeBucketDao();
		attributeDao = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession().getAttributeDao();
		abilityBucketAttributeDao = EBossssssApp.getInstance()
				.getLocationHelper().getDaoSession()
				.getAbilityBucketAttributeDao();
		abilityClassBucketDao = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession().getAbilityClassBucketDao();
		gvBucketAdapterList = new ArrayList<BucketAdapter>();
		bucketList = new ArrayList<Attribute>();

		// The single space is used when neither source has a name.
		String dishName = " ";
		if (dish != null) {
			dishName = dish.getDishName();
		} else if (tableDish != null) {
			dishName = tableDish.getDish_name();
		}
		// Names longer than 11 characters show the first 10 plus "..": a 12-character name shows
		// 10 characters and "..", while an 11-character name is shown whole.
		if (dishName != null && dishName.length() > 11) {
			txDishName.setText(dishName.substring(0, 10) + "..");
		} else if (dishName != null) {
			txDishName.setText(dishName);
		}

		// A null quantity counts as 1; any other value must be an integer string, or parseInt
		// throws NumberFormatException.
		foodNum = Integer.parseInt(tableDish.getQuantity() == null ? "1"
				: tableDish.getQuantity());
		// 称重的菜
		if (!"3".equals(tableDish.getType()) && (tableDish.getAccuracy() == null
				|| "0".equals(tableDish.getAccuracy()))) {
			// Countable dishes (type not "3" and accuracy null or "0") show the integer count. The
			// else branch shows weight plus unit, defaulting to "份", and hides the plus and minus
			// buttons so foodNum cannot change.
			foodNumText.setText(String.valueOf(foodNum));
		} else {
			foodNumText.setText(tableDish.getKilegrame()
					+ (Utils.isEmpty(tableDish.getStandard()) ? "份" : tableDish
							.getStandard()));
			reduceFoodNum.setVisibility(View.GONE);
			addFoodNum.setVisibility(View.GONE);
			ll_change_num.setBackground(null);
		}

		//显示价格
		initPrice();
		ImageView btnX = (ImageView) myView.findViewById(R.id.btn_x);
		btnX.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		reduceFoodNum.setOnClickListener(this);
		addFoodNum.setOnClickListener(this);

		// 初始化菜品属性通用标签
		initAttr();
		// 初始化餐别通用和桶属性标签
		initBucketAttri();

		setWidth(500);
		setHeight(700);
		setFocusable(true);// 获取焦点
		setTouchable(true);// 设置触摸菜单
		// PopupWindow needs a background drawable for outside touches to dismiss it; a fully
		// transparent one keeps the layout's own look.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);// 设置其他区域可点击
		setAnimationStyle(R.style.popwindow_anim_style);// 动画
	}

	// 餐别通用，自定义桶属性
	private void initBucketAttri() {
		// Without its dish row there is no dish class, so no class bucket to show.
		if (dish == null) {
			return;
		}
		// Pre-checked attributes rebuilt from the saved tag ids. This one list instance is handed
		// to every BucketAdapter, so all bucket grids share it.
		List<Attribute> checkAttributeList = getCheckBucket(tableDish.getTag());
		// 添加标签
		List<AbilityClassBucket> abilityClassBucketList = abilityClassBucketDao
				.queryBuilder()
				.where(AbilityClassBucketDao.Properties.Classid.eq(dish
						.getDishClassId())).list();
		if (abilityClassBucketList != null && abilityClassBucketList.size() > 0) {
			// For each class bucket, add a header "name(single/multi, required/optional):" and
			// then a grid of the bucket's attributes. Buckets whose row is missing are skipped.
			for (int i = 0; i < abilityClassBucketList.size(); i++) {
				List<Attribute> attributeBucketList = new ArrayList<Attribute>();
				AttributeBucket bucket = attributeBucketDao
						.queryBuilder()
						.where(AttributeBucketDao.Properties.Id
								.eq(abilityClassBucketList.get(i).getBucketid()))
						.unique();
				if (bucket != null) {
					TextView tvBucket = new TextView(context);
					// Default labels; the type checks below overwrite both in every case.
					String type = "单，";
					String is_requested = "非必";
					Boolean isSingle = false;// 是否单选
					Boolean isMust = false;// 是否必选
					if ("1".equals(bucket.getType())) {
						isSingle = true;
						type = "单，";
					} else {
						type = "多，";
					}
					if ("1".equals(bucket.getIsRequested())) {
						isMust = true;
						is_requested = "必";
					} else {
						is_requested = "非必";
					}

					tvBucket.setText(bucket.getName() + "(" + type
							+ is_requested + ")" + ":");
					tvBucket.setTextSize(20);
					ll_add_bucket.addView(tvBucket);
					List<AbilityBucketAttribute> abilityBucketAttributeList = abilityBucketAttributeDao
							.queryBuilder()
							.where(AbilityBucketAttributeDao.Properties.Bucketid
									.eq(bucket.getId())).list();
					// Link rows whose attribute id no longer resolves are dropped, so a grid can
					// end up empty.
					for (int j = 0; j < abilityBucketAttributeList.size(); j++) {
						Attribute attribute = attributeDao
								.queryBuilder()
								.where(AttributeDao.Properties.Id
										.eq(abilityBucketAttributeList.get(j)
												.getAttributeid())).unique();
						if (attribute != null) {
							attributeBucketList.add(attribute);
						}
					}
					// 添加gridview
					MyGridView myGridView = new MyGridView(context);
					myGridView.setLayoutParams(new ActionBar.LayoutParams(
							ActionBar.LayoutParams.WRAP_CONTENT,
							ActionBar.LayoutParams.WRAP_CONTENT));
					myGridView.setTop(10);
					myGridView.setFocusableInTouchMode(false);
					myGridView.setHorizontalSpacing(40);
					myGridView.setNumColumns(1);
					myGridView.setVerticalSpacing(10);
					myGridView.setVerticalScrollBarEnabled(false);
					myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					ll_add_bucket.addView(myGridView);
					// An empty grid stays in the layout but gets no adapter and no entry in
					// gvBucketAdapterList, so confirm ignores it, even when the bucket is
					// required.
					if (attributeBucketList.size() > 0) {
						// When nothing was saved yet, a required bucket starts with its first
						// attribute checked; for a new dish with a required bucket [A, B], A is
						// pre-selected.
						if ("1".equals(bucket.getIsRequested())&&Utils.isEmpty(tableDish.getTag())) {
							checkAttributeList.add(attributeBucketList.get(0));
						}
						BucketAdapter bucketAdapter = new BucketAdapter(
								context, attributeBucketList,
								checkAttributeList, isSingle, isMust);
						myGridView.setAdapter(bucketAdapter);
						gvBucketAdapterList.add(bucketAdapter);
					}
				}
			}
		}
	}

	/**
	 * Turns a comma-joined id string into Attribute rows, skipping ids with no row; a null or
	 * empty tag gives an empty, mutable list.
	 */
	private List<Attribute> getCheckBucket(String tag) {
		List<Attribute> checkAttributeList = new ArrayList<Attribute>();
		if (!Utils.isEmpty(tag)) {
			String[] sttri = tag.split(",");
			if (sttri.length > 0) {
				for (int i = 0; i < sttri.length; i++) {
					Attribute attribute = attributeDao.queryBuilder()
							.where(AttributeDao.Properties.Id.eq(sttri[i]))
							.unique();
					if (attribute != null) {
						checkAttributeList.add(attribute);
					}
				}
			}
		}
		return checkAttributeList;
	}

	@SuppressLint("NewApi")
	private void initAttr() {
		// The dish's attribute field is a comma-separated list of DishAttribute ids; a missing
		// dish yields null and hides the attribute section.
		attributeList = getDishesAttribute(dish == null ? null : dish.getDishesAttributes());
		// 判断是否有附加栏,若没有通用设之隐藏
		if ((attributeList == null) || (attributeList.size() < 1)) {
			tv_add_attri.setVisibility(View.GONE);
		} else {// 设置Adapter
			attributeAdapter = new AttributeListAdapter(context, attributeList,
					null);
			dishPropertyGridView.setAdapter(attributeAdapter);
		}

		// Restores checks by matching names, because confirm stores attribute names rather than
		// ids; every list entry whose name appears in the saved string is checked.
		if (!Utils.isEmpty(tableDish.getAttribute()) && attributeAdapter != null) {
			String[] attrs = tableDish.getAttribute().split(",");
			for (int i = 0; i < attributeList.size(); i++) {
				for (int j = 0; j < attrs.length; j++) {
					if (attributeList.get(i).getDishAttributeName()
							.equals(attrs[j])) {
						attributeAdapter.check(i);
					}
				}
			}
			attributeAdapter.notifyDataSetChanged();
		}
		// An empty memo leaves the edit box as the layout set it.
		if (!Utils.isEmpty(tableDish.getMemo())) {
			etFoodMark.setText(tableDish.getMemo());
		}
	}

	/**
	 * True only after confirm passed the required-tag check; callers read it after the window is
	 * dismissed.
	 */
	public Boolean getIsAdd() {
		return isAdd;
	}

	// 通用
	private List<DishAttribute> getDishesAttribute(String attribute) {
		// Null input gives null so initAttr can hide the section; ids with no row are skipped, and
		// the DAO is fetched on first use.
		List<DishAttribute> attributeList;
		if (attribute == null) {
			attributeList = null;
		} else {
			attributeList = new ArrayList<DishAttribute>();
			String[] attributeId = attribute.split(",");
			for (String id : attributeId) {
				if (dishAttributeDao == null) {
					dishAttributeDao = EBossssssApp.getInstance()
							.getLocationHelper().getDaoSession()
							.getDishAttributeDao();
				}
				DishAttribute dishAttribute = dishAttributeDao.queryBuilder()
						.where(DishAttributeDao.Properties.Id.eq(id)).unique();
				if (dishAttribute != null) {
					attributeList.add(dishAttribute);
				}
			}
		}
		return attributeList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			dismiss();
			break;
		case R.id.btn_confirm:
			// The OrderDish is changed before the required-tag check, so these values stay set
			// even when the toast appears and the window stays open.
			tableDish.setQuantity(String.valueOf(foodNum));
			// 附加栏
			if (attributeAdapter != null) {
				SparseArray<Boolean> checkedArray = attributeAdapter
						.getCheckedArray();
				String attributeInfo = getcheckAttributeList(checkedArray);
				tableDish.setAttribute(attributeInfo);
			}
			// 桶的属性
			if (gvBucketAdapterList != null && gvBucketAdapterList.size() > 0) {
				String attributeInfo = getcheckBucketList();
				tableDish.setTag(attributeInfo);
				tableDish.setTag_price(tag_price);
			}else{
				// With no bucket grids there is nothing required, so confirm can always close.
				isMust = false;
			}

			// 备注
			String remark = etFoodMark.getText().toString().trim();
			// A blank remark keeps whatever memo the dish already had instead of clearing it.
			if (!Utils.isEmpty(remark)) {
				tableDish.setMemo(remark);
			}
			if (bucketList != null) {
				tableDish.setTag_detail(bucketList);
			}
			if(isMust!=null&&isMust){ //有必选标签没选
				ToastUtils.showShort(context, "请选择必选标签！");
			}else{
				isAdd = true;
				dismiss();
			}
			break;
		case R.id.reduce_food_num:
			// Quantity never goes below 1.
			if (foodNum > 1) {
				--foodNum;
				foodNumText.setText(String.valueOf(foodNum));
				initPrice();
			}
			break;
		case R.id.add_food_num:
			++foodNum;
			foodNumText.setText(String.valueOf(foodNum));
			initPrice();
			break;
		default:
			break;
		}
	}

	/**
	 * Unit price string times quantity: "12.50" with foodNum 3 gives 37.50, formatted and prefixed
	 * with ￥. An empty price leaves the previous text.
	 */
	private void initPrice() {
		if (!Utils.isEmpty(tableDish.getPrice())) {
			txDishPrice.setText("￥"
					+ Utils.formatMoney((new BigDecimal(tableDish.getPrice())
							.multiply(new BigDecimal(foodNum)))));
		}
	}

	// 菜品属性
	public String getcheckAttributeList(SparseArray<Boolean> checkedArray) {

		// Joins the names at the checked array's keys with commas and cuts the trailing comma:
		// keys 0 and 2 give "name0,name2", and no keys give "".
		StringBuilder checkAtribute = new StringBuilder();
		for (int i = 0; i < checkedArray.size(); i++) {
			int position = checkedArray.keyAt(i);
			checkAtribute.append(
					attributeList.get(position).getDishAttributeName()).append(
					",");
		}
		return checkAtribute.length() < 1 ? "" : checkAtribute.toString()
				.substring(0, checkAtribute.length() - 1);
	}

	/**
	 * Walks every bucket adapter. Each checked position adds its Attribute to bucketList, its id
	 * to the result and its price to tag_price, with an empty price counting as 0; prices "2" and
	 * "" sum to 2.
	 */
	private String getcheckBucketList() {
		isMust = false;
		tag_price = new BigDecimal(0);
		bucketList.clear();
		StringBuilder checkAtribute = new StringBuilder();
		for (int i = 0; i < gvBucketAdapterList.size(); i++) {
			if (gvBucketAdapterList.get(i).getCheckedArray() != null
					&& gvBucketAdapterList.get(i).getCheckedArray().size() > 0) {
				for (int j = 0; j < gvBucketAdapterList.get(i)
						.getCheckedArray().size(); j++) {
					int position = gvBucketAdapterList.get(i)
							.getCheckedArray().keyAt(j);
					bucketList.add(gvBucketAdapterList.get(i)
							.getAttributeList().get(position));
					checkAtribute.append(
							gvBucketAdapterList.get(i).getAttributeList()
									.get(position).getId()).append(",");
					tag_price = tag_price
							.add(new BigDecimal(
									Utils.isEmpty(gvBucketAdapterList.get(i)
											.getAttributeList().get(position)
											.getPrice()) ? "0"
											: gvBucketAdapterList.get(i)
													.getAttributeList()
													.get(position).getPrice()));
				}
			} else if(gvBucketAdapterList.get(i).getIsMust()){//必选未被选中
				isMust = true;
			}
		}
		return checkAtribute.length() < 1 ? "" : checkAtribute.toString()
				.substring(0, checkAtribute.length() - 1);
	}
}
