/*
 * Lets the user list, add, edit and delete measurement units, each with a name and a decimal
 * accuracy of "0", "0.0" or "0.00". initView loads every locally stored Standard into
 * standardList, which backs the list adapter. Row actions from the adapter reach HandlerListener,
 * which either confirms a delete or loads the row into the shared add/edit panel. The save button
 * checks the name, maps the checked radio button to an accuracy, and calls addStandard or
 * updateStandard depending on isAlter. Each server call shows a loading dialog, and only after the
 * server reports success does it change the local database, standardList and the adapter.
 */
package gallavo.mpos.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.DishCategoryManageAdapter;
import gallavo.mpos.adapter.StandardAdapter;
import gallavo.mpos.catering.db.dao.Standard;
import gallavo.mpos.catering.db.dao.StandardDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

public class StandardManageFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_add;
    private TextView tv_add_privilege;
    private ListView lvStandard;
    /**
     * In-memory copy of the stored units, shared by reference with standardAdapter; any change to
     * it needs notifyDataSetChanged before the list redraws.
     */
    private List<Standard> standardList;
    private StandardAdapter standardAdapter;
    private StandardDao standardDao;
    private View layout_add_type;
    private RadioButton rbIinteger;
    private RadioButton rbOneDigit;
    private RadioButton rbTwoDigit;
    /**
     * The row picked for editing; updateStandard sends its id and then changes this same object,
     * so the list entry updates in place.
     */
    private Standard alteredStandard;
    /**
     * false while the panel is in add mode and true in edit mode; initAddView sets it and the save
     * branch reads it to choose between addStandard and updateStandard.
     */
    private Boolean isAlter;
    protected static final String TAG = "StandardManageFragment";

    @Override
    public void initData(Bundle saveInstanceState) {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // One panel, layout_add_type, serves both adding and editing; only its title, text and
        // radio state differ.
        view = inflater.inflate(R.layout.fragment_standard_manage, null);
        final ImageView btn_add_type = (ImageView) view.findViewById(R.id.btn_add_commodity_type);
        final TextView btn_x = (TextView) view.findViewById(R.id.btn_x);
        final TextView btn_save = (TextView) view.findViewById(R.id.btn_save);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.rg_digit);
        et_add = (EditText) view.findViewById(R.id.et_add_discount);
        tv_add_privilege = (TextView) view.findViewById(R.id.tv_add_privilege);
        lvStandard = (ListView) view.findViewById(R.id.discount_type_list);
        layout_add_type = view.findViewById(R.id.layout_add_type);
        rbIinteger = (RadioButton) view.findViewById(R.id.rb_integer);
        rbOneDigit = (RadioButton) view.findViewById(R.id.rb_one_digit);
        rbTwoDigit = (RadioButton) view.findViewById(R.id.rb_two_digit);

        btn_x.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_add_type.setOnClickListener(this);
        // loadAll reads every stored unit once, and the result is copied into an ArrayList that
        // this fragment owns and changes as units are added or removed.
        standardDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession()
                .getStandardDao();
        standardList = new ArrayList<Standard>(standardDao.loadAll());

        standardAdapter = new StandardAdapter(context, standardList);
        // The adapter calls back with a row position and a delete flag, both handled by
        // HandlerListener.
        standardAdapter.setAlterListener(new HandlerListener());
        lvStandard.setAdapter(standardAdapter);
        return view;
    }

    public class DigitOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_x:
                // Closing the panel sends nothing and leaves the list as it was.
                layout_add_type.setVisibility(View.GONE);
                Utils.hideKeyBoard(view, context);
                break;
            case R.id.btn_save:
                // The name is trimmed before the empty check and the duplicate lookup, so "  kg "
                // is saved as "kg" and a name of only spaces is refused.
                final String strStandard = et_add.getText().toString().trim();
                if (Utils.isEmpty(strStandard)) {
                    ToastUtils.showShort(context, "请输入单位名称");
                    break;
                }
                // The accuracy is a zero pattern whose decimal count follows the radio buttons;
                // when neither of the first two is checked it falls to two decimals.
                String accuracy;
                if (rbIinteger.isChecked())
                    accuracy = "0";
                else if (rbOneDigit.isChecked())
                    accuracy = "0.0";
                else
                    accuracy = "0.00";
                // Duplicates are checked against the local database only, before any request is
                // sent.
                if (!isAlter) {
                    if (IsExist(strStandard))
                        ToastUtils.showShort(context, "已存在该单位");
                    else
                        addStandard(strStandard, accuracy);
                } else {
                    // In edit mode the name may match a stored row only if it is the row's own
                    // current name; editing "kg" and keeping "kg" with a new accuracy reaches
                    // updateStandard, while renaming it to another stored name such as "g" is
                    // refused.
                    if (IsExist(strStandard) && !strStandard.equals(alteredStandard.getStandard()))
                        ToastUtils.showShort(context, "已存在该折扣");
                    else
                        updateStandard(strStandard, accuracy);
                }
                break;
            case R.id.btn_add_commodity_type:
                initAddView(true);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the mode and fills the panel; the edit branch needs alteredStandard to be set first,
     * which HandlerListener does just before calling it.
     */
    private void initAddView(Boolean isAdd) {
        if (isAdd) {
            isAlter = false;
            layout_add_type.setVisibility(View.VISIBLE);
            et_add.getText().clear();
            rbIinteger.setChecked(true);
            tv_add_privilege.setText(context.getResources().getString(R.string.add_standard));
        } else {
            isAlter = true;
            layout_add_type.setVisibility(View.VISIBLE);
            tv_add_privilege.setText(context.getResources().getString(R.string.update_standard));
            et_add.setText(alteredStandard.getStandard().toString());
            // Any stored accuracy other than "0" or "0.0" selects the two-decimal button.
            if ("0".equals(alteredStandard.getAccuracy()))
                rbIinteger.setChecked(true);
            else if ("0.0".equals(alteredStandard.getAccuracy()))
                rbOneDigit.setChecked(true);
            else
                rbTwoDigit.setChecked(true);
        }
    }


    private class HandlerListener implements DishCategoryManageAdapter.AlterListener {
        @Override
        public void alter(final int position, Boolean isDelete) {
            // alteredStandard is set only for edit. updateStandard reads it later, so it must
            // point at the row the user is editing.
            if (isDelete) {
                final VerifyDialog verifyDialog = new VerifyDialog(context, R.style.MyDialog, "确定删除吗？");
                verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // getFlag may be null when the dialog is closed without a choice, so only
                        // an explicit true leads to a delete.
                        if (verifyDialog.getFlag() != null && verifyDialog.getFlag()) {
                            // The row is looked up when the dialog is dismissed, using the
                            // position captured when the row action fired.
                            deleteStandard(standardList.get(position));
                        }
                    }
                });
                verifyDialog.show();
            } else {
                alteredStandard = standardList.get(position);
                initAddView(false);
            }
        }
    }

    /**
     * Sends the unit's id and the store number from shared preferences; the local row and list
     * entry are removed only after the server confirms.
     */
    private void deleteStandard(final Standard standard) {
        LoadingDialogHelper.show(context);
        EBossssssApp.getInstance().getGallavoMsgBuilder().DeleteStandardMsg(standard.getStandard_id().toString(),
                SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtils.i(TAG, responseString);
                        LoadingDialogHelper.dismiss();
                        GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.deleteStandardResponseMsg(responseString);
                        if (responseMsg != null && responseMsg.isSuccess()) {
                            // Removal from the database goes by primary key, then from the
                            // in-memory list, so both stay in step.
                            standardDao.deleteByKey(standard.getStandard_id());
                            // standard is the element taken from standardList, so remove
                            // finds it without a reload.
                            standardList.remove(standard);
                            standardAdapter.notifyDataSetChanged();
                            successDialog("删除成功");
                            // Closes the panel if it is open, for example while it still shows an
                            // edit of the unit just deleted.
                            if (layout_add_type.isShown()) {
                                layout_add_type.setVisibility(View.GONE);
                            }
                        } else if (responseMsg != null) {
                            // A reply that parses but reports failure shows the server's message;
                            // a reply that parses to null shows nothing beyond closing the loading
                            // dialog.
                            ToastUtils.showShort(context, responseMsg.result_code_msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // On a network failure nothing local changes, so the list still shows the
                        // unit.
                        LoadingDialogHelper.dismiss();
                        ToastUtils.showShort(context, "网络异常");
                    }
                });
    }

    private void addStandard(final String strStandard, final String accuracy) {
        LoadingDialogHelper.show(context);
        EBossssssApp.getInstance().getGallavoMsgBuilder().AddStandardMsg(strStandard, accuracy,
                SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtils.i(TAG, responseString);
                        LoadingDialogHelper.dismiss();
                        GallavoResponseMsg.AddStandardResponseMsg responseMsg = GallavoResponseMsgGenerator.addStandardResponseMsg(responseString);
                        if (responseMsg != null && responseMsg.isSuccess()) {
                            // The local row is built from the server's reply rather than the typed
                            // values, so it stores the id the server assigned, parsed as a long.
                            Standard standard = new Standard(Long.parseLong(responseMsg.standard.standard_id),
                                    responseMsg.standard.standard, responseMsg.standard.accuracy,
                                    SharedPreferencesUtils.getSharedPreString("storeNo"));
                            standardDao.insert(standard);
                            // The new unit is appended, so it shows at the end of the list until
                            // the next full load.
                            standardList.add(standard);
                            standardAdapter.notifyDataSetChanged();
                            layout_add_type.setVisibility(View.GONE);
                            successDialog("添加成功");
                        } else if (responseMsg != null) {
                            ToastUtils.showShort(context, responseMsg.result_code_msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LoadingDialogHelper.dismiss();
                        ToastUtils.showShort(context, "网络异常");
                    }
                });
    }

    private void updateStandard(final String strStandard, final String accuracy) {
        LoadingDialogHelper.show(context);
        EBossssssApp.getInstance().getGallavoMsgBuilder().ModifyStandardMsg(alteredStandard.getStandard_id().toString(),
                strStandard, accuracy, SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LoadingDialogHelper.dismiss();
                        LogUtils.i(TAG, responseString);
                        GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.modifyStandardResponseMsg(responseString);
                        if (responseMsg != null && responseMsg.isSuccess()) {
                            // alteredStandard is the same object held in standardList, so setting
                            // its fields and updating the database is enough for
                            // notifyDataSetChanged to show the new values.
                            alteredStandard.setAccuracy(accuracy);
                            alteredStandard.setStandard(strStandard);
                            standardDao.update(alteredStandard);
                            standardAdapter.notifyDataSetChanged();
                            layout_add_type.setVisibility(View.GONE);
                            successDialog("修改成功");
                        } else if (responseMsg != null) {
                            ToastUtils.showShort(context, responseMsg.result_code_msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LoadingDialogHelper.dismiss();
                        // The panel stays open on failure, keeping the typed values for another
                        // try.
                        ToastUtils.showShort(context, "网络异常");
                    }
                });
    }

    // true if a unit with this name is already stored locally
    private boolean IsExist(String standardStr) {
        // Matches rows whose name equals the given text exactly, as the database compares it.
        List<Standard> discount = standardDao.queryBuilder().where(StandardDao.Properties.Standard.eq(standardStr)).list();
        // One or more matching rows count as existing.
        return discount != null && discount.size() >= 1 ? true : false;
    }
}
