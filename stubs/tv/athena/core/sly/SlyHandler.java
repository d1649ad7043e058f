// Stand-in for the maker's Sly message SDK (not served by any registry).
package tv.athena.core.sly;

import android.os.Message;

import java.util.ArrayList;

/**
 * Base of {@link SlyBridge.IMessageHandler}, declared in Java so that binders may take the
 * message as either {@code Message} or {@code Message?}.
 */
public interface SlyHandler {
    ArrayList<? extends SlyBridge.SlyMessageConfig> messages();

    void handlerMessage(Message message);
}
