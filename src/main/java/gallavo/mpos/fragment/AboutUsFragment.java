/*
 * Shows the current version and, on tap, asks the server for the latest version code. When that
 * code differs from the installed one, a confirmation dialog is shown, and confirming it opens the
 * download dialog. A matching version gives an up-to-date toast. Any other outcome gives a failure
 * toast, including a null or unsuccessful reply or a version string that cannot be parsed, and a
 * network error gives a network toast.
 */
package gallavo.mpos.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.priralor.app.mpos.utility.UpdateManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

/**
 * 关于我们
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener{
	
	
	@Override
	public void initData(Bundle saveInstanceState) {
		
	}



	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_about_us, null);
		TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
		TextView tv_check_version_update = (TextView) view.findViewById(R.id.tv_check_version_update);

		tvVersion.setText("当前版本号：" + EBossssssApp.versionCode);

		tv_check_version_update.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_check_version_update:
				checkApplicationUpdate();
				break;
		}
	}

	/**
	 * 检查版本更新
	 */
	private void checkApplicationUpdate() {
		// The request always carries "0.0" as the version string; the real comparison is made
		// locally against Utils.getVersionCode().
		EBossssssApp.getInstance().getGallavoMsgBuilder().buildClientUpdateCheck("0.0").send(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				LogUtils.d("response", response);

				GallavoResponseMsg.ClientUpdateCheckResponseMsg msg = GallavoResponseMsgGenerator.generateClientUpdateCheckResponseMsg(response);
				// These two flags drive the final toast: if neither is set, the check is reported
				// as failed.
				Boolean waitUpdate = false;
				Boolean upToDate = false;
				if (msg != null && msg.success) {
					try{
						// A non-numeric final_version throws here. The exception is caught below,
						// leaving both flags false, so the failure toast appears.
						int remoteVersion = Integer.parseInt(msg.final_version);
						int curVersion = Utils.getVersionCode();
						final String memo = msg.memo;
						// Any difference triggers an update, not only a higher remote code. For
						// example, remote 12 against local 13 still prompts a download.
						if (remoteVersion != curVersion) {
							LogUtils.d(TAG, "need to update " + remoteVersion + " != " + curVersion);
							waitUpdate = true;
							verifyUpdate(msg.download_url);
						} else {
							LogUtils.d(TAG, "no need update " + remoteVersion + " == " + curVersion);
							upToDate = true;
							ToastUtils.showShort(context, "已经是最新版本");
						}
					}catch(Exception e){
						e.printStackTrace();
					}

				}
				if (!waitUpdate && !upToDate) {
					ToastUtils.showShort(context, "检查更新失败");
				}
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.d(TAG, error.toString());
				ToastUtils.showShort(context, "网络异常");
            }
        });
    }

	/**
	 * 验证是否升级版本
	 * @param download_url 下载地址
	 */
	private void verifyUpdate(final String download_url) {
		// The update only starts from the dismiss listener, and only when the dialog's flag is
		// true at dismissal.
		final VerifyDialog verifyDialog = new VerifyDialog(getActivity(), R.style.MyDialog, getString(R.string.soft_update_info));
		verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (verifyDialog.getFlag()) {
					// The package is downloaded from the server-given URL under the fixed file
					// name "mpos.apk".
					UpdateManager manager = new UpdateManager(context, download_url, "mpos.apk");
					manager.showDownloadDialog();
				}
			}
		});
		verifyDialog.show();
	}
}
