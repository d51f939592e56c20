/*
 * Backend replacement (stand-in): the endpoints Ad/getAd, Voip/* (dial tab, callback calls).
 */
package backend;

final class DialApi {

    private DialApi() {
    }

    static void register() {
    }
}
