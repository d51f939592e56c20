/*
 * Backend replacement (stand-in): the endpoints Fx/* of the member lists, packages, membership and partner centre.
 */
package backend;

final class MemberListApi {

    private MemberListApi() {
    }

    static void register() {
    }
}
