// Gateway stand-in: the merchant's account: overview, verification, bank card, passwords, terminal, withdrawals (jobs 1.10-1.15).
package gateway;

public class MemberMethods {

    MemberMethods(GatewayServer s) {
        s.member = this;
    }
}
