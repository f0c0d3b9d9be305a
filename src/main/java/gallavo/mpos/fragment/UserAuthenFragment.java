/*
 * Drives a two-tab verification screen: one tab collects an owner's name, ID number and two
 * photos, the other a shop's details, two photos and three radio-group choices. The tab picks
 * among three cached layouts based on the statuses "memberStatus" and "storeStatus", read from
 * shared preferences when the view is built. Photos are picked through choosePic, returned in
 * onActivityResult and kept as URI strings in shared preferences, so a reopened screen can restore
 * its previews. Submitting re-reads those URIs, shrinks and Base64-encodes each photo, validates
 * the form and sends it through the app's message builder. Shop photos go up as two parallel
 * uploads, and the shop details are posted only once both succeed.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.DeviceInfo;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.AESUtil;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class UserAuthenFragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener {

    /**
     * Shared-preference keys under which the chosen photo URI of each slot is stored; an empty
     * string marks a slot with no photo.
     */
    final static String keyYYZZ = "yyzz";
    final static String keyFWXKZ = "fwxkz";
    final static String keySFZ = "sfz";
    final static String keyHEAD = "head";

    private static final String TAG = "UserAuthenFragment";

    private RadioGroup rgAuth;
    private RadioButton rbShopKeeperAuth;
    private RadioButton rbShopAuth;
    private LinearLayout layoutAuth;
    private LayoutParams params;
    private LayoutInflater inflater;
    private View keeperAuthView;
    private View shopAuthView;
    private View alreadyAuthView;
    private ImageView YYZZImg;
    private ImageView FWXKZImg;
    private ImageView SFZImg;
    private ImageView HEADImg;
    private TextView btnSubmit;
    private TextView authInfo;
    private EditText etRealName;
    private EditText etUserId;
    private EditText et_shop_address;
    private EditText et_shop_name;
    private EditText et_shop_business_num;
    private EditText et_shop_sales;
    private View layoutYYZZ;
    private View layoutFWXKZ;
    private View layoutSFZ;
    private View layoutHead;
    private View layoutArea;
    private View layoutBusinessType;
    private View layoutBusinessWay;
    private ImageButton ibArea;
    private ImageButton ibBusinessType;
    private ImageButton ibBusinessWay;
    /**
     * Completion flags for the two parallel shop-photo uploads; shopAuth resets both before
     * sending, and whichever upload finishes second sees the other flag set and posts the shop
     * data.
     */
    private Boolean yyzzOK = false; // 营业执照
    private Boolean fwxuzOK = false; // 服务许可证
    private Boolean shopOK = false; // 门店信息
    private RadioGroup rg_shop_area; // 店铺面积
    private RadioGroup rg_business_type; // 经营类型
    private RadioGroup rg_business_way; // 营业方式
    /**
     * Filled only by the three inner radio listeners; they start empty so that shopAuth can reject
     * a form where a group was never chosen.
     */
    private String businessType = ""; // 经营类型
    private String businessWay = ""; // 营业方式
    private String shopArea = ""; // 店铺面积段
    /**
     * Status codes read once in initView and not refreshed after a submit; the layout and submit
     * logic branch on their string values ("0" to "4").
     */
    private String storeStatus; // 店铺状态认证
    private String authStatus; // 店老板实名认证状态

    @Override
    public void initData(Bundle saveInstanceState) {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The inflater is kept because the three sub-layouts are inflated lazily later, on the
        // first switch to each tab.
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_user_authen, null);
        authStatus = SharedPreferencesUtils.getSharedPreString("memberStatus");
        storeStatus = SharedPreferencesUtils.getSharedPreString("storeStatus");

        rgAuth = (RadioGroup) view.findViewById(R.id.rg_auth);
        rbShopKeeperAuth = (RadioButton) view.findViewById(R.id.rb_shop_keeper_auth);
        rbShopAuth = (RadioButton) view.findViewById(R.id.rb_shop_auth);
        layoutAuth = (LinearLayout) view.findViewById(R.id.layout_auth);

        // The listener must be attached before setChecked, because it is the checked-change
        // callback that fills layoutAuth; reversing the two lines would leave the container empty
        // on first display.
        rgAuth.setOnCheckedChangeListener(this);
        rbShopKeeperAuth.setChecked(true);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both sub-layouts contain a view with id btn_submit_audit, so the submit action is chosen
        // by which tab is checked rather than by which button was clicked.
        switch (v.getId()) {
            case R.id.btn_submit_audit:
                if (rbShopKeeperAuth.isChecked()) {
                    personAuth();
                } else if (rbShopAuth.isChecked()) {
                    shopAuth();
                }
                break;
            case R.id.upload_id_card_layout:
                onbtnSFZ();
                break;
            case R.id.upload_head_portrait_layout:
                onbtnHEAD();
                break;
            case R.id.upload_business_license_layout:
                onbtnYYZZ();
                break;
            case R.id.upload_service_license_layout:
                onbtnFWXKZ();
                break;
            case R.id.layout_shop_area:
                onbtnChooseType(rg_shop_area, ibArea);
                break;
            case R.id.layout_business_type:
                onbtnChooseType(rg_business_type, ibBusinessType);
                break;
            case R.id.layout_business_way:
                onbtnChooseType(rg_business_way, ibBusinessWay);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化店主认证布局
     */
    private void initkeeperAuthView() {
        try {
            // Empties the container first, which detaches whichever cached layout was shown;
            // re-adding a cached view that still had a parent would throw.
            layoutAuth.removeAllViews();
            // The keeper layout is inflated and wired to listeners only once; later tab switches
            // reuse the same view, so typed text and previews survive switching tabs.
            if (keeperAuthView == null) {
                keeperAuthView = inflater.inflate(R.layout.layout_keeper_auth, null);

                etRealName = (EditText) keeperAuthView.findViewById(R.id.et_real_name);
                etUserId = (EditText) keeperAuthView.findViewById(R.id.et_user_id);
                SFZImg = (ImageView) keeperAuthView.findViewById(R.id.iv_id_card);
                HEADImg = (ImageView) keeperAuthView.findViewById(R.id.iv_head);
                layoutSFZ = keeperAuthView.findViewById(R.id.upload_id_card_layout);
                layoutHead = keeperAuthView.findViewById(R.id.upload_head_portrait_layout);
                btnSubmit = (TextView) keeperAuthView.findViewById(R.id.btn_submit_audit);

                btnSubmit.setOnClickListener(this);
                layoutSFZ.setOnClickListener(this);
                layoutHead.setOnClickListener(this);
            }
            // Looked up on every call because each sub-layout has its own user_auth_info view, and
            // authInfo must point to the one now on screen.
            authInfo = (TextView) keeperAuthView.findViewById(R.id.user_auth_info);
            // One MATCH_PARENT params object is created lazily and shared by all three
            // sub-layouts.
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            layoutAuth.addView(keeperAuthView, params);
            initKeeperEditAuthView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化店主认证内容
     */
    private void initKeeperEditAuthView() {
        // Only status "1" restores saved photo previews: a stored URI is decoded and shown again,
        // while an empty one is written back as empty.
        if ("1".equals(authStatus)) {
            authInfo.setTextColor(getResources().getColor(R.color.red));
            authInfo.setText("实名未认证");
            if (Utils.isEmpty(SharedPreferencesUtils.getSharedPreString(keySFZ))) {
                unChooseSFZ();
            } else {
                chooseSFZ(Uri.parse(SharedPreferencesUtils.getSharedPreString(keySFZ)));
            }
            if (Utils.isEmpty(SharedPreferencesUtils.getSharedPreString(keyHEAD))) {
                unChooseHEAD();
            } else {
                chooseHEAD(Uri.parse(SharedPreferencesUtils.getSharedPreString(keyHEAD)));
            }
        }
        // Status "2" and "3" only change the status text; any other value except "1" leaves the
        // text as defined in the layout.
        if ("2".equals(authStatus)) {
            authInfo.setTextColor(Constant.BLUE);
            authInfo.setText("材料已提交审核，审核时间为10-15分钟，请耐心等待");
        } else if ("3".equals(authStatus)) {
            authInfo.setTextColor(getResources().getColor(R.color.red));
            authInfo.setText("实名认证审核不通过");
        }
    }

    /**
     * 初始化店铺认证布局
     */
    private void initshopAuthView() {
        try {
            layoutAuth.removeAllViews();
            if (shopAuthView == null) {
                shopAuthView = inflater.inflate(R.layout.layout_shop_auth, null);

                et_shop_address = (EditText) shopAuthView.findViewById(R.id.et_shop_address);
                et_shop_name = (EditText) shopAuthView.findViewById(R.id.et_shop_name);
                et_shop_business_num = (EditText) shopAuthView.findViewById(R.id.et_shop_business_num);
                et_shop_sales = (EditText) shopAuthView.findViewById(R.id.et_shop_sales);
                YYZZImg = (ImageView) shopAuthView.findViewById(R.id.iv_business_license);
                FWXKZImg = (ImageView) shopAuthView.findViewById(R.id.iv_service_license);
                layoutYYZZ = shopAuthView.findViewById(R.id.upload_business_license_layout);
                layoutFWXKZ = shopAuthView.findViewById(R.id.upload_service_license_layout);
                layoutArea = shopAuthView.findViewById(R.id.layout_shop_area);
                layoutBusinessType = shopAuthView.findViewById(R.id.layout_business_type);
                layoutBusinessWay = shopAuthView.findViewById(R.id.layout_business_way);
                btnSubmit = (TextView) shopAuthView.findViewById(R.id.btn_submit_audit);
                ibArea = (ImageButton) shopAuthView.findViewById(R.id.ib_choose_area);
                ibBusinessType = (ImageButton) shopAuthView.findViewById(R.id.ib_choose_business_type);
                ibBusinessWay = (ImageButton) shopAuthView.findViewById(R.id.ib_choose_busness_way);
                rg_shop_area = (RadioGroup) shopAuthView.findViewById(R.id.rg_shop_area);
                rg_business_type = (RadioGroup) shopAuthView.findViewById(R.id.rg_business_type);
                rg_business_way = (RadioGroup) shopAuthView.findViewById(R.id.rg_business_way);

                rg_shop_area.setOnCheckedChangeListener(new AreaCheckedChangeListener());
                rg_business_type.setOnCheckedChangeListener(new BusTypeCheckedChangeListener());
                rg_business_way.setOnCheckedChangeListener(new BusWayCheckedChangeListener());
                btnSubmit.setOnClickListener(this);
                layoutYYZZ.setOnClickListener(this);
                layoutFWXKZ.setOnClickListener(this);
                layoutArea.setOnClickListener(this);
                layoutBusinessType.setOnClickListener(this);
                layoutBusinessWay.setOnClickListener(this);
            }
            authInfo = (TextView) shopAuthView.findViewById(R.id.user_auth_info);
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            layoutAuth.addView(shopAuthView, params);
            initShopEditAuthView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化店铺认证内容
     */
    private void initShopEditAuthView() {
        // Only status "0" restores the two saved shop photos; "1" and "3" set their own messages,
        // and every other value, "2" included, falls to the final branch's text.
        if ("0".equals(storeStatus)) {
            authInfo.setTextColor(getResources().getColor(R.color.red));
            authInfo.setText("店铺未认证");
            if (Utils.isEmpty(SharedPreferencesUtils.getSharedPreString(keyYYZZ))) {
                unChooseYYZZ();
            } else {
                chooseYYZZ(Uri.parse(SharedPreferencesUtils.getSharedPreString(keyYYZZ)));
            }
            if (Utils.isEmpty(SharedPreferencesUtils.getSharedPreString(keyFWXKZ))) {
                unChooseFWXKZ();
            } else {
                chooseFWXKZ(Uri.parse(SharedPreferencesUtils.getSharedPreString(keyFWXKZ)));
            }

        } else if ("1".equals(storeStatus)) {
            authInfo.setTextColor(Constant.BLUE);
            authInfo.setText("店铺认证中");
        } else if ("3".equals(storeStatus)) {
            authInfo.setTextColor(getResources().getColor(R.color.red));
            authInfo.setText("店铺认证不通过");
        } else {
            authInfo.setTextColor(getResources().getColor(R.color.red));
            authInfo.setText("店铺未认证");
        }
    }

    /**
     * 初始化已认证布局
     */
    private void initAlreadyAuthView() {
        try {
            layoutAuth.removeAllViews();
            // Inflated once and reused by both tabs, so the shown layout is identical whichever
            // tab reaches the verified state.
            if (alreadyAuthView == null) {
                alreadyAuthView = inflater.inflate(R.layout.layout_already_auth, null);
            }
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            layoutAuth.addView(alreadyAuthView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 加载实名认证规则
     */
    private void loadCertificateConfig() {
        // Status "4" on the owner tab and "2" on the shop tab switch to the shared verified layout
        // instead of the form.
        if ("4".equals(authStatus)) {
            initAlreadyAuthView();
        } else {
            initkeeperAuthView();
        }
    }

    /**
     * 加载店铺认证规则
     */
    private void loadShopConfig() {
        if ("2".equals(storeStatus)) {
            initAlreadyAuthView();
        } else {
            initshopAuthView();
        }
    }

    /**
     * The four request codes sent here (1 YYZZ, 2 FWXKZ, 3 SFZ, 4 HEAD) must match the switch
     * cases in onActivityResult, which route the returned image back to its slot.
     */
    private void onbtnYYZZ() {
        choosePic(1);
    }

    private void onbtnFWXKZ() {
        choosePic(2);
    }

    private void onbtnSFZ() {
        choosePic(3);
    }

    private void onbtnHEAD() {
        choosePic(4);
    }

    /**
     * Toggles the option group under a row and rotates the row's arrow; isShown is false if the
     * group or any ancestor is hidden, so a hidden group is always opened first.
     */
    private void onbtnChooseType(View layout, ImageButton img) {
        if (!layout.isShown()) {
            layout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise_image);
            // Fill-after keeps the arrow at the rotation's end angle instead of snapping back once
            // the animation ends.
            animation.setFillAfter(true);
            img.startAnimation(animation);

        } else {
            layout.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anticlockwise_image);
            animation.setFillAfter(true);
            img.startAnimation(animation);
        }
    }

    /**
     * The boolean passed to launchCamera is true only when the device reports camera hardware; the
     * result comes back through onActivityResult with the same request code.
     */
    private void choosePic(int requestCode) {
        if (DeviceInfo.checkCameraHardware(context)) {
            Utils.launchCamera(this, requestCode, true);
        } else {
            Utils.launchCamera(this, requestCode, false);
        }
    }

    /**
     * Shows a half-size preview and stores the URI string so the choice survives leaving the
     * screen; a null bitmap from a failed decode clears the preview but the URI is still saved.
     */
    private void chooseYYZZ(Uri imgUri) {
        Bitmap bitmap = getBitmap(imgUri);
        YYZZImg.setImageBitmap(bitmap);
        SharedPreferencesUtils.setSharedPreString(keyYYZZ, imgUri.toString());
    }

    /**
     * Writing an empty string makes the Utils.isEmpty checks in the restore and submit paths treat
     * the slot as unset.
     */
    private void unChooseYYZZ() {
        SharedPreferencesUtils.setSharedPreString(keyYYZZ, "");
    }

    private void chooseFWXKZ(Uri imgUri) {
        Bitmap bitmap = getBitmap(imgUri);
        FWXKZImg.setImageBitmap(bitmap);
        SharedPreferencesUtils.setSharedPreString(keyFWXKZ, imgUri.toString());
    }

    private void unChooseFWXKZ() {
        SharedPreferencesUtils.setSharedPreString(keyFWXKZ, "");
    }

    private void chooseSFZ(Uri imgUri) {
        Bitmap bitmap = getBitmap(imgUri);
        SFZImg.setImageBitmap(bitmap);
        SharedPreferencesUtils.setSharedPreString(keySFZ, imgUri.toString());
    }

    private void unChooseSFZ() {
        SharedPreferencesUtils.setSharedPreString(keySFZ, "");
    }

    private void chooseHEAD(Uri imgUri) {
        Bitmap bitmap = getBitmap(imgUri);
        HEADImg.setImageBitmap(bitmap);
        SharedPreferencesUtils.setSharedPreString(keyHEAD, imgUri.toString());
    }

    private void unChooseHEAD() {
        SharedPreferencesUtils.setSharedPreString(keyHEAD, "");
    }

    // 根据图片Uri得到Bitmap
    private Bitmap getBitmap(Uri imgUri) {
        // Returns null when the URI cannot be opened or decoded; callers pass that straight to
        // setImageBitmap.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes every second pixel in each direction, e.g. a 4000x3000
            // photo becomes a 2000x1500 bitmap, a quarter of the memory.
            options.inSampleSize = 2;
            try {
                // The stream is closed in the inner finally even when decoding throws, and the
                // outer catch then absorbs any error from opening or closing it.
                InputStream in = context.getContentResolver().openInputStream(imgUri);
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * 店主信息认证
     */
    private void personAuth() {
        // Status "2" and "4" block resubmission with a toast; every other value, including null,
        // goes on to build and validate the form.
        if ("2".equals(authStatus)) {
            ToastUtils.showShort(context, "材料已提交审核，审核时间为10-15分钟，请耐心等待");

        } else if ("4".equals(authStatus)) {
            ToastUtils.showShort(context, "材料已审核通过");

        } else {
            String realName = etRealName.getText().toString().trim();
            String userId = etUserId.getText().toString().trim();
            String sfzPath = SharedPreferencesUtils.getSharedPreString(keySFZ);
            String headPath = SharedPreferencesUtils.getSharedPreString(keyHEAD);
            String idImageName = "id.jpg";
            // 得到身份证照正面base64
            String idImageData = bitmapToBase64(sfzPath);

            String headImageName = "head.jpg";
            // 得到持证照base64
            String headImageData = bitmapToBase64(headPath);

            // Checks run in order and only the first failing one is reported; the ID number must
            // be at least 18 characters, so 17 is rejected while longer input passes this test.
            if (Utils.isEmpty(realName))
                ToastUtils.showShort(context, "姓名不能为空");
            else if (Utils.isEmpty(userId))
                ToastUtils.showShort(context, "身份证号不能为空");
            else if (userId.length() < 18)
                ToastUtils.showShort(context, "身份证号输入错误");
            else if (Utils.isEmpty(sfzPath) || Utils.isEmpty(idImageData))
                ToastUtils.showShort(context, "身份证正面不能为空");
            else if (Utils.isEmpty(headPath) || Utils.isEmpty(headImageData))
                ToastUtils.showShort(context, "持证照不能为空");
            else {
                LogUtils.i(TAG, "idImageData:" + idImageData);
                LogUtils.i(TAG, "headImageData:" + headImageData);
                try {
                    LoadingDialogHelper.show(context);
                    // The ID number is encrypted with AESUtil before sending while the name and
                    // image data go as they are; an exception from building or sending falls into
                    // the catch, which closes the dialog and shows the failure.
                    EBossssssApp.getInstance().getGallavoMsgBuilder()
                            .realNameVerify(realName, AESUtil.encrypt(userId, "YOUR_AES_KEY_HERE"), idImageName, idImageData, headImageName, headImageData)
                            .send(new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int arg0, Header[] arg1, String response) {
                                    LogUtils.i(TAG, response);
                                    LoadingDialogHelper.dismiss();
                                    // The dialog is dismissed before parsing, and a null parse
                                    // result is handled like a rejected response.
                                    GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
                                            .realNameVerifyResponseMsg(response);
                                    if (responseMsg != null && responseMsg.isSuccess()) {
                                        ToastUtils.showLong(context, "材料已提交审核，审核时间为10-15分钟，请耐心等待");
                                    } else {
                                        failDialog("提交审核失败");
                                    }
                                }

                                @Override
                                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                                    LoadingDialogHelper.dismiss();
                                    failDialog("获取数据失败");
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingDialogHelper.dismiss();
                    failDialog("提交审核失败");
                }

            }
        }
    }

    /**
     * 店户信息认证
     */
    private void shopAuth() {
        // Shop status "1" and "2" block resubmission; any other value, "0", "3" and null included,
        // proceeds to validation.
        if ("1".equals(storeStatus)) {
            ToastUtils.showShort(context, "材料已提交审核，审核时间为10-15分钟，请耐心等待");

        } else if ("2".equals(storeStatus)) {
            ToastUtils.showShort(context, "店铺认证审核通过");

        } else {
            String address = et_shop_address.getText().toString().trim();
            String shopName = et_shop_name.getText().toString().trim();
            String shopBusiness = et_shop_business_num.getText().toString().trim();
            String shopSales = et_shop_sales.getText().toString().trim();
            // Photo paths are read from preferences, not from the previews, so a photo restored
            // from an earlier visit is sent even if it was not re-picked.
            String yyzzPath = SharedPreferencesUtils.getSharedPreString(keyYYZZ);
            String fwxkzPath = SharedPreferencesUtils.getSharedPreString(keyFWXKZ);
            String yyzzImageName = "yyzz.jpg";
            // 得到营业执照base64
            String yyzzImageData = bitmapToBase64(yyzzPath);

            String fwxkzImageName = "fwxkz.jpg";
            // 得到服务许可证base64
            String fwxkzImageData = bitmapToBase64(fwxkzPath);

            // The store number read here is sent with both photo uploads and with the final shop
            // data.
            String storeNo = SharedPreferencesUtils.getSharedPreString("storeNo");

            // Validation stops at the first problem; the sales figure must pass Utils.matchMoney,
            // and the three radio-choice fields must have been set by their listeners.
            if (Utils.isEmpty(address))
                ToastUtils.showShort(context, "店铺地址不能为空");
            else if (Utils.isEmpty(shopName))
                ToastUtils.showShort(context, "店铺名称不能为空");
            else if (Utils.isEmpty(shopBusiness))
                ToastUtils.showShort(context, "营业执照号不能为空");
            else if (Utils.isEmpty(shopSales))
                ToastUtils.showShort(context, "年营业额不能为空");
            else if (!Utils.matchMoney(shopSales))
                ToastUtils.showShort(context, "年营业额输入有误");
            else if (Utils.isEmpty(yyzzPath) || Utils.isEmpty(yyzzImageData))
                ToastUtils.showShort(context, "请上传营业执照");
            else if (Utils.isEmpty(fwxkzPath) || Utils.isEmpty(fwxkzImageData))
                ToastUtils.showShort(context, "请上传服务许可证");
            else if (Utils.isEmpty(shopArea))
                ToastUtils.showShort(context, "请选择店铺面积");
            else if (Utils.isEmpty(businessType))
                ToastUtils.showShort(context, "请选择经营类型");
            else if (Utils.isEmpty(businessWay))
                ToastUtils.showShort(context, "请选择营业方式");
            else {

                // 两张图片都上传成功后再提交店铺信息
                LoadingDialogHelper.show(context);
                // Both flags are cleared so an earlier partial attempt cannot trigger the final
                // post; the loading dialog stays open until the shop data call ends or either
                // upload fails.
                yyzzOK = false;
                fwxuzOK = false;
                // The two uploads run side by side and only differ in the photo, file name and
                // last argument ("1" or "2"). Example: if the YYZZ reply arrives first, yyzzOK
                // becomes true but fwxuzOK is still false, so it waits; the FWXKZ reply then finds
                // yyzzOK true and calls uploadShopData.
                EBossssssApp.getInstance().getGallavoMsgBuilder()
                        .uploadPictureMsg(yyzzImageData, yyzzImageName, storeNo, "1")
                        .send(new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int arg0, Header[] arg1, String response) {
                                LogUtils.i(TAG, response);
                                GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
                                        .generateShopImgAuthResponseMsg(response);
                                if (responseMsg != null && responseMsg.isSuccess()) {
                                    yyzzOK = true;
                                    if (fwxuzOK)
                                        uploadShopData(shopBusiness, shopArea, address, shopName, storeNo, shopSales);
                                } else {
                                    // A failed upload closes the dialog, and because its flag
                                    // stays false the other upload's success no longer posts the
                                    // shop data.
                                    LoadingDialogHelper.dismiss();
                                    failDialog("上传营业执照失败");
                                }
                            }

                            @Override
                            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                                LoadingDialogHelper.dismiss();
                                failDialog("上传营业执照失败");
                            }
                        });

                // Mirror of the YYZZ upload, with the flag roles swapped.
                EBossssssApp.getInstance().getGallavoMsgBuilder()
                        .uploadPictureMsg(fwxkzImageData, fwxkzImageName, storeNo, "2")
                        .send(new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int arg0, Header[] arg1, String response) {
                                LogUtils.i(TAG, response);
                                GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
                                        .generateShopImgAuthResponseMsg(response);
                                if (responseMsg != null && responseMsg.isSuccess()) {
                                    fwxuzOK = true;
                                    if (yyzzOK)
                                        uploadShopData(shopBusiness, shopArea, address, shopName, storeNo, shopSales);
                                } else {
                                    LoadingDialogHelper.dismiss();
                                    failDialog("上传服务许可证失败");
                                }
                            }

                            @Override
                            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                                LoadingDialogHelper.dismiss();
                                failDialog("上传服务许可证失败");
                            }
                        });
            }
        }
    }

    /**
     * The shopArea parameter shadows the field of the same name, while businessWay and
     * businessType are read from the fields when the request is built.
     */
    private void uploadShopData(String shopBusiness, String shopArea, String address, String shopName, String storeNo,
            String shopSales) {
        // The empty strings and "FAB" are fixed values sent with every shop submission; the other
        // arguments come from the validated form.
        EBossssssApp.getInstance().getGallavoMsgBuilder()
                .storeInfoMsg(shopBusiness, "", "", "", shopArea, address, "FAB", shopName, storeNo, businessWay,
                        shopSales, businessType).send(new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String response) {
                        GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
                                .generateShopDataAuthResponseMsg(response);
                        LogUtils.i(TAG, response);
                        if (responseMsg != null && responseMsg.isSuccess()) {
                            LoadingDialogHelper.dismiss();
                            ToastUtils.showLong(context, "材料已提交审核，审核时间为10-15分钟，请耐心等待");
                        } else {
                            LoadingDialogHelper.dismiss();
                            failDialog("提交审核失败");
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                        LoadingDialogHelper.dismiss();
                        failDialog("提交审核失败");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picks are ignored, so the slot keeps its previous image and stored
        // URI.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = Utils.getDataUri(data, requestCode);
            // A successful result without a URI clears the slot's stored value, so that photo
            // counts as missing on submit.
            if (uri == null) {
                switch (requestCode) {
                    case 3:
                        unChooseSFZ();
                        break;
                    case 4:
                        unChooseHEAD();
                        break;
                    case 1:
                        unChooseYYZZ();
                        break;
                    case 2:
                        unChooseFWXKZ();
                        break;
                    default:
                        break;
                }
            } else {
                // The request code chosen in choosePic selects the slot that shows and stores the
                // returned image.
                switch (requestCode) {
                    case 3:
                        chooseSFZ(uri);
                        break;
                    case 4:
                        chooseHEAD(uri);
                        break;
                    case 1:
                        chooseYYZZ(uri);
                        break;
                    case 2:
                        chooseFWXKZ(uri);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // bitmap图片转Base64
    public String bitmapToBase64(String uriPath) {
        // Returns null on any failure: an unparsable or null path, an unreadable URI, or a bitmap
        // that fails to decode; callers read null as no photo.
        String string = null;
        Bitmap bitmap;
        ByteArrayOutputStream bStream;
        try {
            Uri uri = Uri.parse(uriPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size 4 shrinks each side to a quarter, so a 4000x3000 photo is decoded at
            // 1000x750 before encoding, much smaller than the size-2 preview.
            options.inSampleSize = 4;
            AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
            } finally {
                if (afd != null) {
                    afd.close();
                }
            }
            bStream = new ByteArrayOutputStream();
            // JPEG quality 40 trades image detail for a smaller payload; the compressed bytes, not
            // the original file, are what get encoded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bStream);
            // Base64.DEFAULT wraps its output with line breaks, so the returned string holds
            // newlines.
            string = Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);

            LogUtils.i(TAG, "bitmap:" + string);
        } catch (Exception e) {
            // Errors are only logged, and the method still returns null, which the submit checks
            // report as a missing photo.
            Log.e(TAG, e.toString());
        }
        return string;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Fires for the top tab group, including the initial setChecked in initView, and rebuilds
        // the container for the chosen tab.
        switch (checkedId) {
            case R.id.rb_shop_keeper_auth:
                loadCertificateConfig();
                break;
            case R.id.rb_shop_auth:
                loadShopConfig();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the chosen option to a code ("1" or "2") in businessWay; unknown ids leave the previous
     * value.
     */
    public class BusWayCheckedChangeListener implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.rb_consume_pay:
                    businessWay = "1";
                    break;

                case R.id.rb_pay_consume:
                    businessWay = "2";
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Maps the four options to codes "1" to "4" in businessType; an unknown id keeps the last
     * choice.
     */
    public class BusTypeCheckedChangeListener implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.rb_chain:
                    businessType = "1";
                    break;

                case R.id.rb_league:
                    businessType = "2";
                    break;

                case R.id.rb_direct_sales:
                    businessType = "3";
                    break;

                case R.id.rb_unit:
                    businessType = "4";
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Stores the selected size band as its text range, e.g. "20-50", which uploadShopData sends
     * unchanged.
     */
    public class AreaCheckedChangeListener implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.rb_zero2twenty:
                    shopArea = "0-20";
                    break;

                case R.id.rb_twenty2fifty:
                    shopArea = "20-50";
                    break;

                case R.id.rb_fifty2hundred:
                    shopArea = "50-100";
                    break;

                case R.id.rb_more_hundred:
                    shopArea = "100+";
                    break;

                default:
                    break;
            }
        }
    }
}
