/*
 * Passes messages from a SlyBridge to a RevenueService. messages() declares the two message
 * classes to receive. handlerMessage checks the runtime type of Message.obj and calls
 * serviceUnicast or serviceBroadcast to match. Because the service is held only through a weak
 * reference, messages that arrive after it has been collected are dropped without any effect.
 */
package tv.athena.revenue.hide;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.service.api.event.BroadcastMessage;
import tv.athena.service.api.event.UnicastMessage;

public class RevenueService$$SlyBinder implements SlyBridge.IMessageHandler {

  /**
   * Weak, so the binder alone does not keep the service reachable; the null check in
   * handlerMessage covers a collected target.
   */
  private WeakReference<RevenueService> target;

  private SlyBridge messageDispatcher;

  RevenueService$$SlyBinder(RevenueService target, SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public ArrayList<SlyBridge.SlyMessageConfig> messages() {
    ArrayList<SlyBridge.SlyMessageConfig> result = new ArrayList<SlyBridge.SlyMessageConfig>();
    result.add(new SlyBridge.SlyMessageConfig(UnicastMessage.class, true, false, 0L));
    result.add(new SlyBridge.SlyMessageConfig(BroadcastMessage.class, true, false, 0L));
    return result;
  }

  @Override
  public void handlerMessage(Message msg) {
    RevenueService target = this.target.get();
    if (target == null) return;
    // The two type checks are independent, and an obj of neither type is ignored.
    if (msg.obj instanceof UnicastMessage) {
      target.serviceUnicast((UnicastMessage) msg.obj);
    }
    if (msg.obj instanceof BroadcastMessage) {
      target.serviceBroadcast((BroadcastMessage) msg.obj);
    }
  }
}
