/*
 * Account screen with two rows, personal bank card and corporate account, and both open the same
 * bank card settings screen. Before navigating, it checks the card number stored in shared
 * preferences. With no card number, it navigates at once. With a card number but a missing bank
 * name or card type, it first queries the card BIN from the server and stores both values, then
 * navigates. If both values are already stored, it navigates directly.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

/**
 * 我的账号：我的银行卡
 */
public class AccountBankFragment extends BaseFragment implements View.OnClickListener{
    protected static final String TAG = "AccountBankFragment";

    @Override
    public void initData(Bundle saveInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_account_bank, null);
        RelativeLayout myBank = (RelativeLayout) view.findViewById(R.id.layout_my_bank);//我的银行卡
        RelativeLayout myPublicBank =  (RelativeLayout) view.findViewById(R.id.layout_public_bank);//我的对公
        myBank.setOnClickListener(this);
        myPublicBank.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both rows deliberately share intoBankCard, so no distinction reaches the next
            // screen.
            case R.id.layout_my_bank://我的银行卡
                intoBankCard();
                break;
            case R.id.layout_public_bank://我的对公
                intoBankCard();
                break;
            default:break;
        }
    }

    /**
     * 进入银行结算卡
     */
    private void intoBankCard(){
        String myCardNo = SharedPreferencesUtils.getSharedPreString("cardNo");
        if(Utils.isEmpty(myCardNo)){
            intoSelfBankCard();
        }else{
            String bankName = SharedPreferencesUtils.getSharedPreString("bankName");
            String cardType = SharedPreferencesUtils.getSharedPreString("cardType");
            // For example, a stored card number with an empty cardType takes the query path. The
            // settings screen opens only after a successful reply.
            if(Utils.isEmpty(bankName)  || Utils.isEmpty(cardType)){//银行信息不全时先查询
                searchBankCard();
            }else{
                intoSelfBankCard();
            }
        }
    }

    /**
     * 银行卡信息查询
     */
    private  void searchBankCard(){
        // The query uses the stored card number again rather than a passed value.
        EBossssssApp.getInstance().getGallavoMsgBuilder().queryCardBin(SharedPreferencesUtils.getSharedPreString("cardNo")).send(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtils.i(TAG, s);
                GallavoResponseMsg.CardBinQueryMsg response = GallavoResponseMsgGenerator.generateCardBinQueryResponseMsg(s);
                // An unsuccessful or unparsable reply does nothing: there is no toast and no
                // navigation, so the user stays on this screen.
                if (response != null && response.isSuccess()) {
                     SharedPreferencesUtils.setSharedPreString("bankName", response.card_bin.deposit_bank);
                     // The raw card type from the reply is converted by Utils.getCardType before
                     // it is stored.
                     SharedPreferencesUtils.setSharedPreString("cardType", Utils.getCardType(response.card_bin.card_type));
                     intoSelfBankCard();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.i(TAG, "queryCardBin failed: " + i);
                // The callback may arrive after the fragment has left its activity, so the toast
                // is shown only while an activity is attached.
                if (getActivity() != null) {
                    ToastUtils.showShort(getActivity(), "网络异常，请稍后重试");
                }
            }
        });
    }

    /**
     * 进入银行卡设置界面
     */
    private void intoSelfBankCard() {
        SelfBankCardFragment selfBankCardFragment = new SelfBankCardFragment();
        // The transaction is added to the back stack under this tag, so back returns to this list.
        replaceAndaddToBackStack(R.id.eboss_account_frag, selfBankCardFragment, "AccountBankFragment");
    }


}
