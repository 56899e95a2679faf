// Stand-in for the Tango collaboration system's messages.CAppAnswerEventMessage (Tango is not
// served anywhere): the host's answer, message type 30; answer type 1 tells an applet instance
// whether it is the master.
package messages;

public class CAppAnswerEventMessage extends AppEventMessage {
  private final int     answerType;
  private final boolean master;

  public CAppAnswerEventMessage(int answerType, boolean master) {
    super(30, new byte[0]);
    this.answerType = answerType;
    this.master = master;
  }

  public int getAnswerType() {
    return answerType;
  }

  public boolean isMaster() {
    return master;
  }
}
