/*
 * Backend replacement (stand-in): the endpoints User/*, Msg/sendMsg, Pay/recharge, Pay/payLog, More/* (account, top-up, settings).
 */
package backend;

final class AccountApi {

    private AccountApi() {
    }

    static void register() {
    }
}
