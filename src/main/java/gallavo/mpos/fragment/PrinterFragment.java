/*
 * Shows the printer records stored in the local Puncher table in a grid and opens a
 * BindPrinterPopWindow, either empty from the bind button or for a tapped record. initView loads
 * the rows once and builds the adapter over printerList. When a popup is dismissed, the window
 * dimming is undone and printerList is refilled from the database, so the grid shows whatever the
 * popup changed.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.PrinterAdapter;
import gallavo.mpos.catering.db.dao.Puncher;
import gallavo.mpos.catering.db.dao.PuncherDao;
import gallavo.mpos.widget.BindPrinterPopWindow;

/**
 * 打印机管理
 */
public class PrinterFragment extends  BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private GridView gvPrinter;
	private PrinterAdapter printerAdapter;
	/**
	 * Shared by the adapter and the dismiss handler; it is refilled in place rather than
	 * reassigned, so the list object given to the adapter is the one that changes.
	 */
	private List<Puncher> printerList;
	private PuncherDao puncherDao;



	@Override
	public void initData(Bundle saveInstanceState) {

	}


	@Override
	public View initView(LayoutInflater inflater) {

		view = inflater.inflate(R.layout.fragment_printer, null);
		gvPrinter = (GridView) view.findViewById(R.id.grid_print);
		TextView btnBind = (TextView) view.findViewById(R.id.tv_bind_print);

		btnBind.setOnClickListener(this);

		puncherDao=EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPuncherDao();
		printerList =puncherDao.loadAll();

		// Falls back to an empty list so the adapter and the later clear/addAll always get a
		// non-null list.
		if(printerList==null||printerList.size()<1)
			printerList=new ArrayList<>();



		printerAdapter=new PrinterAdapter(context, printerList);
		gvPrinter.setAdapter(printerAdapter);
		gvPrinter.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_bind_print:
				startBindPrinter(null);
				break;
			default:
				break;

		}
	}

	/**
	 * A null printer opens the popup for adding; a row's record opens it for that printer. The
	 * activity window is dimmed to half opacity while the popup is up.
	 */
	private void startBindPrinter(Puncher printer) {

		BindPrinterPopWindow bindPrinterPopWindow=new BindPrinterPopWindow(context, printer);
		bindPrinterPopWindow.setOutsideTouchable(true);
		backgroundAlpha(0.5f);
		bindPrinterPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		bindPrinterPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				// Reloads every row after the popup closes, since the popup may have added or
				// edited records.
				printerList.clear();
				printerList.addAll(puncherDao.loadAll());
				printerAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startBindPrinter(printerList.get(position));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}


}
