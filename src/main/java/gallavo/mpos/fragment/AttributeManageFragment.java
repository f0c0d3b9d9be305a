/*
 * Lets the user create, edit and delete attribute buckets (named groups of priced attributes
 * linked to dish classes), sending each change to the server first and then mirroring the server's
 * answer into the local DAO tables. initView loads dish classes and buckets from the local
 * database and wires three adapters. Tapping a bucket fetches its detail (findBucketDetail) and
 * opens the form in edit mode (initAttriData). Attributes are added or edited in a popup
 * (HandleAttribute) that stamps an opt code. Save sends everything through addBucket or
 * modifyBucket, whose success path calls successInsertAttri. The form state (attriList,
 * deleteAttriList, isAlter, alterPosition, the checked grid) must stay consistent from opening the
 * form until save.
 */
package gallavo.mpos.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.AttriAdatper;
import gallavo.mpos.adapter.AttriBucketAdapter;
import gallavo.mpos.adapter.CheckDishClassAdapter;
import gallavo.mpos.catering.db.dao.AbilityBucketAttribute;
import gallavo.mpos.catering.db.dao.AbilityBucketAttributeDao;
import gallavo.mpos.catering.db.dao.AbilityClassBucket;
import gallavo.mpos.catering.db.dao.AbilityClassBucketDao;
import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.catering.db.dao.AttributeBucket;
import gallavo.mpos.catering.db.dao.AttributeBucketDao;
import gallavo.mpos.catering.db.dao.AttributeDao;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.GsonUtils;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.AddAttributeWindow;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

public class AttributeManageFragment extends BaseFragment implements View.OnClickListener{
    private static final  String TAG = "AttributeManageFragment";

    private GridView gv_check_dishclass;
    private View add_type_layout;
    private EditText etAttriName;
    private ListView lv_attri_bucket,lvAttries;
    private CheckBox cb_multi_option,cb_must_section;
    /**
     * Null until initAttriData first runs; save treats null the same as false, so it takes the add
     * path.
     */
    private Boolean isAlter;

    /**
     * attriList is the form's working set and backs attriAdatper. deleteAttriList holds removed
     * attributes that already had an id, so the next save can report them.
     */
    private List<Attribute> attriList,deleteAttriList;

    private List<AttributeBucket> attributeBucketList;
    /**
     * dishClassList is every local dish class in load order, and the grid's checked positions
     * index into it. checkDishClassList holds the classes to pre-check for the bucket being
     * edited.
     */
    private List<DishClass> dishClassList,checkDishClassList;

    private AttributeDao attributeDao;
    private AttributeBucketDao attributeBucketDao;
    private DishClassDao dishClassDao;
    private AbilityBucketAttributeDao abilityBucketAttributeDao;
    private AbilityClassBucketDao abilityClassBucketDao;
    private AttriAdatper attriAdatper;
    private AttriBucketAdapter attriBucketAdapter;
    private CheckDishClassAdapter checkDishClassAdapter;
    /**
     * Index into attributeBucketList of the bucket being edited. It is set when a bucket row is
     * tapped and read again after asynchronous replies in initAttriData and modifyBucket.
     */
    private int alterPosition;

    /**
     * Nothing is prepared here; all loading happens in initView.
     */
    @Override
    public void initData(Bundle saveInstanceState) {

    }

