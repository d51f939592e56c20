/*
 * Backend replacement (stand-in): the endpoints Fx/* of the member hub, commission and withdrawal.
 */
package backend;

final class MemberApi {

    private MemberApi() {
    }

    static void register() {
    }
}
