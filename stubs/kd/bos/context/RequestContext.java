/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.context;

/** The current request's context; the host sets the signed-in user's id on it. */
public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    private volatile String userId;

    public static RequestContext get() {
        return CURRENT;
    }

    /** Null until the host sets it. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
