/*
 * Backend replacement (stand-in): the endpoints Datk/* and pictures (shop tab).
 */
package backend;

final class ShopApi {

    private ShopApi() {
    }

    static void register() {
    }
}
