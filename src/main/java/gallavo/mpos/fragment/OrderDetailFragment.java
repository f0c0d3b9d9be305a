/*
 * Shows the order detail layout with no data bound; initData does nothing and no listeners are
 * set.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.priralor.app.mpos.R;

public class OrderDetailFragment extends BaseFragment {


	@Override
	public void initData(Bundle saveInstanceState) {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_order_detail, null);
	}

}
