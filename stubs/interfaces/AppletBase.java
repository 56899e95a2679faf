// Stand-in for the Tango collaboration system's interfaces.AppletBase (Tango is not served
// anywhere): a plain host inside one JVM. Applets that register receive what the others send;
// the first one registered is told it is the master (a type 30 answer of answer type 1), the
// others that they are not. A destroyed applet leaves the session.
package interfaces;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.List;

import messages.AppEventMessage;
import messages.CAppAnswerEventMessage;

public abstract class AppletBase extends Applet {
  private static final List<AppletBase> registered = new ArrayList<>();

  public void register() {
    registered.add(this);
    receive(new CAppAnswerEventMessage(1, registered.get(0) == this));
  }

  public void send(AppEventMessage message) {
    for (AppletBase applet : new ArrayList<>(registered)) {
      if (applet != this) {
        applet.receive(message);
      }
    }
  }

  public abstract void receive(AppEventMessage message);

  public void destroy() {
    registered.remove(this);
  }
}
