/*
 * Stand-in for the SDK's own server (not reachable here): a refused request, answered with the
 * envelope {"code": code, "msg": msg, "data": null}.
 */
package standin;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int code;

    ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
