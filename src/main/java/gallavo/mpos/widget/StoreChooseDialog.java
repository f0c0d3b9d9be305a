/*
 * Shows a store list in a themed dialog, filled through SelectStoreAdapter from the list passed to
 * the constructor. Tapping a row records that store so getSelectStore returns it. The tap does not
 * close the dialog, so selectStore holds the last row tapped, or null if no row was tapped and
 * setSelectStore was not called.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.adapter.SelectStoreAdapter;
import gallavo.mpos.comm.GallavoResponseMsg;

public class StoreChooseDialog extends Dialog implements AdapterView.OnItemClickListener{
    Context context;
    List<GallavoResponseMsg.Store> storeList;
    ImageView btnBack;
    ListView listStore;
    SelectStoreAdapter selectStoreAdapter;
    GallavoResponseMsg.Store selectStore;

    public final GallavoResponseMsg.Store getSelectStore() {
        return selectStore;
    }

    public final void setSelectStore(GallavoResponseMsg.Store selectStore) {
        this.selectStore = selectStore;
    }

    public StoreChooseDialog(Context context, int theme, List<GallavoResponseMsg.Store> storeList) {
        super(context, theme);
        this.context = context;
        this.storeList=storeList;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_store_choose);
        btnBack=(ImageView) findViewById(R.id.btnBack);
        listStore=(ListView) findViewById(R.id.store_list);
        selectStoreAdapter=new SelectStoreAdapter(context,storeList);
        listStore.setAdapter(selectStoreAdapter);
        listStore.setFocusable(true);
        listStore.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes storeList directly, which relies on the adapter showing the same list
        // in the same order.
        selectStore=storeList.get(position);
    }
}
