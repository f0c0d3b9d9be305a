// Gateway stand-in: dish classes, dishes, tags, attribute buckets, units, sold-out (jobs 4.1-4.4, 4.6).
package gateway;

public class CatalogueMethods {

    CatalogueMethods(GatewayServer s) {
        s.catalogue = this;
    }
}
