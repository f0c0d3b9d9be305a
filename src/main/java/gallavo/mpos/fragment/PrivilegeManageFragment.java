/*
 * Shows a fixed list of two promotion types and, on a tap, replaces the management container with
 * the matching editor fragment, adding a back-stack entry so Back returns to this list.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priralor.app.mpos.R;

import java.util.ArrayList;

import gallavo.mpos.adapter.PrivilegeManageAdapter;

@SuppressLint("InflateParams")
public class PrivilegeManageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Override
    public void initData(Bundle saveInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_priilege_manage, null);

        ListView privilegeListView = (ListView) view.findViewById(R.id.privilege_type_list);

        // The order of these labels must match the positions handled in onItemClick: 0 opens
        // FullReduceFragment and 1 opens DiscountFragment.
        ArrayList<String> privilegeList = new ArrayList<>();
        privilegeList.add("满减");
        privilegeList.add("折扣 ");


        privilegeListView.setAdapter(new PrivilegeManageAdapter(context, privilegeList));
        privilegeListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both cases use the same container and back-stack name; any other position does nothing.
        switch (position) {

            case 0:
                FullReduceFragment fullReduceFragment = new FullReduceFragment();
                replaceAndaddToBackStack(R.id.eboss_manage_frag, fullReduceFragment, "PrivilegeManageFragment");
                break;
            case 1:
                DiscountFragment discountManageFragment = new DiscountFragment();
                replaceAndaddToBackStack(R.id.eboss_manage_frag, discountManageFragment, "PrivilegeManageFragment");
                break;

            default:
                break;
        }
    }


}
