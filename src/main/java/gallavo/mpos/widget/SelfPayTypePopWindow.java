/*
 * Lets the user add, rename or delete a custom payment type, sends each change to the server and
 * copies it into the local PayTypeDao table only after the server reports success. The payType
 * passed to the constructor sets the mode: null means create, otherwise the name field is
 * prefilled and the delete button is shown. onClick sends the confirm button to handlePayType,
 * which rejects a blank name and then calls createPayType or modifyPaytype; both first call
 * checkName to look for a local duplicate. Every request shows the loading dialog, and each
 * callback dismisses it before showing a toast.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.db.dao.PayTypeDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

public class SelfPayTypePopWindow extends PopupWindow implements View.OnClickListener{
    private Context    context;
    /**
     * The type being edited, or null when creating; its pay_id is the key for both the server
     * requests and the local deleteByKey and update calls.
     */
    private PayType    payType;
    /**
     * Set in initWindow; checkName fetches it again if it is still null.
     */
    private PayTypeDao payTypeDao;
    private EditText etName;
    private final static String TAG="SelfPayTypePopWindow";

    public SelfPayTypePopWindow(Context context,PayType payType){
        this.context=context;
        this.payType=payType;
        initWindow();
    }

    /**
     * The delete button is made visible only in the editing branch, and the name field is filled
     * only when the existing type has a non-null name.
     */
    private void initWindow(){
        View myView= LayoutInflater.from(context).inflate(R.layout.popupwindow_pay_type,null);
        setContentView(myView);
        payTypeDao= EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPayTypeDao();
        ImageView btnX=(ImageView)myView.findViewById(R.id.btn_x);
        TextView btnDelete=(TextView)myView.findViewById(R.id.btn_delete);
        TextView bindVerify=(TextView)myView.findViewById(R.id.btn_confirm);
        etName=(EditText)myView.findViewById(R.id.et_printer_name);
        if(payType!=null){
            btnDelete.setVisibility(View.VISIBLE);
            if(payType.getPay_name()!=null){
                etName.setText(payType.getPay_name());
            }
        }
        btnX.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        bindVerify.setOnClickListener(this);
        // Size is fixed at 500 by 300 pixels; setFocusable(true) lets the EditText take keyboard
        // input inside the popup.
        setWidth(500);
        setHeight(300);
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
    }

    @Override
    public void onClick(View v){
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()){
            case R.id.btn_x:
                dismiss();
                break;
            case R.id.btn_confirm:
                handlePayType();
                break;
            case R.id.btn_delete:
                deletePaytype();
                break;
        }
    }

    private void handlePayType(){
        // Trimming makes a name of only spaces count as empty, so it gets the prompt toast and no
        // request is sent.
        final String name=etName.getText().toString().trim();
        if(Utils.isEmpty(name)){
            ToastUtils.showShort(context,"请输入自定义支付方式");
        }else{
            if(payType==null){
               createPayType(name);
            }else{
                modifyPaytype(name);
            }
        }
    }

    /**
     * 创建自定义支付方式
     */
    private void createPayType(final String name){
        // A name already in the local table stops creation before any request, so no loading
        // dialog appears.
        if(checkName(name)){
            ToastUtils.showLong(context,"该支付方式已存在");
        }else{
            LoadingDialogHelper.show(context);
            EBossssssApp.getInstance().getGallavoMsgBuilder().CreatePayTypeMsg(name,SharedPreferencesUtils.getSharedPreString("storeNo"))
                    .send(new TextHttpResponseHandler(){
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    LoadingDialogHelper.dismiss();
                    ToastUtils.showShort(context,"网络异常");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String res) {
                    LogUtils.i(TAG,res);
                    LoadingDialogHelper.dismiss();
                    GallavoResponseMsg.CreatePayTypeResponseMsg responseMsg= GallavoResponseMsgGenerator.createPayTypeResponseMsg(res);
                    if(responseMsg!=null&&responseMsg.isSuccess()){
                        ToastUtils.showLong(context,"添加成功");
                        // The local row key is the server pay_id parsed as a long, and the same id
                        // is also kept as a string; for pay_id "17" the key is 17L. The last field
                        // is always "2" for types created here.
                        PayType type=new PayType(Long.parseLong(responseMsg.pay.pay_id),responseMsg.pay.pay_name,responseMsg.pay.pay_id,"2");
                        // The row is written only here, after a successful reply, so a failed
                        // request leaves the local list unchanged.
                        payTypeDao.insertInTx(type);
                        dismiss();
                    }else{
                        ToastUtils.showLong(context,"添加失败");
                    }
                }
            });
        }
    }

    /**
     * 删除自定义支付方式
     */
    private void deletePaytype(){
        LoadingDialogHelper.show(context);
        // The type's own id and the stored storeNo identify what the server should remove.
        EBossssssApp.getInstance().getGallavoMsgBuilder().RemovePayTypeMsg(payType.getPay_id().toString(),SharedPreferencesUtils.getSharedPreString("storeNo"))
                .send(new TextHttpResponseHandler(){
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
               LoadingDialogHelper.dismiss();
                ToastUtils.showShort(context,"网络异常");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String res) {
               LogUtils.i(TAG,res);
                LoadingDialogHelper.dismiss();
                GallavoResponseMsg.ResponseMsg responseMsg=GallavoResponseMsgGenerator.removePayTypeResponseMsg(res);
                if(responseMsg!=null&&responseMsg.isSuccess()){
                    ToastUtils.showLong(context,"删除成功");
                    // The local row is removed by the same id only after the server confirms; on
                    // failure the popup stays open.
                    payTypeDao.deleteByKey(payType.getPay_id());
                    dismiss();
                }else{
                    ToastUtils.showLong(context,"删除失败");
                }
            }
        });
    }

    /**
     * 更改自定义支付方式
     */
    private void modifyPaytype(final String name){
        // The duplicate check ignores the type's current name: renaming "Card" to "Card" goes
        // through, but renaming it to a different name already stored, such as "Cash", is refused.
        if(checkName(name)&&!name.equals(payType.getPay_name())){
            ToastUtils.showLong(context,"该支付方式已存在");
        }else{
            LoadingDialogHelper.show(context);
            EBossssssApp.getInstance().getGallavoMsgBuilder().ModifyPayTypeMsg(payType.getPay_id().toString(),name,SharedPreferencesUtils.getSharedPreString("storeNo"))
                    .send(new TextHttpResponseHandler(){
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    LoadingDialogHelper.dismiss();
                    ToastUtils.showShort(context,"网络异常");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String res){
                    LogUtils.i(TAG,res);
                    LoadingDialogHelper.dismiss();
                    GallavoResponseMsg.ResponseMsg responseMsg=GallavoResponseMsgGenerator.modifyPayTypeResponseMsg(res);
                    if(responseMsg!=null&&responseMsg.isSuccess()){
                        ToastUtils.showLong(context,"修改成功");
                        // The in-memory object is renamed only after success and then saved with
                        // update, which matches the row by its key.
                        payType.setPay_name(name);
                        payTypeDao.update(payType);
                        dismiss();
                    }else{
                        ToastUtils.showLong(context,"修改失败");
                    }
                }
            });
        }
    }

    /**
     * 检查支付方式名称是否存在
     */
    private Boolean checkName(String name){
        if(payTypeDao==null){
            payTypeDao= EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPayTypeDao();
        }
        // Matches by exact equality on pay_name and returns true when at least one stored row has
        // that name.
        List<PayType> payTypeList=payTypeDao.queryBuilder().where(PayTypeDao.Properties.Pay_name.eq(name)).list();
        if(payTypeList!=null&&payTypeList.size()>0){
            return true;
        }else{
            return false;
        }
    }
}
