/*
 * A panel of AWT controls that steers the moving brick: three scrollbars with echo fields for
 * speed, width and height, a ten-entry colour list and two shape checkboxes. The constructor
 * stacks each control in its own row of a GridBagLayout through the make_* helpers, which end
 * every row with REMAINDER. handleEvent matches the event target against the fields and forwards
 * the new value to parent.MyCanvas.nbricks, updating the echo field for scrollbars. The list index
 * is passed straight to change_color, so entry order has to stay aligned with NBrick's colour
 * array.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;

/**
 *  Class to provide the control-panel for user to change the scroll,color,shape
 */

class MyControlPanel extends Panel{

/**
 * Scrollbars for velocity, width and height, each echoed by the text field of the same letter.
 */
Scrollbar vf,wf,hf;
TextField tvf,twf,thf;
Checkbox rect,oval;
Button info;
List lst;
/**
 * Applet whose canvas holds the brick that every control change is sent to.
 */
Sliders parent;


/**
 * Base size; the width and height fields show the scroll value times these, as NBrick does.
 */
final int start_width=20;
final int start_height=10;


/**
 * Constructor to create the control-panel
 */
MyControlPanel(Sliders target){

  parent=target;

  // Each bar starts at 1 with minimum 1, so the value sent on is never zero, which change_velocity
  // divides by.
  vf    = new Scrollbar(Scrollbar.HORIZONTAL,1,1,1,10);
  wf    = new Scrollbar(Scrollbar.HORIZONTAL,1,1,1,10);
  hf    = new Scrollbar(Scrollbar.HORIZONTAL,1,1,1,10);

  tvf   = new TextField("0",5);
  twf   = new TextField("0",5);
  thf   = new TextField("0",5);


  rect  = new Checkbox("Sharp");
  rect.setState(true);
  oval  = new Checkbox("Smooth");
  oval.setState(false);


  // Four visible rows, single selection.
  lst=new List(4,false);
  lst.addItem("LightGray");
  lst.addItem("DarkGray");
  lst.addItem("Red");
  lst.addItem("Green");
  lst.addItem("Blue");
  lst.addItem("Yellow");
  lst.addItem("Magenta");
  lst.addItem("Cyan");
  lst.addItem("Pink");
  lst.addItem("Orange");


  GridBagLayout      gbag = new GridBagLayout();
  GridBagConstraints gbc = new GridBagConstraints();
  this.setFont(new Font("Helvetica", Font.BOLD, 12));
  setLayout(gbag);


  // The helpers overwrite weightx and gridwidth before each add, since the one constraints object
  // is reused for every control.
  gbc.fill      = GridBagConstraints.BOTH;
  gbc.weightx   = 1.0;
  gbc.gridwidth = 1;

  // Blank label as a spacer row at the top.
  make_label("           ",gbag,gbc);
  make_label("VELOCITY", gbag, gbc);
  make_scroll(vf,gbag,gbc);
  make_textedit(tvf,gbag,gbc);
  // Initial texts match a scroll value of 1: velocity 1, width 1 × 20, height 1 × 10.
  tvf.setText(String.valueOf(1));


  make_label("WIDTH", gbag, gbc);
  make_scroll(wf,gbag,gbc);
  make_textedit(twf,gbag,gbc);
  twf.setText(String.valueOf(start_width));

  make_label("HEIGHT", gbag, gbc);
  make_scroll(hf,gbag,gbc);
  make_textedit(thf,gbag,gbc);
  thf.setText(String.valueOf(start_height));

  make_label("COLOR", gbag, gbc);
  make_list(lst, gbag, gbc );

  make_label("SHAPE", gbag, gbc);
  make_chkbx(rect, gbag, gbc );
  make_chkbx(oval, gbag, gbc );

}

/**
 * Resets the controls to their default values
 */
public void start(){

  // Only the controls and texts change here; nothing is sent to the brick, so it keeps its current
  // settings.
  vf.setValue(1);
  wf.setValue(1);
  hf.setValue(1);

  tvf.setText("1");
  twf.setText("20");
  thf.setText("10");

}


/**
 * Draws a sunken 3D border around the control panel
 */
public void paint(Graphics g) {
  Dimension        size;
  size=this.size();
  g.setColor(new Color(0,0,0));
  // Starts at y 7, leaving a gap above the sunken border.
  g.draw3DRect(0, 7, size.width-1, size.height-10, false);
}

protected void make_scroll(Scrollbar s, GridBagLayout gbag, GridBagConstraints gbc){
  gbc.weightx  =  0.0;
  gbc.gridwidth  = GridBagConstraints.REMAINDER;
  gbag.setConstraints(s, gbc);
  add(s);
}

protected void make_list(List lst, GridBagLayout gbag, GridBagConstraints gbc){
  gbc.weightx  =  0.0;
  gbc.gridwidth  = GridBagConstraints.REMAINDER;
  gbag.setConstraints(lst, gbc);
  add(lst);
}

protected void make_chkbx(Checkbox chk, GridBagLayout gbag, GridBagConstraints gbc){
  gbc.weightx  =  0.0;
  gbc.gridwidth  = GridBagConstraints.REMAINDER;
  gbag.setConstraints(chk, gbc);
  add(chk);
}

protected void make_label(String text, GridBagLayout gbag, GridBagConstraints gbc){
  Label      la;
  la = new Label(text, Label.CENTER);
  gbc.weightx  =  0.0;

  gbc.gridwidth  = GridBagConstraints.REMAINDER;
  gbag.setConstraints(la, gbc);
  add(la);
}

protected void make_textedit(TextField tf, GridBagLayout gbag, GridBagConstraints gbc){
  // Text fields take weightx 1.0 while the other helpers set 0.0.
  gbc.weightx  =  1.0;
  gbc.gridwidth  = GridBagConstraints.REMAINDER;
  gbag.setConstraints(tf, gbc);
  add(tf);
}

protected void make_button(Button b, GridBagLayout gbag, GridBagConstraints gbc){
  gbc.gridwidth  = GridBagConstraints.REMAINDER;
  gbag.setConstraints(b, gbc);
  add(b);
}

/**
 * Keeps controls three pixels inside the border.
 */
public Insets insets() {
  return new Insets(3,3,3,3);
}


/**
 * Event-handler for the control-panel which takes action on scrolling,pressing,otw interaction with the control-panels objects
 */
public boolean handleEvent(Event evt) {

Event temp;
String evtText,tempText;

   evtText=evt.toString();
  System.out.println("___");
  System.out.println(evtText);
   // The copy keeps only target, id and arg and serves for the target checks below.
   temp=new Event(evt.target,evt.id,evt.arg);
   tempText=temp.toString();
  System.out.println(tempText);

  if (temp.target instanceof Scrollbar) {

    int val;

    if(temp.target==vf){
      val=vf.getValue();
      tvf.setText(String.valueOf(val));
      // The raw value goes to the brick; value 4 gives a nap of 200 / 4 = 50 ms.
      parent.MyCanvas.nbricks.change_velocity(val);
    }

    if(temp.target==wf){
      val=wf.getValue();
      // Value 3 shows 60 here and sets the brick's width to 60.
      twf.setText(String.valueOf(val*start_width));
      parent.MyCanvas.nbricks.change_width(val);
    }


    if(temp.target==hf){
      val=hf.getValue();
      thf.setText(String.valueOf(val*start_height));
      parent.MyCanvas.nbricks.change_height(val);
    }

   }else if (temp.target instanceof java.awt.List) {

     int val;

     if(temp.target==lst){
       val=lst.getSelectedIndex();
       parent.MyCanvas.nbricks.change_color(val);
     }

   }else if (temp.target instanceof Checkbox) {


      if(temp.target==rect){

        // Checkbox states go on unchanged; both on draws a round rectangle, both off draws a text
        // line.
        parent.MyCanvas.nbricks.setBrick(rect.getState());

      }else if(temp.target==oval){

        parent.MyCanvas.nbricks.setOval(oval.getState());

      }



   }else{

     // Events from other components are left for default handling; the ones above are consumed.
     return false;
   }
   return true;
}

}
