// Gateway stand-in: reservations, kitchen printer settings and the store's pay types (jobs 6.1-6.3, 7.1, 7.2).
package gateway;

public class SettingsMethods {

    SettingsMethods(GatewayServer s) {
        s.settings = this;
    }
}
