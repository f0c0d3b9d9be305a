/*
 * Builds a popup in which a cashier enters a quantity for a dish sold by a measured standard, then
 * picks optional dish attributes and per-class tag groups. The constructor inflates the layout and
 * fills the plain-attribute grid from the dish's comma-separated attribute ids. It then calls
 * initBucketAttri, which queries the local database for the tag groups of the dish's class and
 * adds a heading and a grid for each group. On confirm, onClick checks the quantity against the
 * standard's accuracy and gathers the selections into the fields read by the getters. The popup
 * closes only when every check passes.
 */
package gallavo.mpos.widget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import gallavo.mpos.catering.db.dao.Standard;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

public class StandardDishWindow extends PopupWindow implements View.OnClickListener {
	private static final String TAG = "StandardDishWindow";
	private Context context;
	private LinearLayout ll_add_bucket;
	private EditText etStandard;
	private DishAttributeDao dishAttributeDao;
	private AttributeListAdapter attributeAdapter;
	private Dish dish;
	/**
	 * One adapter per tag group that had at least one attribute, in the order the groups were
	 * added to ll_add_bucket.
	 */
	private List<BucketAdapter> gvBucketAdapterList;
	private TextView tv_choose_attri, tv_choose_type;
	private String bucketInfo, attributeInfo;
	/**
	 * Trimmed text from etStandard, set on confirm; it is "" if the box was empty and null if the
	 * format check failed.
	 */
	private String kilegrame;//用户输入的规格值
	private List<DishAttribute> attributeList;  //可供用户选择的属性列表
	/**
	 * Checked tag attributes from all groups, cleared and refilled on each confirm.
	 */
	private List<Attribute> bucketList;
	/**
	 * After confirm, true means at least one required tag group had nothing checked; it is set
	 * false when there are no tag groups.
	 */
	private Boolean isMust;
	/**
	 * Sum of the prices of every checked tag, rebuilt on each confirm by getcheckBucketList.
	 */
	private BigDecimal tagPrice;
	private AttributeBucketDao attributeBucketDao;
	private AttributeDao attributeDao;
	private Standard standard;
	private AbilityBucketAttributeDao abilityBucketAttributeDao;
	private AbilityClassBucketDao abilityClassBucketDao;

	public String getKilegrame() {
		return kilegrame;
	}

	public BigDecimal getTagPrice() {
		return tagPrice;
	}

	public Boolean getIsMust() {
		return isMust;
	}

	public String getAttributeInfo() {
		return attributeInfo;
	}

	public String getBucketInfo() {
		return bucketInfo;
	}

	public List<Attribute> getBucketList() {
		return bucketList;
	}

	/**
	 * dish and standard must be non-null, since initWindow reads the dish name, attributes and
	 * class id and the standard text at once.
	 */
	public StandardDishWindow(Context context, Dish dish, Standard standard) {
		this.context = context;
		this.dish = dish;
		this.standard = standard;
		initWindow();
	}

