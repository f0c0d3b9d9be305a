/*
 * Shows the bank card saved in shared preferences and lets the user close the screen or move on to
 * BindBankFragment. initBank runs once from initView and picks what to show from the stored
 * "bankState" value; views that the matching branch does not touch keep their layout defaults.
 * Rebinding is allowed only when the stored "memberStatus" is "4"; otherwise a toast asks for
 * real-name verification first.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.util.HashMap;

import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

public class SelfBankCardFragment extends BaseFragment implements View.OnClickListener {

    private TextView btnRebindBank;
    private TextView bankCardName;
    private TextView bankCardTailNum;
    private ImageView bankImg;
    private TextView bankType;
    private View selfBankLayout;

    @Override
    public void initData(Bundle saveInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_self_bank_card, null);
        btnRebindBank = (TextView) view.findViewById(R.id.btn_rebind_bank);
        bankCardName = (TextView) view.findViewById(R.id.bank_card_name);
        bankCardTailNum = (TextView) view.findViewById(R.id.bank_card_tail_num);
        bankType = (TextView) view.findViewById(R.id.bank_type);
        ImageView btnX = (ImageView) view.findViewById(R.id.btn_x);
        bankImg = (ImageView) view.findViewById(R.id.bank_card_img);
        selfBankLayout = view.findViewById(R.id.self_bank_layout);


        btnX.setOnClickListener(this);
        btnRebindBank.setOnClickListener(this);

        initBank();

        return view;
    }

    private void initBank() {

        // State "1" hides the card details and relabels the button for binding, "3" only shows a
        // toast saying the card is under review, and "4" fills in the details; any other value
        // leaves the layout as inflated.
        if("1".equals(SharedPreferencesUtils.getSharedPreString("bankState"))) {
            selfBankLayout.setVisibility(View.GONE);
            btnRebindBank.setText("绑定银行卡");
        }else if ("3".equals(SharedPreferencesUtils.getSharedPreString("bankState"))){

            ToastUtils.showShort(context,"银行卡审核中");

        }else if ("4".equals(SharedPreferencesUtils.getSharedPreString("bankState"))){

            String bankName=SharedPreferencesUtils.getSharedPreString("allBankName");
      if(!Utils.isEmpty(bankName)){
          bankCardName.setText(bankName);
          HashMap<String, Integer> mBankIcon = Utils.getBankIconMaps();
          // The icon map is keyed by bank name; a name with no entry falls back to icon_bank_none.
          bankImg.setImageResource(mBankIcon.get(SharedPreferencesUtils.getSharedPreString("allBankName"))!=null?mBankIcon.get(SharedPreferencesUtils.getSharedPreString("allBankName")):R.drawable.icon_bank_none);
      }

            String cardNo=SharedPreferencesUtils.getSharedPreString("cardNo");

       if(!Utils.isEmpty(cardNo)){
           // Only the last four characters are shown; for example, a stored number ending in 5678
           // displays 5678.
           bankCardTailNum.setText(cardNo.substring(cardNo.length()-4));
       }

            String cardtype=SharedPreferencesUtils.getSharedPreString("cardType");
            if(!Utils.isEmpty(cardtype)){
                bankType.setText(cardtype);
            }


        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_x:
                // Closes this screen through the activity's back handling.
                getActivity().onBackPressed();
                break;
            case R.id.btn_rebind_bank:

                // Only this stored status lets the button replace the account container with
                // BindBankFragment.
                if("4".equals(SharedPreferencesUtils.getSharedPreString("memberStatus"))) {
                    BindBankFragment bindBankFragment = new BindBankFragment();
                    replace(R.id.eboss_account_frag,bindBankFragment);
                }else{
                    ToastUtils.showShort(context, "请先通过实名认证");
                }


                break;
        }
    }
}
