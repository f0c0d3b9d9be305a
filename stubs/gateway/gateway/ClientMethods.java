// Gateway stand-in: the client update check. It holds the latest release: the app's own
// version unless a test sets another, with its memo and an apk it serves.
package gateway;

import java.util.Map;

public class ClientMethods {
    public String finalVersion = String.valueOf(com.priralor.app.mpos.EBossssssApp.versionCode);
    public String memo = "已是最新版本";
    public byte[] apk = new byte[0];

    ClientMethods(GatewayServer s) {
        s.clientMethods = this;
        s.on("gallavo.terminal.client.update.check", req -> {
            Map<String, Object> r = GatewayServer.map("final_version", finalVersion, "memo", memo,
                    "download_url", s.putFile("mpos.apk", apk), "is_final_version", true, "is_enforce_update", false);
            r.put("success", true);
            r.put("result_code", 0);
            return r;
        });
    }
}
