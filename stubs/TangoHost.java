// Example that plays the Tango collaboration system's host part (Tango is not served anywhere):
// java TangoHost Sliders (or EventTest) opens a frame for each of two participants, runs init()
// and start() on each applet, and the stand-in interfaces.AppletBase relays their messages.
// The first applet registered is the master. Applet status lines show in the frame titles.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.Proxy;

public class TangoHost {
  public static void main(String[] args) throws Exception {
    for (int i = 0; i < 2; i++) {
      Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
      String name = args[0] + " " + (i + 1);
      Frame frame = new Frame(name);
      applet.setStub((AppletStub) Proxy.newProxyInstance(null,
          new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, arguments) -> {
            if (method.getName().equals("showStatus")) {
              frame.setTitle(name + ": " + arguments[0]);
            }
            return method.getName().equals("getAppletContext") ? proxy : null;
          }));
      applet.setVisible(false); // hidden until init() is done, as applet viewers do
      frame.add(applet);
      frame.setBounds(i * 420, 0, 400, 400);
      applet.setSize(frame.getSize());
      frame.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(java.awt.event.WindowEvent e) {
          System.exit(0);
        }
      });
      frame.setVisible(true);
      EventQueue.invokeAndWait(() -> {
        applet.init();
        applet.setVisible(true);
        frame.validate();
        applet.start();
      });
    }
  }
}
