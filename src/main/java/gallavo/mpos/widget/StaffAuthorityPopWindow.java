/*
 * Shows a popup where a clerk's permissions can be viewed and edited as two levels of checkboxes.
 * The clerk's stored authority string is parsed by Utils.getClerkAuths into a map that ticks the
 * boxes, and onCheckedChanged keeps each parent box in step with its sub-boxes. Confirming
 * rebuilds a comma-separated code string and sends it encrypted through the application's message
 * builder, only when it differs from the stored value. Only after the server reports success is
 * the new string written to the clerk and persisted through ClerkDao. Two header rows expand or
 * collapse their sub-box sections and rotate a triangle icon.
 */
package gallavo.mpos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import gallavo.mpos.catering.db.dao.Clerk;
import gallavo.mpos.catering.db.dao.ClerkDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.AESUtil;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

/**
 * The layout is inflated with a null parent because a PopupWindow has no parent view to attach it
 * to.
 */
@SuppressLint("InflateParams")
public class StaffAuthorityPopWindow extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;
    private static final String TAG = "StaffAuthorityPopWindow";
    private ImageView btnX;
    private LayoutInflater mInflater;
    private View myView;
    private CheckBox orderDishes, book, manage, commodityManage, tablesManage,
    privilegeManage, record, salesRecord, salesRanking, setting,
    saleStatistic;
    private TextView btnConfirm;
    private ImageView statisticTriangle, manageTriangle;
    private View staffManage, staffStatistic, manageLayout, statisticLayout;
    /**
     * Holds the code string built by saveStaffData; the asynchronous success callback in
     * updateClerk reads it to update the clerk.
     */
    private String auth;
    /**
     * Must be non-null before initWindow runs, because initAuthView reads its authority and role
     * name straight away.
     */
    private Clerk clerk;
    private ClerkDao clerkDao;

    public Clerk getClerk() {
        return clerk;
    }

    /**
     * Only replaces the clerk that a later save compares against and updates; the checkboxes keep
     * the state loaded for the clerk given to the constructor.
     */
    public void setClerk(Clerk clerk) {
        this.clerk = clerk;
    }

    /**
     * All setup happens here, so the window is ready to show once construction returns.
     */
    public StaffAuthorityPopWindow(Context context,Clerk clerk) {
        super();
        this.context = context;
        this.clerk = clerk;
        clerkDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getClerkDao();
        initWindow();
    }

    /**
     * Finds the views, wires the listeners, sizes the window and then loads the clerk's
     * permissions into the boxes.
     */
    public void initWindow() {
        mInflater = LayoutInflater.from(context);
        myView = mInflater.inflate(R.layout.staff_authority_window,null);
        this.setContentView(myView);

        btnX = (ImageView) myView.findViewById(R.id.btn_x);
        btnConfirm = (TextView) myView.findViewById(R.id.btn_confirm);
        manageLayout = myView.findViewById(R.id.authority_manage_layout);
        statisticLayout = myView.findViewById(R.id.authority_statistic_layout);
        statisticTriangle = (ImageView) myView.findViewById(R.id.statistic_triangle);
        manageTriangle = (ImageView) myView.findViewById(R.id.manage_triangle);
        orderDishes = (CheckBox) myView.findViewById(R.id.cb_order_dishes);
        book = (CheckBox) myView.findViewById(R.id.cb_book);
        manage = (CheckBox) myView.findViewById(R.id.cb_manage);
        commodityManage  = (CheckBox) myView.findViewById(R.id.cb_goods_manage);
        tablesManage = (CheckBox) myView.findViewById(R.id.cb_tables_manage);
        privilegeManage = (CheckBox) myView.findViewById(R.id.cb_privilege_manage);    
        record  = (CheckBox) myView.findViewById(R.id.cb_statistic);
        salesRecord = (CheckBox) myView.findViewById(R.id.cb_selled_record);
        saleStatistic = (CheckBox) myView.findViewById(R.id.cb_selled_statistic);
        salesRanking = (CheckBox) myView.findViewById(R.id.cb_selled_ranking);
        setting = (CheckBox) myView.findViewById(R.id.cb_setting);
        staffManage = myView.findViewById(R.id.staff_manage_layout);
        staffStatistic = myView.findViewById(R.id.staff_statistic_layout);

        // Listeners are attached before initAuthView runs, so the setChecked calls made there
        // already cascade through onCheckedChanged.
        orderDishes.setOnCheckedChangeListener(this);
        manage.setOnCheckedChangeListener(this);
        record.setOnCheckedChangeListener(this);
        setting.setOnCheckedChangeListener(this);
        commodityManage.setOnCheckedChangeListener(this);
        tablesManage.setOnCheckedChangeListener(this);
        privilegeManage.setOnCheckedChangeListener(this);
        salesRecord.setOnCheckedChangeListener(this);
        saleStatistic.setOnCheckedChangeListener(this);
        salesRanking.setOnCheckedChangeListener(this);
        staffManage.setOnClickListener(this);
        staffStatistic.setOnClickListener(this);
        btnX.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Width and height are in pixels.
        this.setWidth(500);
        this.setHeight(700);
        this.setFocusable(true);
        this.setTouchable(true);
        // A non-null, fully transparent background lets touches outside the window and the back
        // key dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        initAuthView();
    }

    /**
     * Role defaults are applied first and the stored codes are then ticked on top of them. For
     * example, the string "01,0401" ticks the order-dishes and goods-management boxes while the
     * parent management box stays clear.
     */
    private void initAuthView() {
        LogUtils.i(TAG, "clerk.getClerkAuthority():"+clerk.getClerkAuthority());
        HashMap<String,Boolean> authsMap = Utils.getClerkAuths(clerk.getClerkAuthority());
        // A clerk with role "店长" gets every box ticked and disabled, so the stored codes below
        // change nothing. Role "店员" starts from editable, cleared parent boxes.
        if("店员".equals(clerk.getClerkRoleName())){
            enableAllCheck();
            unChooseAllCheck();
        }else if("店长".equals(clerk.getClerkRoleName())){
            unEnableAllCheck();
            chooseAllCheck();
        }
        // Only the presence of a key is tested, so any non-null mapped value ticks the box.
        if(authsMap.get("01")!= null){
            orderDishes.setChecked(true);
        }
        if(authsMap.get("02")!= null){
            book.setChecked(true);
        }
        if(authsMap.get("03")!= null){
            setting.setChecked(true);
        }
        if(authsMap.get("04")!= null){
            // Ticking the parent here also ticks all three management sub-boxes through the
            // listener, whatever sub-codes the string contains.
            manage.setChecked(true);
        }
        if(authsMap.get("0401")!= null){
            commodityManage.setChecked(true);
        }
        if(authsMap.get("0402")!= null){
            tablesManage.setChecked(true);
        }
        if(authsMap.get("0403")!= null){
            privilegeManage.setChecked(true);
        }
        if(authsMap.get("05")!= null){
            record.setChecked(true);
        }
        if(authsMap.get("0501")!= null){
            salesRecord.setChecked(true);
        }
        if(authsMap.get("0502")!= null){
            saleStatistic.setChecked(true);
        }
        if(authsMap.get("0503")!= null){
            salesRanking.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Header rows toggle their section; the close button dismisses without saving.
        switch(v.getId()){
        case R.id.btn_x:
            this.dismiss();
            break;
        case R.id.btn_confirm:
            saveStaffData();
            break;
        case R.id.staff_manage_layout:
            // isShown is true only when the section and all its ancestors are visible.
            if(manageLayout.isShown()){
                manageLayout.setVisibility(View.GONE);
                anticlockWiseChangeImage(manageTriangle);
            }else{
                manageLayout.setVisibility(View.VISIBLE);
                clockWiseChangeImage(manageTriangle);
            }
            break;
        case R.id.staff_statistic_layout:
            if(statisticLayout.isShown()){
                statisticLayout.setVisibility(View.GONE);
                anticlockWiseChangeImage(statisticTriangle);
            }else{
                statisticLayout.setVisibility(View.VISIBLE);
                clockWiseChangeImage(statisticTriangle);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 保存员工信息
     */
    private void saveStaffData() {
        // Codes are appended in a fixed order, parents before their own sub-codes, so an unchanged
        // selection rebuilds the same string as before. For example, order dishes plus sales
        // record gives "01,0501,", which is trimmed to "01,0501".
        StringBuffer sb = new StringBuffer();
        if(orderDishes.isChecked()){
            sb.append("01,");
        }
        if(book.isChecked()){
            sb.append("02,");
        }
        if(setting.isChecked()){
            sb.append("03,");
        }
        if(manage.isChecked()){
            sb.append("04,");
        }if(commodityManage.isChecked()){
            sb.append("0401,");
        }
        if(tablesManage.isChecked()){
            sb.append("0402,");
        }
        if(privilegeManage.isChecked()){
            sb.append("0403,");
        }
        if(record.isChecked()){
            sb.append("05,");
        }
        if(salesRecord.isChecked()){
            sb.append("0501,");
        }
        if(saleStatistic.isChecked()){
            sb.append("0502,");
        }
        if(salesRanking.isChecked()){
            sb.append("0503,");
        }
        // Every code adds at least three characters, so this test only separates an empty
        // selection from a non-empty one.
        if(sb.toString().length()>1){
            auth = sb.toString().substring(0,sb.length()-1);
        }else{
            // An empty selection is stored as this literal rather than as an empty string.
            auth = "xx";
        }
        // The comparison is on the exact string, so an unchanged selection makes no server call.
        if(!auth.equals(clerk.getClerkAuthority())){
            updateClerk();
        }
        // The window closes at once; the update finishes in the background, and its dialog and
        // toasts use the stored context.
        this.dismiss();

    }

    /**
     * Shows the loading dialog for the request, and every response callback dismisses it.
     */
    private void updateClerk() {
        try {
            LoginDialogHelper.show(context);
            LogUtils.i(TAG, "auth:"+auth);
            // Only the clerk id, role name, encrypted code string, memo and the store number from
            // shared preferences are filled in; the remaining fields are sent as empty strings.
            EBossssssApp.getInstance().getGallavoMsgBuilder()
            .updateClerkMsg("", "" + clerk.getId(), "",
                    "", clerk.getClerkRoleName(), "", AESUtil.encrypt(auth, "YOUR_AES_KEY_16B"),
                    clerk.getMEMO(), SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                String response) {
                            LogUtils.i(TAG, response);
                            LoginDialogHelper.dismiss();
                            GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
                            .generateUpdateClerkResponseMsg(response);
                            // The local clerk changes only after the server confirms, so a
                            // rejected or failed save leaves the stored authority as it was.
                            if (null != responseMsg && responseMsg.isSuccess()) {
                                clerk.setClerkAuthority(auth);
                                clerkDao.update(clerk);
                                ToastUtils.showShort(context,"保存成功");
                            }else if(responseMsg != null){
                                ToastUtils.showShort(context,responseMsg.result_code_msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
                            // Transport failures show a generic failure toast and leave the clerk
                            // unchanged.
                            LoginDialogHelper.dismiss();
                            ToastUtils.showShort(context,"保存失败");
                        }
                    });
        } catch (Exception e) {
            // An exception from building, encrypting or sending the request is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Keeps each group consistent. Toggling a parent sets all of its sub-boxes the same way,
        // unless the parent was cleared by one of its sub-boxes, and clearing any sub-box clears
        // the parent. A setChecked call that does not change the
        // state does not call back here.
        switch(buttonView.getId()){
        case R.id.cb_manage:
            if(isChecked){
                commodityManage.setChecked(true);
                tablesManage.setChecked(true);
                privilegeManage.setChecked(true);
            }else if(commodityManage.isChecked() && tablesManage.isChecked() && privilegeManage.isChecked()){
                commodityManage.setChecked(false);
                tablesManage.setChecked(false);
                privilegeManage.setChecked(false);
            }
            break;
        case R.id.cb_goods_manage:
            if(!isChecked){
                manage.setChecked(false);
            }
            break;
        case R.id.cb_tables_manage:
            if(!isChecked){
                manage.setChecked(false);
            }
            break;
        case R.id.cb_privilege_manage:
            if(!isChecked){
                manage.setChecked(false);
            }
            break;
        case R.id.cb_statistic:
            if(isChecked){
                salesRecord.setChecked(true);
                saleStatistic.setChecked(true);
                salesRanking.setChecked(true);
            }else if(salesRecord.isChecked() && saleStatistic.isChecked() && salesRanking.isChecked()){
                salesRecord.setChecked(false);
                saleStatistic.setChecked(false);
                salesRanking.setChecked(false);
            }
            break;
        case R.id.cb_selled_record:
            if(!isChecked){
                record.setChecked(false);
            }
            break;
        case R.id.cb_selled_statistic:
            if(!isChecked){
                record.setChecked(false);
            }
            break;
        case R.id.cb_selled_ranking:
            if(!isChecked){
                record.setChecked(false);
            }
            break;
        default:break;
        }
    }

    /**
     * setFillAfter keeps the icon at its rotated angle after the animation ends, so it stays
     * turned while its section is open.
     */
    private void clockWiseChangeImage(ImageView imageView){
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise_image);
        hyperspaceJumpAnimation.setFillAfter(true);	
        imageView.startAnimation(hyperspaceJumpAnimation);
    }

    private void anticlockWiseChangeImage(ImageView imageView){
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anticlockwise_image);
        hyperspaceJumpAnimation.setFillAfter(true);	
        imageView.startAnimation(hyperspaceJumpAnimation);
    }

    /**
     * Only the five top-level boxes are cleared here.
     */
    private void unChooseAllCheck(){
        orderDishes.setChecked(false);
        book.setChecked(false);
        setting.setChecked(false);
        manage.setChecked(false);
        record.setChecked(false);
    }

    /**
     * Disables all eleven boxes, though setChecked still changes them from code.
     */
    private void unEnableAllCheck(){
        orderDishes.setEnabled(false);
        book.setEnabled(false);
        setting.setEnabled(false);
        manage.setEnabled(false);
        commodityManage.setEnabled(false);
        tablesManage.setEnabled(false);
        privilegeManage.setEnabled(false);
        record.setEnabled(false);
        salesRecord.setEnabled(false);
        saleStatistic.setEnabled(false);
        salesRanking.setEnabled(false);
    }

    private void enableAllCheck(){
        orderDishes.setEnabled(true);
        book.setEnabled(true);
        setting.setEnabled(true);
        manage.setEnabled(true);
        commodityManage.setEnabled(true);
        tablesManage.setEnabled(true);
        privilegeManage.setEnabled(true);
        record.setEnabled(true);
        salesRecord.setEnabled(true);
        saleStatistic.setEnabled(true);
        salesRanking.setEnabled(true);
    }

    /**
     * Ticking the management and record parents also ticks their six sub-boxes through
     * onCheckedChanged.
     */
    private void chooseAllCheck(){
        orderDishes.setChecked(true);
        book.setChecked(true);
        setting.setChecked(true);
        manage.setChecked(true);
        record.setChecked(true);
    }

}
