/*
 * Lets the user pick several occupied tables and merge their orders. onCreate keeps only the
 * tables in classTablesList whose status is TABLE_USED and shows them in a grid, where each tap
 * toggles a table through the adapter. Confirm collects the checked tables, joins their order
 * numbers with commas and requests those orders from the server. On a successful, non-empty reply
 * the orders are stored and the dialog closes, so the caller reads getOrders after dismissal.
 * classTablesList must be non-null when the dialog is created.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.PlusOrderAdapter;
import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

public class PlusOrderDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    protected static final String TAG = "ChangeTableDialog";

    private Context context;

    /**
     * Current table, handed to the adapter along with the occupied tables.
     */
    private Tables table;

    private List<Tables> classTablesList;

    /**
     * Grid positions index into this list, so it must keep the order given to the adapter.
     */
    private List<Tables> usedTableList;

    private PlusOrderAdapter plusOrderAdapter;

    /**
     * Stays null until a merge request succeeds; read by the caller after dismissal.
     */
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }

    public PlusOrderDialog(Context context, int theme, Tables table,
            List<Tables> classTablesList) {
        super(context, theme);
        this.table = table;
        this.classTablesList = classTablesList;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_plus_order);
        TextView btnConfirm;
        GridView tableGridView;
        ImageView btnX;
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        tableGridView = (GridView) findViewById(R.id.gridview_table);
        btnX = (ImageView) findViewById(R.id.btn_x);
        btnX.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        usedTableList = new ArrayList<Tables>();
        for (int i = 0; i < classTablesList.size(); i++) {
            // Calling equals on the constant keeps a null table status from throwing; the original
            // order is preserved.
            if (Constant.TABLE_USED.equals(classTablesList.get(i)
                    .getTableStatus())) {
                usedTableList.add(classTablesList.get(i));
            }
        }
        // The adapter gets this same list, so its positions line up with getCheckTableList.
        plusOrderAdapter = new PlusOrderAdapter(context, usedTableList, table);
        tableGridView.setAdapter(plusOrderAdapter);
        tableGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_x:
            PlusOrderDialog.this.dismiss();
            break;
        case R.id.btn_confirm:
            plusOrders();
            break;
        }
    }

    private void plusOrders() {
        List<Tables> checkTables = getCheckTableList(plusOrderAdapter
                .getCheckedArray());
        StringBuilder sb = new StringBuilder();
        // Merging needs at least two tables; with one or none the "no merge selected" toast is
        // shown. The list is never null here.
        if (checkTables != null && checkTables.size() > 1) {
            for (int i = 0; i < checkTables.size(); i++) {
                // Example: orders A1 and B2 build "A1,B2,", and the substring drops the trailing
                // comma to give "A1,B2".
                sb.append(checkTables.get(i).getOrderNo() + ",");
            }
            String orderNos = sb.substring(0, sb.length() - 1);
            if (!Utils.isEmpty(orderNos)) {
                // Both response callbacks hide this loading dialog.
                LoadingDialogHelper.show(context);
                EBossssssApp
                        .getInstance()
                        .getGallavoMsgBuilder()
                        .findOrderListByOrderNosMsg(orderNos)
                        .send(new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, String response) {
                                LogUtils.i(TAG, response);
                                LoadingDialogHelper.dismiss();
                                GallavoResponseMsg.FindOrderListByOrderNosResponse responseMsg = GallavoResponseMsgGenerator
                                        .findOrderListByOrderNosResponseMsg(response);
                                // A null or failed response leaves the dialog open with no
                                // message.
                                if (responseMsg != null
                                        && responseMsg.isSuccess()) {
                                    // 判断是否合单成功
                                    orders = responseMsg.order_model_json;
                                    // An empty result shows "merge failed" and keeps the dialog
                                    // open for another try.
                                    if (orders != null && orders.size() > 0) {
                                        PlusOrderDialog.this.dismiss();
                                    } else {
                                        ToastUtils.showShort(context, "合单失败");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable) {
                                // Failure only hides the loading dialog; the selection is kept.
                                LoadingDialogHelper.dismiss();
                            }
                        });
            }
        } else {
            ToastUtils.showShort(context, "没有选择合单");
        }
    }

    private List<Tables> getCheckTableList(
            SparseArray<Boolean> sparseArrayCheckTpyes) {
        List<Tables> tables = new ArrayList<Tables>();
        // Every key counts as a checked position and its boolean value is not read, so the
        // adapter's array must hold checked positions only. Keys come out in ascending order.
        for (int i = 0; i < sparseArrayCheckTpyes.size(); i++) {
            int position = sparseArrayCheckTpyes.keyAt(i);
            tables.add(usedTableList.get(position));
        }
        return tables;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter owns the checked state; this only forwards the tapped position.
        plusOrderAdapter.check(position);
    }
}
