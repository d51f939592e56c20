/*
 * Backend replacement (stand-in): the list of the endpoint groups that the replacement serves.
 */
package backend;

final class Endpoints {

    private Endpoints() {
    }

    /** Each group adds its routes with Backend.route. */
    static void registerAll() {
        MainApi.register();

        DialApi.register();

        AccountApi.register();

        ShopApi.register();

        MemberApi.register();

        MemberListApi.register();
    }
}
