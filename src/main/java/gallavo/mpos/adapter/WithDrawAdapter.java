/*
 * Shows withdrawal history rows with the amount, a status label and the creation time. Each
 * record's amount and status arrive as strings and are parsed here: the amount is formatted as
 * money, and a numeric status code is mapped to a fixed label by getStatusString.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.util.Utils;

public class WithDrawAdapter extends BaseAdapter {
    private static final String TAG = "WithDrawAdapter";
    List<GallavoResponseMsg.WithdrawHistoryListMsgResponseMsg.ToCashOrderInfos> withdrawHistoryItemList;
    Context context;
    /**
     * A single holder field shared across calls: each getView call reassigns it, so it only refers
     * to the row bound most recently.
     */
    GroupViewHold groupViewHold;

    public WithDrawAdapter(List<GallavoResponseMsg.WithdrawHistoryListMsgResponseMsg.ToCashOrderInfos> withdrawHistoryList, Context context) {
        this.withdrawHistoryItemList = withdrawHistoryList;
        this.context = context;
    }


    @Override
    public int getCount() {
        return withdrawHistoryItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId below always returns 0, so items and ids can't be read back
        // through the adapter; callers index withdrawHistoryItemList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int groupPosition, View convertView, ViewGroup parent) {
        GallavoResponseMsg.WithdrawHistoryListMsgResponseMsg.ToCashOrderInfos withdrawHistoryItem = withdrawHistoryItemList.get(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_history_list_item, null);
            groupViewHold = new GroupViewHold();
            groupViewHold.tvWithdrawAmount = (TextView) convertView.findViewById(R.id.tv_withdraw_amount);
            groupViewHold.tvWithdrawStatus = (TextView) convertView.findViewById(R.id.tv_withdraw_status);
            groupViewHold.tvWithdrawTime = (TextView) convertView.findViewById(R.id.tv_withdraw_time);
            convertView.setTag(groupViewHold);
        } else {
            groupViewHold = (GroupViewHold) convertView.getTag();
        }
        // Double.parseDouble throws NumberFormatException on a non-numeric amount and
        // NullPointerException on a null one, and the same holds for Integer.parseInt on the
        // status below.
        groupViewHold.tvWithdrawAmount.setText("￥" + Utils.formatMoney(Double.parseDouble(withdrawHistoryItem.amount)));
        groupViewHold.tvWithdrawStatus.setText(getStatusString(Integer.parseInt(withdrawHistoryItem.status)));
        // The creation time is shown as received, with no parsing or formatting.
        groupViewHold.tvWithdrawTime.setText(withdrawHistoryItem.gmt_create);
        return convertView;
    }

    /**
     * Codes -1 through 4 each map to one label; any other code yields an empty string, leaving the
     * status view blank.
     */
    public String getStatusString(int status) {
        String statusString = "";
        switch (status) {
            case -1:
                statusString = "扣款失败";
                break;
            case 0:
                statusString = "待确认";
                break;
            case 1:
                statusString = "提现审批中";
                break;
            case 2:
                statusString = "提现成功";
                break;
            case 3:
                statusString = "提现失败";
                break;
            case 4:
                statusString = "待人工处理";
                break;
            default:
                break;
        }
        return statusString;
    }

    class GroupViewHold {
        TextView tvWithdrawAmount;
        TextView tvWithdrawStatus;
        TextView tvWithdrawTime;
    }
}
