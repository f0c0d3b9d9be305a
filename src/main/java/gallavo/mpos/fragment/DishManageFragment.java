/*
 * Shows the stored dishes of one dish class at a time and opens an editor popup to add or change a
 * dish. initView loads every dish class sorted by SortNo and builds one radio button per class.
 * Checking the first button fires onCheckedChanged, which stores that class in dishClass and
 * refills the grid with its dishes. The add button and each grid item open a CompileDishWindow for
 * the current class. While it shows, the activity window is dimmed; when it is dismissed, the
 * dimming is removed and the grid is reloaded so that edits appear.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.adapter.SellOutedDishAdapter;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.widget.CompileDishWindow;

/**
 * 菜品管理界面
 *
 */
@SuppressLint("InflateParams")
public class DishManageFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener {

	private GridView gvDishes;
	private RadioGroup rg_dishclass;
	private DishClassDao dishClassDao;
	/**
	 * Classes in ascending SortNo order; this order sets the button order, and the one at index 0
	 * is checked first.
	 */
	private List<DishClass> dishCLasses;
	/**
	 * Null until a class button is checked; refreshDishList does nothing while it is null, and
	 * CompileDishWindow receives it as it is.
	 */
	private DishClass dishClass;
	private DishDao dishDao;
	/**
	 * The list handed to the current grid adapter, replaced on each refresh, so grid positions
	 * index straight into it.
	 */
	private List<Dish> categoryDishList;

	@Override
	public void initData(Bundle saveInstanceState) {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_commodity_manage, null);
		gvDishes = (GridView) view
				.findViewById(R.id.gv_selled_dishes_gridview);
		rg_dishclass = (RadioGroup) view.findViewById(R.id.rg_dishclass);
		TextView tv_add_dish = (TextView) view.findViewById(R.id.btn_add_dish);
		tv_add_dish.setOnClickListener(this);
		// The listener is set before initClass runs, so checking the first button there already
		// triggers the first grid load.
		rg_dishclass.setOnCheckedChangeListener(this);
		gvDishes.setOnItemClickListener(this);
		dishClassDao = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession().getDishClassDao();
		dishCLasses = dishClassDao.queryBuilder()
				.orderAsc(DishClassDao.Properties.SortNo).list();
		dishDao = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession().getDishDao();
		initClass();
		return view;
	}

	private void initClass() {
		// No bitmap is ever assigned, so each button's indicator drawable wraps no image and no
		// radio circle is drawn.
		Bitmap bt = null;
		ColorStateList colorStateList = context.getResources()
				.getColorStateList(R.color.selector_text_color);
		for (int i = 0; i < dishCLasses.size(); i++) {
			RadioButton tempButton = new RadioButton(context);
			tempButton.setBackgroundResource(R.drawable.selector_btn_dishclass);
			tempButton.setTextColor(colorStateList);
			tempButton.setTextSize(27);
			tempButton.setText(dishCLasses.get(i).getDishClassName());
			// The tag carries the DishClass itself, which onCheckedChanged reads back instead of
			// looking it up by id.
			tempButton.setTag(dishCLasses.get(i));
			tempButton.setGravity(Gravity.CENTER);
			tempButton.setButtonDrawable(new BitmapDrawable(bt));
			tempButton.setPadding(20, 0, 20, 0);
			// The button is added before it is checked, because the group only reports a child's
			// check once the child belongs to it.
			rg_dishclass.addView(tempButton, RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			// With no classes stored, nothing is checked, dishClass stays null and the grid stays
			// empty.
			if (i == 0) {
				tempButton.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_dish:
			CompileDish(null);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 编辑菜品（dish为null时是添加新菜品）
	 * 
	 */
	private void CompileDish(Dish dish) {
		CompileDishWindow compileDishWindow = new CompileDishWindow(context,
				dish, dishClass);
		compileDishWindow.setOutsideTouchable(true);
		compileDishWindow.showAtLocation(getActivity().getWindow()
				.getDecorView(), Gravity.CENTER, 0, 0);
		// Dims the whole activity to half opacity while the popup is open; the dismiss listener
		// resets it to 1.
		backgroundAlpha(0.5f);
		compileDishWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				// Reloads after every dismiss, whether or not anything was saved, so the grid
				// matches the database.
				refreshDishList();
			}
		});
	}

	/**
	 * 设置窗口背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position matches categoryDishList, because that same list was given to the adapter
		// in the last refresh.
		CompileDish(categoryDishList.get(position));
	}

	private void refreshDishList() {
		if (dishClass != null) {
			// Selects only the dishes whose DishClassId equals the selected class id, and a new
			// adapter is built for every refresh.
			Long dishClassId = dishClass.getId();
			categoryDishList = dishDao
					.queryBuilder()
					.where(DishDao.Properties.DishClassId.eq(dishClassId))
					.list();
			SellOutedDishAdapter sellOutedDishAdapter = new SellOutedDishAdapter(
					context, categoryDishList);
			gvDishes.setAdapter(sellOutedDishAdapter);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The class is taken from the checked button's tag, set when the button was created.
		dishClass = (DishClass) group.findViewById(checkedId).getTag();
		refreshDishList();
	}

	/**
	 * Left empty; class selection is handled by the RadioGroup listener above.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
	}

}