    /**
     * Loads dish classes and buckets synchronously from the local DAO session and builds the list
     * and grid adapters. attributeBucketList is a new ArrayList built from loadAll, so the later
     * add and remove calls only touch this fragment's copy.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_attri_manage, null);
        TextView btn_add_attri = (TextView)view.findViewById(R.id.btn_add_attri);
        ImageView btn_show_type = (ImageView)view.findViewById(R.id.btn_show_type);
        TextView btnX = (TextView)view.findViewById(R.id.btn_x);
        gv_check_dishclass = (GridView)view.findViewById(R.id.gv_check_dishclass);
        lvAttries = (ListView)view.findViewById(R.id.lv_goods_son_types);
        lv_attri_bucket= (ListView)view.findViewById(R.id.lv_attri_bucket);
        add_type_layout = view.findViewById(R.id.add_type_layout);
        etAttriName = (EditText)view.findViewById(R.id.et_attri_name);

        cb_multi_option = (CheckBox)view.findViewById(R.id.cb_multi_option);
        cb_must_section =  (CheckBox)view.findViewById(R.id.cb_must_section);

        TextView btnSave = (TextView)view.findViewById(R.id.btn_save);

        dishClassDao =  EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishClassDao();
        abilityBucketAttributeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getAbilityBucketAttributeDao();
        abilityClassBucketDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getAbilityClassBucketDao();
        attributeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getAttributeDao();

        dishClassList = dishClassDao.loadAll();

        btnSave.setOnClickListener(this);
        btnX.setOnClickListener(this);
        btn_show_type.setOnClickListener(this);
        btn_add_attri.setOnClickListener(this);

        attriList = new ArrayList<Attribute>();
        deleteAttriList = new ArrayList<Attribute>();

        // The adapter keeps this list reference, and later code only clears and refills attriList
        // in place; if the field were reassigned, the adapter would keep showing the old list.
        attriAdatper = new AttriAdatper(context, attriList);
        lvAttries.setAdapter(attriAdatper);
        attriAdatper.setAlterListener(new AlterAttriListener());

        attributeBucketDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getAttributeBucketDao();
        attributeBucketList = new ArrayList<AttributeBucket>();
        checkDishClassList = new ArrayList<DishClass>();

        attributeBucketList = new ArrayList<AttributeBucket>(attributeBucketDao.loadAll());

        attriBucketAdapter = new AttriBucketAdapter(context,attributeBucketList);
        attriBucketAdapter.setAlterListener(new AlterAttriBucketListener());
        lv_attri_bucket.setAdapter(attriBucketAdapter);

        // Builds the dish class grid from dishClassList, with checkDishClassList still empty.
        InitAdater();

        return view;
    }
    /**
     * Creates a fresh grid adapter instead of notifying the old one, so the grid is rebuilt from
     * dishClassList and the current checkDishClassList. Callers run it after changing
     * checkDishClassList, and save and successInsertAttri both read getCheckedArray from whichever
     * adapter is current.
     */
    private void InitAdater(){
        checkDishClassAdapter = new CheckDishClassAdapter(context, dishClassList, checkDishClassList);
        gv_check_dishclass.setAdapter(checkDishClassAdapter);
    }

    @Override
    public void onClick(View view) {
        // btn_show_type opens an empty form in add mode, btn_add_attri opens the popup for a new
        // attribute, and btn_save validates the form and sends it.
        switch (view.getId()) {
            case R.id.btn_x://关闭
                add_type_layout.setVisibility(View.GONE);
                break;
            case R.id.btn_show_type:
                initAttriData(false);
                break;
            case R.id.btn_add_attri:
                HandleAttribute(null);
                break;
            case R.id.btn_save:
                // Validation runs in order: a non-empty name first, then at least one attribute
                // still in attriList. Pending deletions alone do not count.
                final String attriName = etAttriName.getText().toString().trim();
                if (Utils.isEmpty(attriName)) {
                    ToastUtils.showShort(context, "请输入属性");
                    return;
                }
                if (attriList == null || attriList.size() < 1) {
                    ToastUtils.showShort(context, "请添加属性");
                    return;
                }
                // The required flag is sent as "1" or "0"; initAttriData reads "1" back as
                // checked.
                final String must_section;
                if (cb_must_section.isChecked()) {
                    must_section = "1";
                } else {
                    must_section = "0";
                }
                // Type is "2" when multiple choice is checked and "1" otherwise, which is the same
                // mapping initAttriData reverses when it fills the form.
                final String multi_option;
                if (cb_multi_option.isChecked()) {
                    multi_option = "2";
                } else {
                    multi_option = "1";
                }
                // Comma-joined ids of the checked dish classes, or "" when none are checked.
                final String class_array = getCheckDishClasses(checkDishClassAdapter.getCheckedArray());
                String addAttriArray = null;
                // deleted attributes are sent along so the server removes them
                List<Attribute> sendAttriList = new ArrayList<Attribute>(attriList);
                sendAttriList.addAll(deleteAttriList);
                // attriList passed the check above, so this list has at least one entry here. For
                // example, two kept attributes plus one deleted attribute give a JSON array of
                // three objects, the deleted one carrying opt "3".
                if(sendAttriList.size() > 0){
                    addAttriArray = GsonUtils.bean2Json(sendAttriList);
                }
                // Edit mode is set only by initAttriData(true), which runs after a bucket's detail
                // has loaded.
                if (isAlter != null && isAlter) {
                    modifyBucket(addAttriArray, class_array, must_section, attriName, multi_option);
                } else {
                    addBucket(addAttriArray, class_array, must_section, attriName, multi_option);
                }
                break;
        }
    }

