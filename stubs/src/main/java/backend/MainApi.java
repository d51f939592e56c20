/*
 * Backend replacement (stand-in): the endpoints Ad/getNews (main screen, messages).
 */
package backend;

final class MainApi {

    private MainApi() {
    }

    static void register() {
    }
}