	private void initWindow() {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View myView = mInflater.inflate(
				R.layout.popupwindow_standard_dish, null);
		setContentView(myView);
		MyGridView gvDishAttribute = (MyGridView) myView
				.findViewById(R.id.gridview_dish_attribute);

		ll_add_bucket = (LinearLayout) myView.findViewById(R.id.ll_add_bucket);
		ImageView btnX = (ImageView) myView.findViewById(R.id.btn_x);
		TextView btnConfirm = (TextView) myView.findViewById(R.id.btn_confirm);
		tv_choose_attri = (TextView) myView.findViewById(R.id.tv_choose_attri);
		tv_choose_type= (TextView) myView.findViewById(R.id.tv_choose_type);
		TextView tvDishName=(TextView) myView.findViewById(R.id.tv_dish_name);
		TextView tvStandard= (TextView) myView.findViewById(R.id.tv_standard);
		tvStandard.setText(standard.getStandard());
		tvDishName.setText(dish.getDishName());
		etStandard = (EditText) myView.findViewById(R.id.et_dish_standard);
		etStandard.setFocusable(true);
		InputMethodManager inputManager =
				(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard, so it is shown if it was hidden when the popup is built.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		gvBucketAdapterList = new ArrayList<BucketAdapter>();
		bucketList = new ArrayList<Attribute>();
		// 设置按钮监听
		btnX.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		// 设置弹出窗体的宽和高
		this.setWidth(500);
		this.setHeight(700);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// With the transparent background set above, a touch outside the popup dismisses it.
		this.setOutsideTouchable(true);
		// 初始化商品属性列表（菜品属性以半角逗号分隔）
		attributeList = getDishesAttribute(dish
				.getDishesAttributes());
		// A dish with no attribute ids, or none found in the database, hides the attribute heading
		// (8 is View.GONE) and leaves attributeAdapter null, which onClick checks before reading
		// selections.
		if (attributeList == null || attributeList.size() < 1) {
			tv_choose_attri.setVisibility(8);

		} else {
			LogUtils.i(TAG, "!(attributeList == null || attributeList.size() < 1)");
			attributeAdapter = new AttributeListAdapter(
					context,
					attributeList, null);
			gvDishAttribute.setAdapter(attributeAdapter);
		}
		// 根据菜品的类型返回的标签列表，加载菜品标签组
		initBucketAttri();

	}

	/**
	 * 根据菜品的类型返回的标签列表，加载菜品标签组
	 */
	private void initBucketAttri() {
		// DAOs come from the app-wide session; they are kept in fields but only used within this
		// method.
		attributeBucketDao = EBossssssApp
				.getInstance().getLocationHelper().getDaoSession()
				.getAttributeBucketDao();
		attributeDao = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession().getAttributeDao();
		abilityBucketAttributeDao = EBossssssApp.getInstance()
				.getLocationHelper().getDaoSession()
				.getAbilityBucketAttributeDao();
		abilityClassBucketDao = EBossssssApp.getInstance()
				.getLocationHelper().getDaoSession()
				.getAbilityClassBucketDao();


		// 通过一个查询返回当前菜品类别具有的所有标签组的基本信息
		List<AbilityClassBucket> abilityClassBucketList = abilityClassBucketDao
				.queryBuilder()
				.where(AbilityClassBucketDao.Properties.Classid.eq(dish.getDishClassId()))
				.list();
		// No tag groups for this dish class hides the tag heading and leaves gvBucketAdapterList
		// empty, so confirm treats isMust as false.
		if (abilityClassBucketList == null || abilityClassBucketList.size() <= 0){
			tv_choose_type.setVisibility(8);
			return ;
		}

		for (int i = 0; i < abilityClassBucketList.size(); i++) {
			// 新建一个列表，用于存储菜品属性组中的一组标签
			List<Attribute> attributeBucketList = new ArrayList<Attribute>();
			// Link rows pointing to a missing bucket are skipped without adding a heading or grid.
			AttributeBucket bucket=attributeBucketDao.queryBuilder().where(AttributeBucketDao.Properties.Id.eq(abilityClassBucketList.get(i).getBucketid())).unique();
			if (bucket==null)
				continue;

			TextView tvBucket = new TextView(context);
			Boolean isSingle;
			// Local flag passed to the group's adapter; it shadows the isMust field, which only
			// onClick and getcheckBucketList set.
			Boolean isMust;
			String type, is_requested;
			// Type "1" means single choice and anything else multiple; isRequested "1" means the
			// group is required, so a required single-choice group named Size gets the heading
			// "Size(单，必):".
			if ("1".equals(bucket.getType())) {
				type = "单，";
				isSingle = true;
			} else {
				type = "多，";
				isSingle = false;
			}
			if ("1".equals(bucket.getIsRequested())) {
				is_requested = "必";
				isMust = true;
			} else {
				is_requested = "非必";
				isMust = false;
			}
			tvBucket.setText(bucket.getName() + "(" + type + is_requested
					+ ")" + ":");
			tvBucket.setTextSize(20);
			ll_add_bucket.addView(tvBucket);


			List<AbilityBucketAttribute> abilityBucketAttributeList = abilityBucketAttributeDao
					.queryBuilder()
					.where(AbilityBucketAttributeDao.Properties.Bucketid.eq(bucket.getId()))
					.list();

			for (int j = 0; j < abilityBucketAttributeList.size(); j++) {// 返回属性id对应的属性对象，填进一个列表，用于展示
				Attribute attribute = attributeDao
						.queryBuilder()
						.where(AttributeDao.Properties.Id
								.eq(abilityBucketAttributeList.get(j)
										.getAttributeid())).unique();
				// Attribute ids with no matching row are dropped, so the grid may hold fewer
				// entries than the link table.
				if (attribute!=null)
					attributeBucketList.add(attribute);

			}
			MyGridView gvBucket = new MyGridView(context);
			gvBucket.setLayoutParams(new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT));
			gvBucket.setFocusableInTouchMode(false);
			gvBucket.setHorizontalSpacing(10);
			gvBucket.setNumColumns(1);
			gvBucket.setVerticalSpacing(10);
			gvBucket.setVerticalScrollBarEnabled(false);
			gvBucket.setSelector(new ColorDrawable(0));
			// The grid is added even when the group has no attributes, but it then gets no adapter
			// and is left out of gvBucketAdapterList, so it plays no part in the required check.
			ll_add_bucket.addView(gvBucket);
			if (attributeBucketList.size() > 0) {
				List<Attribute> checkAttributeList = new ArrayList<Attribute>();
				// For a required group the first attribute starts checked, so the group passes the
				// required check unless that selection is removed.
				if ("1".equals(bucket.getIsRequested()))
					checkAttributeList.add(attributeBucketList.get(0));
				BucketAdapter bucketAdapter = new BucketAdapter(
						context,
						attributeBucketList, checkAttributeList,
						isSingle, isMust);
				gvBucket.setAdapter(bucketAdapter);
				gvBucketAdapterList.add(bucketAdapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			dismiss();
			break;
		case R.id.btn_confirm:
			// Validation runs in order: empty input, then the format required by the standard's
			// accuracy; each failure shows a toast and keeps the popup open.
			kilegrame = etStandard.getText().toString().trim();
			if (Utils.isEmpty(kilegrame)){
				ToastUtils
				.showShort(context, "请输入商品单位数量");
				break;
			}
			// Accuracy "0.0" requires Utils.matchOneDigit to accept the input and "0.00" requires
			// Utils.matchTwoDigit; any other accuracy skips the format check.
			if ("0.0".equals(standard.getAccuracy()) && !Utils.matchOneDigit(kilegrame)){
				kilegrame=null;
				ToastUtils
				.showShort(context, "商品单位输入格式为“0.0”");
				break;
			}
			if ("0.00".equals(standard.getAccuracy()) && !Utils.matchTwoDigit(kilegrame)){
				kilegrame=null;
				ToastUtils
				.showShort(context, "商品单位输入格式为“0.00”");
				break;
			}
			// attributeAdapter is null when the dish has no attributes, in which case
			// attributeInfo keeps its previous value.
			if (attributeAdapter != null) {
				SparseArray<Boolean> checkedArray = attributeAdapter
						.getCheckedArray();
				attributeInfo = getcheckAttributeList(checkedArray);// 获取普通属性
			}
			// With no tag groups, bucketInfo and tagPrice are not touched, and isMust is cleared
			// so the next check passes.
			if (gvBucketAdapterList != null && gvBucketAdapterList.size() > 0)
				bucketInfo = getcheckBucketList();// 获取属性组属性并计算附加价钱及判断
			// 是否存在未选择的必选标签

			else
				isMust = false;

			if (isMust != null && isMust) {// 如果存在未选择的必选标签则提醒选择标签
				ToastUtils.showShort(context, "请选择必选标签！");
				break;
			}
			// Reached only when the quantity is valid and every required group has a selection.
			dismiss();
			break;
		default:
			break;
		}
	}

	// 根据菜品属性Id（以半角逗号分隔）获取属性列表
	private List<DishAttribute> getDishesAttribute(String attribute) {
		List<DishAttribute> attributeList;
		if (attribute == null) {
			attributeList = null;
		} else {
			attributeList = new ArrayList<DishAttribute>();
			String[] attributeId = attribute.split(",");
			for (String id : attributeId) {
				if (dishAttributeDao == null)
					dishAttributeDao = EBossssssApp.getInstance()
							.getLocationHelper().getDaoSession()
							.getDishAttributeDao();
				DishAttribute dishAttribute = dishAttributeDao.queryBuilder()
						.where(DishAttributeDao.Properties.Id.eq(id)).unique();
				if (dishAttribute != null) {
					attributeList.add(dishAttribute);
				}
			}
		}
		return attributeList;
	}

	// 将选中的属性值用逗号隔开
	private String getcheckAttributeList(SparseArray<Boolean> checkedArray) {
		StringBuilder checkAtribute = new StringBuilder();
		for (int i = 0; i < (checkedArray.size()); i++) {
			int position = checkedArray.keyAt(i);
			checkAtribute.append(attributeList.get(position)
					.getDishAttributeName() + ",");
		}
		return checkAtribute.length() < 1 ? "" : checkAtribute.toString()
				.substring(0, checkAtribute.length() - 1);
	}

	// 获取选中标签的id（以逗号分隔），并计算附加价钱
	private String getcheckBucketList() {
		// Reset first so a previous confirm's totals and selections do not carry over.
		isMust = false;
		tagPrice = new BigDecimal(0);
		bucketList.clear();
		StringBuilder checkAtribute = new StringBuilder();
		for (int i = 0; i < (gvBucketAdapterList.size()); i++) {
			if (gvBucketAdapterList.get(i).getCheckedArray() != null // 如果当前标签组存在选中标签，则计算属性组附加价钱
					&& gvBucketAdapterList.get(i).getCheckedArray().size() > 0) {
				for (int j = 0; j < (gvBucketAdapterList.get(i)
						.getCheckedArray().size()); j++) {
					int position = gvBucketAdapterList.get(i).getCheckedArray()
							.keyAt(j);
					bucketList.add(gvBucketAdapterList.get(i)
							.getAttributeList().get(position)); // 根据选中的属性获取属性可以计算属性组中标签附加的金额

					checkAtribute.append(gvBucketAdapterList.get(i)
							.getAttributeList().get(position).getId()
							+ ",");

					tagPrice = tagPrice.add(new BigDecimal(gvBucketAdapterList
							.get(i).getAttributeList().get(position)
							.getPrice()));

				}
			} else { // 否则判断该标签组是否是必选标签组
				if (gvBucketAdapterList.get(i).getIsMust()) {
					isMust = true;
				}
			}
		}
		return checkAtribute.length() < 1 ? "" : checkAtribute.toString()
				.substring(0, checkAtribute.length() - 1);
	}
}
