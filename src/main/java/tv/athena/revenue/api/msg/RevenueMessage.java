package tv.athena.revenue.api.msg;

/**
 * <p>This class contains a description object and arbitrary data object.
 * Using the {@link RevenueMessage#obtain} static methods
 * allows you to reuse prior Message objects.  Although the RevenueMessage constructor
 * can be called by itself, it is usually better to use the static obtain
 * method instead.
 */
public class RevenueMessage {
    public int what;
    public Object msgObj;
    private RevenueMessage next;
    private static final Object sPoolSync = new Object();
    private static RevenueMessage sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 50;

    public static RevenueMessage obtain() {
        if (sPool != null) {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    RevenueMessage m = sPool;
                    sPool = m.next;
                    m.next = null;
                    sPoolSize--;
                    return m;
                }
            }
        }
        return new RevenueMessage();
    }

    /**
     * Same as {@link #obtain()}, but sets the values for both <em>what</em> and
     * <em>msgObj</em> members on the Message.
     *
     * @param what   Value to assign to the returned Message.what field.
     * @param msgObj Value to assign to the returned Message.msgObj field.
     * @return A Message object from the global pool.
     */
    public static RevenueMessage obtain(int what, Object msgObj) {
        RevenueMessage m = obtain();
        m.what = what;
        m.msgObj = msgObj;
        return m;
    }

    /**
     * Return a Message instance to the global pool.  You MUST NOT touch
     * the Message after calling this function -- it has effectively been
     * freed.
     */
    public void recycle() {
        what = 0;
        msgObj = null;
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        return "PlayerMessage{" +
                "what=" + what +
                ", sPoolSize=" + sPoolSize +
                '}';
    }
}
