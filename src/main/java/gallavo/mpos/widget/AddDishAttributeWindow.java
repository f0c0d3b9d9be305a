/*
 * Popup grid listing every stored dish attribute, with those in the passed list handed to the
 * adapter for marking, from which the user picks attributes and confirms. Confirm turns the
 * adapter's checked positions into a comma-separated string of attribute ids, keeps it in
 * attributeInfo and dismisses. Closing by X or by touching outside leaves attributeInfo null.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.adapter.AttributeListAdapter;
import gallavo.mpos.catering.db.dao.DishAttribute;
import gallavo.mpos.catering.db.dao.DishAttributeDao;

public class AddDishAttributeWindow extends PopupWindow implements View.OnClickListener{

	private Context context;
	private List<DishAttribute> attributeList;
    private AttributeListAdapter attributeListAdapter;
    private LayoutInflater mInflater;
    private List<DishAttribute> checkAttributeList;
	/**
	 * Comma-joined ids of the confirmed attributes: empty when nothing was checked, and null until
	 * confirm is pressed.
	 */
	private String attributeInfo;
	
	public String getAttributeInfo() {
		return attributeInfo;
	}

	public AddDishAttributeWindow(Context context,List<DishAttribute> checkAttributeList){
		this.context = context;
		this.checkAttributeList = checkAttributeList;
        mInflater = LayoutInflater.from(context);
        initView();
	}
	
	private void initView(){
        View view = mInflater.inflate(R.layout.popupwindow_add_dish_attribute, null);
        setContentView(view);
        ImageView btnX = (ImageView)view.findViewById(R.id.btn_x);
        TextView btnConfirm = (TextView)view.findViewById(R.id.btn_confirm);
        GridView attributeGridView = (GridView)view.findViewById(R.id.gridview_dish_attribute);
        
        btnConfirm.setOnClickListener(this);
        btnX.setOnClickListener(this);
        
        DishAttributeDao dishAttributeDao =EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishAttributeDao();
        // Kept as a field because the checked keys are positions in this same list and are looked
        // up again on confirm.
        attributeList = dishAttributeDao.loadAll();
        attributeListAdapter = new AttributeListAdapter(context, attributeList, checkAttributeList);
        attributeGridView.setAdapter(attributeListAdapter);

        setWidth(600);  
        setHeight(600);    
        setTouchable(true); 
        setFocusable(true);  
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
	}
	
	@Override
	public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_x:
        	dismiss();
        	break;
        case R.id.btn_confirm:
        	SparseArray<Boolean> checkedArray = attributeListAdapter.getCheckedArray();
        	attributeInfo = getcheckAttributeList(checkedArray);
        	dismiss();
        	break;
        }
	}

	/**
	 * Each key of the sparse array is a grid position, mapped back through attributeList. For
	 * checked positions 0 and 2 holding ids 5 and 9, the builder holds "5,9," and the trailing
	 * comma is cut to give "5,9". Every key counts, whatever Boolean it maps to.
	 */
	private String getcheckAttributeList(SparseArray<Boolean> checkedArray) {
       StringBuilder checkAtribute = new StringBuilder();
        
       for(int i=0;i<checkedArray.size();i++){
    	   int position = checkedArray.keyAt(i);
    	   checkAtribute.append(attributeList.get(position).getId()).append(",");
       }
       
       // Without this guard, an empty builder would reach substring(0, -1) and throw.
       if(checkAtribute.length()<1){
    	   return "";
       }else{
       return checkAtribute.toString().substring(0,  checkAtribute.length()-1);
       }
	}

}
