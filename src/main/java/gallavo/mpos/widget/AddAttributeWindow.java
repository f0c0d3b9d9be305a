/*
 * Popup form for entering an attribute's name and price, optionally prefilled from an existing
 * attribute. Save checks both fields and, only when every check passes, stores a new Attribute and
 * dismisses. The caller reads getAttribute after the window closes, and a null result means it was
 * closed without a valid save.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

public class AddAttributeWindow extends PopupWindow implements View.OnClickListener{
	private static final String TAG = "AddAttributeWindow";
	private Context context;
	private EditText et_attri_name,et_attri_price;
	/**
	 * Attribute being edited, or null for a new one; it is only read to prefill the fields and is
	 * returned unchanged by getOldAttribute.
	 */
	private Attribute oldAttribute;
	/**
	 * Result of a successful save; it stays null when the window is closed with the X button or by
	 * touching outside.
	 */
	private Attribute attribute;

	public AddAttributeWindow(Context context, Attribute oldAttribute) {
		super();
		this.context = context;
		this.oldAttribute = oldAttribute;
		initWindow();
	}
	
	public Attribute getAttribute() {
		return attribute;
	}

	public Attribute getOldAttribute() {
		return oldAttribute;
	}

	private void initWindow(){
		LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.window_add_attibute, null);
        setContentView(view);
        ImageView btnX = (ImageView)view.findViewById(R.id.btn_x);
        TextView btn_save = (TextView)view.findViewById(R.id.btn_save);
        et_attri_name = (EditText)view.findViewById(R.id.et_attri_name);
        et_attri_price = (EditText)view.findViewById(R.id.et_attri_price);
  
        btn_save.setOnClickListener(this);
        btnX.setOnClickListener(this);
        
        setWidth(500);  
        // 设置弹出窗体的高  
        setHeight(700);  
        // 设置弹出窗体可点击  
        setFocusable(true);  
        setTouchable(true);
        
        // Paired with setOutsideTouchable, so a tap outside the popup closes it without saving.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        
        // Each field is prefilled only when its value is non-null, so an attribute that has only a
        // name leaves the price box empty.
        if(oldAttribute!=null){
        	if(oldAttribute.getName()!=null){
            	et_attri_name.setText(oldAttribute.getName());
            }
            if(oldAttribute.getPrice()!=null){
            	et_attri_price.setText(oldAttribute.getPrice());
            }
        }
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_x:
			dismiss();
			break;
		case R.id.btn_save:
        	String name = et_attri_name.getText().toString().trim();
        	String price = et_attri_price.getText().toString().trim();
        
        	// Each failed check shows a toast and breaks out of the switch, which leaves the
        	// window open and attribute unset. The checks run in order: empty name, empty price,
        	// then price format through Utils.matchMoney.
        	if(Utils.isEmpty(name)){
        		ToastUtils.showShort(context, "请输入属性名称");
        		break;
        	}
        	if(Utils.isEmpty(price)){
        		ToastUtils.showShort(context, "请输入属性价格");
        		break;
        	}
        	
        	if (!Utils.matchMoney(price)){
        		ToastUtils.showShort(context, "属性价格格式错误");
				break;
        	}
        	
        	// Trimmed text is stored, so a name typed as "  Spicy " is saved as "Spicy".
        	attribute = new Attribute(name, price);
        	dismiss();
        	break;
		}
	}
	

}
