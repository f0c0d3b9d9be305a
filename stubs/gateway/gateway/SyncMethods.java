// Gateway stand-in: the store's data sync (syn.request / syn.query and the zip download) (job 10.1).
package gateway;

public class SyncMethods {

    SyncMethods(GatewayServer s) {
        s.sync = this;
    }
}
