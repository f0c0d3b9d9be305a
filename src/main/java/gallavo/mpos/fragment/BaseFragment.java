/*
 * Base class for fragments that split their setup into two subclass hooks. The context field is
 * taken from the host activity in onCreate, before either hook runs, and the dialog helpers depend
 * on it. The root view returned by initView is stored in view, so initData can use both view and
 * context. There are also helpers that replace one fragment with another.
 */
package gallavo.mpos.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priralor.app.mpos.R;

import gallavo.mpos.widget.AlertFailDialog;
import gallavo.mpos.widget.AlertSuccessDialog;

/**
 * 碎片基类：onCreateView 调用 initView 得到根视图(view)，onActivityCreated 再调用 initData
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Holds the simple name of the concrete subclass at runtime, not of this base class.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected Context context;
	protected View view;

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData(Bundle saveInstanceState);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = initView(inflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	protected void replace(int containerId, Fragment fragment) {
		// commit() only schedules the transaction. No back stack entry is added, so Back does not
		// bring back the fragment that was replaced.
		getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	protected void replaceAndaddToBackStack(int containerId, Fragment fragment, String tag) {
		// The tag names the back stack entry, so it can later be popped by name, and Back returns
		// to the fragment that was replaced.
		getFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(tag).commit();
	}

	protected void failDialog(String msg) {
		// Both dialog helpers use the MyDialog style and the context set in onCreate.
		new AlertFailDialog(context, R.style.MyDialog, msg).show();
	}

	protected void successDialog(String msg) {
		new AlertSuccessDialog(context, R.style.MyDialog, msg).show();
	}
}
