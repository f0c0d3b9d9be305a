/*
 * Popup that lets the user tick dishes from the whole local dish table, filter them by name and
 * confirm the choice. The selection lives in checkedArray, a map from dish id to true that is
 * seeded once from the dishes passed in and toggled on each row tap. Every adapter the window
 * builds is given this map, so ticks survive switching between the full list and the filtered one.
 * On confirm, the ids are read back from the adapter and each one is reloaded from the database.
 * The resulting list replaces checkedDishList, which the caller reads through getCheckedDishList
 * after dismissal.
 */
package gallavo.mpos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gallavo.mpos.adapter.AddCheckDishAdapter;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishDao;

@SuppressLint("InflateParams")
public class AddCheckDishPopupWindow extends PopupWindow implements View.OnClickListener,AdapterView.OnItemClickListener ,TextWatcher{
	private Context context;
	private AddCheckDishAdapter addCheckDishAdapter;
	private ListView lvDishes;
	private EditText et_dish_name;
	private ImageView btn_edit_clear;
	private List<Dish> dishList;
	private List<Dish> searchDishList;
	private List<Dish> checkedDishList;
	/**
	 * The presence of a key means checked; unchecking removes the key rather than storing false.
	 */
	private Map<Long,Boolean> checkedArray;
	private DishDao dishDao;
	public AddCheckDishPopupWindow(Context context,List<Dish> checkedDishList) {
		super();
		this.context = context;
		this.checkedDishList = checkedDishList;
		// A null or empty list is replaced by a fresh list, so initAdapter can iterate it without
		// a null check.
		if(checkedDishList==null||checkedDishList.size()<1){
			this.checkedDishList = new ArrayList<>();
		}
		initWindow();
	}
	
	public List<Dish> getCheckedDishList() {
		return checkedDishList;
	}

	private void initWindow(){
		LayoutInflater inflater = LayoutInflater.from(context);
        View myView = inflater.inflate(R.layout.window_add_check_dish, null);
        ImageView btn_x = (ImageView)myView.findViewById(R.id.btn_x);
        lvDishes = (ListView)myView.findViewById(R.id.lv_dishes);
        et_dish_name = (EditText)myView.findViewById(R.id.et_dish_name);
        btn_edit_clear = (ImageView)myView.findViewById(R.id.btn_edit_clear);
        TextView btnConfirm = (TextView)myView.findViewById(R.id.btn_confirm);
        
        btn_x.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btn_edit_clear.setOnClickListener(this);
        et_dish_name.addTextChangedListener(this);
        
        setContentView(myView);
        setWidth(500);  
        // 设置弹出窗体的高  
        setHeight(700);  
        // 设置弹出窗体可点击  
        setFocusable(true);  
        setTouchable(true);
        
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        lvDishes.setOnItemClickListener(this);
        
        dishDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishDao();
        dishList = dishDao.loadAll();
        searchDishList = new ArrayList<>();
        initAdapter(false);
	}
	
	private void initAdapter(Boolean isSearch){
		// Seeded only on the first call; later calls from the search box reuse the map, so earlier
		// ticks are kept.
		if(checkedArray==null){
			checkedArray = new HashMap<Long, Boolean>();
	        for(int i=0;i<checkedDishList.size();i++){
	        	checkedArray.put(checkedDishList.get(i).getId(),true);
	        }
		}
        if(isSearch){
        	addCheckDishAdapter = new AddCheckDishAdapter(context, searchDishList);
        }else{
            addCheckDishAdapter = new AddCheckDishAdapter(context, dishList);
        }
        addCheckDishAdapter.setCheckedArray(checkedArray);
        lvDishes.setAdapter(addCheckDishAdapter);
	}

	@Override
	public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.btn_x:
    		dismiss();
    		break;
    	case R.id.btn_edit_clear:
    		et_dish_name.getText().clear();
    		break;
    	case R.id.btn_confirm:
    		addCheckDish();
    		break;
    	}
	}

	private void addCheckDish() {
		// The selection is taken from the adapter, not from the field, and converted into Dish
		// entities.
		Map<Long, Boolean> array = addCheckDishAdapter.getCheckedArray();
		checkedDishList = getCheckedDish(array);
		dismiss();
	}

	/**
	 * Keys whose dish no longer exists in the table are skipped. The result follows the map's key
	 * order, not the order of the original list, and a null or empty map gives an empty list.
	 */
	private List<Dish> getCheckedDish(Map<Long, Boolean> array) {
    	List<Dish> checkedDishList = new ArrayList<>();
    	if(array!=null&&array.size()>0){
    		for(Long key:array.keySet()){
    			if(dishDao.queryBuilder().where(DishDao.Properties.Id.eq(key)).unique()!=null){
    				checkedDishList.add(dishDao.queryBuilder().where(DishDao.Properties.Id.eq(key)).unique());
    			}
    		}
    		return checkedDishList;
    	}else{
    		return checkedDishList;
    	}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is resolved against the list the current adapter shows: the search results
		// while there are any, otherwise the full list. Tapping a checked row removes its id, and
		// tapping an unchecked one adds it.
		if(searchDishList!=null&&searchDishList.size()>0){
			if(checkedArray.get(searchDishList.get(position).getId())!=null){
				checkedArray.remove(searchDishList.get(position).getId());
			}else{
				checkedArray.put(searchDishList.get(position).getId(), true);
			}
		}else{
			if(checkedArray.get(dishList.get(position).getId())!=null){
				checkedArray.remove(dishList.get(position).getId());
			}else{
				checkedArray.put(dishList.get(position).getId(), true);
			}
		}
		addCheckDishAdapter.setCheckedArray(checkedArray);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
    	// Every keystroke runs a LIKE query with the text wrapped in %, then rebuilds the adapter;
    	// typing "rice", for example, matches any dish name containing "rice".
    	if(s.length() != 0){
			btn_edit_clear.setVisibility(View.VISIBLE);
			searchDishList.clear();
			searchDishList=dishDao.queryBuilder()
					.where(DishDao.Properties.DishName.like("%" + s.toString() + "%")).list();
			initAdapter(true);
        }else{
			// An empty box hides the clear button, restores the full list and empties the search
			// list, so row taps map back to dishList.
			btn_edit_clear.setVisibility(View.GONE);
			initAdapter(false);
			searchDishList.clear();
        }
		
	}
	

}