    /**
     * Sends a new bucket with the store number from shared preferences. The loading dialog is
     * dismissed in both callbacks; a parsed reply that is not a success shows the server's
     * message, and an unparsable reply shows nothing.
     */
    private void addBucket(String attribute_json, String class_array, String is_requested, String name, String type) {
        try {
            LoadingDialogHelper.show(context);
            EBossssssApp.getInstance().getGallavoMsgBuilder()
                    .AddBucketMsg(attribute_json, class_array, is_requested, name, SharedPreferencesUtils.getSharedPreString("storeNo"), type).send(new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showShort(context, "网络异常");
                    LoadingDialogHelper.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    LogUtils.i(TAG, responseString);
                    LoadingDialogHelper.dismiss();
                    // The bucket and attributes stored locally are the ones the server returns,
                    // which carry the ids used for the link rows, not the form values.
                    GallavoResponseMsg.AddAttriBucketResponseMsg responseMsg = GallavoResponseMsgGenerator.addAttriBucketResponseMsg(responseString);
                    if (responseMsg != null && responseMsg.isSuccess()) {
                        attributeBucketList.add(responseMsg.bucket);
                        attriBucketAdapter.notifyDataSetChanged();
                        add_type_layout.setVisibility(View.GONE);
                        ToastUtils.showShort(context, "添加成功");
                        // isInsert true makes successInsertAttri use insertOrReplace for the
                        // bucket row.
                        successInsertAttri(responseMsg.bucket, responseMsg.attribute_json,true);
                    } else if (responseMsg != null) {
                        ToastUtils.showShort(context, responseMsg.result_code_msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors a saved bucket locally in four steps: write the bucket, delete removed attributes,
     * upsert each returned attribute by id, then rebuild both link tables for this bucket. It
     * relies on deleteAttriList and the grid's checked array still describing the form that was
     * just sent.
     */
    protected void successInsertAttri(AttributeBucket attributeBucket, List<Attribute> attributes, Boolean isInsert) {
        if (isInsert) {
            //新插入
            attributeBucketDao.insertOrReplace(attributeBucket);
        } else {
            //更新
            attributeBucketDao.update(attributeBucket);
        }
        // deleteAttriList only receives attributes with an id, and only those can exist locally;
        // this check skips any others.
        for (int i = 0; i < deleteAttriList.size(); i++) {
            if (deleteAttriList.get(i).getId() != null) {
                //删除属性表
                attributeDao.delete(deleteAttriList.get(i));
            }
        }
        // Each returned attribute is looked up by id, so one the server already had updates its
        // row, and a new one is inserted.
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attribute = attributeDao.queryBuilder().where(AttributeDao.Properties.Id.eq(attributes.get(i).getId())).unique();
            if (attribute == null) {
                //新插入
                attributeDao.insert(attributes.get(i));
            } else {
                //更新
                attributeDao.update(attributes.get(i));
            }
        }
        List<AbilityBucketAttribute> abilityBucketAttributeList = new ArrayList<AbilityBucketAttribute>();
        List<AbilityClassBucket> abilityClassBucketList = new ArrayList<AbilityClassBucket>();

        // Local DAO handles fetched again from the session; they shadow the fields of the same
        // name.
        AbilityBucketAttributeDao abilityBucketAttributeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getAbilityBucketAttributeDao();
        AbilityClassBucketDao abilityClassBucketDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getAbilityClassBucketDao();

        for (int i = 0; i < attributes.size(); i++) {
            // Both ids are turned into strings for the link row, so the bucket and every returned
            // attribute must carry a non-null id, or toString throws.
            AbilityBucketAttribute abilityBucketAttribute = new AbilityBucketAttribute(attributeBucket.getId().toString(), attributes.get(i).getId().toString());
            abilityBucketAttributeList.add(abilityBucketAttribute);
        }
        // The SparseArray keys are grid positions and are mapped through dishClassList, the same
        // list the grid adapter was built on. Only the keys are read, not the Boolean values.
        SparseArray<Boolean> arrays = checkDishClassAdapter.getCheckedArray();
        for (int i = 0; i < arrays.size(); i++) {
            AbilityClassBucket abilityClassBucket = new AbilityClassBucket(dishClassList.get(arrays.keyAt(i)).getId().toString(), attributeBucket.getId().toString());
            abilityClassBucketList.add(abilityClassBucket);
        }
        // Old links for this bucket are deleted before the new ones are inserted, so the tables
        // end up matching the last save. For example, if a bucket linked to attributes A and B is
        // saved with B and C, the A and B rows are removed and rows for B and C are inserted.
        abilityBucketAttributeDao.queryBuilder().where(AbilityBucketAttributeDao.Properties.Bucketid.eq(attributeBucket.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
        abilityClassBucketDao.queryBuilder().where(AbilityClassBucketDao.Properties.Bucketid.eq(attributeBucket.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
        // Each insertInTx writes its batch in one transaction. The two deletes above run
        // separately, before it.
        abilityBucketAttributeDao.insertInTx(abilityBucketAttributeList);
        abilityClassBucketDao.insertInTx(abilityClassBucketList);
    }

    /**
     * Asks the server to delete the bucket. Only a success reply deletes the local bucket row,
     * removes the same object from attributeBucketList and hides the form; other replies show no
     * message.
     */
    private void removeBucket(final AttributeBucket attributeBucket) {
        try {
            LoadingDialogHelper.show(context);
            EBossssssApp.getInstance().getGallavoMsgBuilder().RemoveBucketMsg(attributeBucket.getId().toString(), SharedPreferencesUtils.getSharedPreString("storeNo"))
                    .send(new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtils.showShort(context, "网络异常");
                            LoadingDialogHelper.dismiss();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            LogUtils.i(TAG, responseString);
                            LoadingDialogHelper.dismiss();
                            GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.removeAttriBucketResponseMsg(responseString);
                            if (responseMsg != null && responseMsg.isSuccess()) {
                                //更新本地
                                attributeBucketDao.delete(attributeBucket);
                                attributeBucketList.remove(attributeBucket);
                                attriBucketAdapter.notifyDataSetChanged();
                                add_type_layout.setVisibility(View.GONE);
                                ToastUtils.showShort(context, "删除成功");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bucket id comes from attributeBucketList at alterPosition. The form values are final so
     * the callback can copy them onto the in-memory bucket.
     */
    private void modifyBucket(String attribute_json, String class_array, final String is_requested, final String name, final String type) {
        try {
            LogUtils.i(TAG, "alterAttriBucket.id:" + attributeBucketList.get(alterPosition).getId());
            LoadingDialogHelper.show(context);
            EBossssssApp.getInstance().getGallavoMsgBuilder().ModifyBucketMsg(attribute_json, attributeBucketList.get(alterPosition).getId().toString(), class_array, is_requested, name, SharedPreferencesUtils.getSharedPreString("storeNo"), type)
                    .send(new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtils.showShort(context, "网络异常");
                            LoadingDialogHelper.dismiss();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            LogUtils.i(TAG, responseString);
                            LoadingDialogHelper.dismiss();
                            GallavoResponseMsg.AddAttriBucketResponseMsg responseMsg = GallavoResponseMsgGenerator.modifyAttriBucketResponseMsg(responseString);
                            if (responseMsg != null && responseMsg.isSuccess()) {
                                //更新本地
                                AttributeBucket attributeBucket = attributeBucketList.get(alterPosition);
                                attributeBucket.setIsRequested(is_requested);
                                attributeBucket.setName(name);
                                attributeBucket.setType(type);
                                attributeBucketDao.update(attributeBucket);
                                attriBucketAdapter.notifyDataSetChanged();
                                add_type_layout.setVisibility(View.GONE);
                                ToastUtils.showShort(context, "修改成功");
                                successInsertAttri(responseMsg.bucket, responseMsg.attribute_json,false);
                            } else if (responseMsg != null) {
                                ToastUtils.showShort(context, responseMsg.result_code_msg);
                            }
                        }
                    });
        } catch (Exception e) {
            // Unlike addBucket and removeBucket, a thrown exception here also dismisses the
            // loading dialog.
            e.printStackTrace();
            LoadingDialogHelper.dismiss();
        }
    }

    /**
     * Fetches a bucket's attributes and dish class ids without a loading dialog. Only on success
     * does it open the form, so the form never shows stale attributes from a failed fetch.
     */
    private void findBucketDetail(AttributeBucket attributeBucket) {
        try {
            EBossssssApp.getInstance().getGallavoMsgBuilder()
                    .FindBucketMsg(attributeBucket.getId().toString()).send(new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showShort(context, "网络异常");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    LogUtils.i(TAG, responseString);
                    GallavoResponseMsg.BucketDetailResponseMsg responseMsg = GallavoResponseMsgGenerator.bucketDetailResponseMsg(responseString);
                    if (responseMsg != null && responseMsg.isSuccess()) {
                        // attriList is refilled in place before initAttriData(true), because edit
                        // mode does not clear attriList; it only clears deleteAttriList and
                        // notifies the adapter.
                        attriList.clear();
                        attriList.addAll(responseMsg.attribute_json);
                        checkDishClassList.clear();
                        // checkDishClassList has to be filled before InitAdater rebuilds the grid,
                        // so that the grid's checks reflect this bucket.
                        checkDishClassList.addAll(getDishClassList(responseMsg.class_str));
                        InitAdater();
                        initAttriData(true);
                    } else if (responseMsg != null) {
                        ToastUtils.showShort(context, responseMsg.result_code_msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a comma-separated id string into local DishClass rows, one query per id. Ids with no
     * local row are dropped, and null or empty input gives an empty list. For example, "3,7,9"
     * with no class 9 stored returns classes 3 and 7.
     */
    private List<DishClass> getDishClassList(String class_str) {
        List<DishClass> dishClassList = new ArrayList<>();
        if (!Utils.isEmpty(class_str)) {
            String[] strDishClasses = class_str.split(",");
            for (int i = 0; i < strDishClasses.length; i++) {
                DishClass dishClass = dishClassDao.queryBuilder().where(DishClassDao.Properties.Id.eq(strDishClasses[i])).unique();
                if (dishClass != null) {
                    dishClassList.add(dishClass);
                }
            }
        }
        return dishClassList;
    }


    /**
     * Row callback from the attribute list: delete or edit the attribute at position.
     */
    class AlterAttriListener implements AttriAdatper.AlterListener{
        @Override
        public void alter(int position, Boolean isDelete) {
            // Attributes that came from the server (non-null id) are kept in deleteAttriList with
            // opt "3" so the next save reports them. New, unsaved ones are simply dropped.
            if(isDelete){
                if(attriList.get(position).getId() != null){
                    deleteAttriList.add(attriList.get(position));
                    // This is the same object just added to deleteAttriList, so the opt code also
                    // applies to the queued entry.
                    attriList.get(position).setOpt("3");
                }
                attriList.remove(position);
                attriAdatper.notifyDataSetChanged();
            }else{
                HandleAttribute(attriList.get(position));
            }
        }
    }

    /**
     * Row callback from the bucket list: confirm and delete, or load the bucket for editing.
     */
    class AlterAttriBucketListener implements AttriBucketAdapter.AlterListener {
        @Override
        public void alter(final int position, Boolean isDelete) {
            if(isDelete){
                final VerifyDialog verifyDialog = new VerifyDialog(context, R.style.MyDialog, "确定删除吗？");
                // The dialog's choice is read when it is dismissed; a null flag counts as "no".
                verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (verifyDialog.getFlag() != null && verifyDialog.getFlag()) {
                            // Re-checks the index because the bucket list may have shrunk while
                            // the dialog was open.
                            if (attributeBucketList.size() > position) {
                                removeBucket(attributeBucketList.get(position));
                            }
                        }
                    }
                });
                verifyDialog.show();
            }else{
                // alterPosition must be stored before the asynchronous detail fetch, because its
                // success path and the later save both read it.
                alterPosition = position;
                findBucketDetail(attributeBucketList.get(alterPosition));
            }
        }
    }
    /**
     * Joins the ids of checked dish classes with commas and cuts the trailing comma. For example,
     * checked keys 0 and 2 mapping to ids 5 and 8 give "5,8". Null or empty input returns "",
     * which also avoids cutting a character from an empty builder.
     */
    private String getCheckDishClasses(SparseArray<Boolean> checkedArray) {
        StringBuilder sb = new StringBuilder();
        if (checkedArray == null || checkedArray.size() < 1) {
            return "";
        }
        for (int i = 0; i < checkedArray.size(); i++) {
            sb.append(dishClassList.get(checkedArray.keyAt(i)).getId()).append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Both modes clear deleteAttriList so deletions from an earlier form do not leak into this
     * save. Edit mode fills the name and checkboxes from the bucket at alterPosition and leaves
     * attriList and the grid as findBucketDetail set them. Add mode resets the name, checkboxes,
     * grid and attriList.
     */
    private void initAttriData(Boolean alter){
        deleteAttriList.clear();
        if(alter){
            isAlter = true;
            etAttriName.setText(attributeBucketList.get(alterPosition).getName());
            if("1".equals(attributeBucketList.get(alterPosition).getIsRequested())){
                cb_must_section.setChecked(true);
            }else{
                cb_must_section.setChecked(false);
            }
            // Type "1" means single choice (unchecked); any other value, such as "2", checks
            // multiple choice.
            if("1".equals(attributeBucketList.get(alterPosition).getType())){
                cb_multi_option.setChecked(false);
            }else{
                cb_multi_option.setChecked(true);
            }
            add_type_layout.setVisibility(View.VISIBLE);
        }else{
            isAlter = false;
            add_type_layout.setVisibility(View.VISIBLE);
            etAttriName.getText().clear();
            cb_must_section.setChecked(false);
            cb_multi_option.setChecked(false);
            checkDishClassList.clear();
            InitAdater();
            attriList.clear();
        }
        attriAdatper.notifyDataSetChanged();

    }
    /**
     * Opens the attribute popup centred on the window and dims the screen behind it. A null
     * attribute means "add new", otherwise the given list entry is edited in place.
     */
    private void HandleAttribute(final Attribute attribute){
        final AddAttributeWindow addAttributeWindow = new AddAttributeWindow(context,attribute);
        addAttributeWindow.setOutsideTouchable(true);
        addAttributeWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        backgroundAlpha(0.5f);

        // On dismiss the dim is lifted, and the popup's result is applied only if it is non-null.
        // An existing server attribute gets opt "2"; an edited attribute without an id keeps opt
        // "1" because the server has not seen it yet; with no attribute passed in, the result is
        // appended with opt "1".
        addAttributeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                if(attribute != null && attribute.getId() != null && addAttributeWindow.getAttribute() != null){
                    //修改已有属性
                    attribute.setName(addAttributeWindow.getAttribute().getName());
                    attribute.setPrice(addAttributeWindow.getAttribute().getPrice());
                    attribute.setOpt("2");
                }else if(attribute != null && attribute.getId() == null && addAttributeWindow.getAttribute() != null){
                    attribute.setName(addAttributeWindow.getAttribute().getName());
                    attribute.setPrice(addAttributeWindow.getAttribute().getPrice());
                    attribute.setOpt("1");
                }else if(addAttributeWindow.getAttribute() != null){
                    Attribute addedAttribute = addAttributeWindow.getAttribute();
                    addedAttribute.setOpt("1");
                    attriList.add(addedAttribute);
                }
                attriAdatper.notifyDataSetChanged();
            }
        });


    }
    /**
     * Changes the alpha of the whole activity window. HandleAttribute sets 0.5 while the popup is
     * open and 1 when it closes.
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
