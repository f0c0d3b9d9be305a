/*
 * Base request object: send reads two preference strings on each call, adding a non-blank
 * accessToken as access_token and falling back to Constant.HOST_PATH when host_path is blank.
 */
package gallavo.mpos.comm;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.priralor.app.mpos.Constant;

import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;

/**
 * 网关请求：子类把参数放进 params，send 以表单 POST 到网关地址
 * （偏好 host_path，未设置时用 Constant.HOST_PATH）。
 */
public class GallavoMsg {
	protected AsyncHttpClient client;
	/**
	 * Kept for the life of the object, so a token added by one send is still present on a later
	 * send from the same instance.
	 */
	protected RequestParams params = new RequestParams();

	public GallavoMsg(AsyncHttpClient client) {
		this.client = client;
	}

	public RequestHandle send(ResponseHandlerInterface handler) {
		String token = SharedPreferencesUtils.getSharedPreString("accessToken");
		// A whitespace-only token counts as empty under Utils.isEmpty, so no access_token field is
		// sent.
		if (!Utils.isEmpty(token)) {
			params.put("access_token", token);
		}
		String url = SharedPreferencesUtils.getSharedPreString("host_path");
		return client.post(Utils.isEmpty(url) ? Constant.HOST_PATH : url, params, handler);
	}
}
