/*
 * A form with one text field and an OK command, plus a Cancel command when asked for. The form
 * listens to its own commands and passes the outcome to the MenuScreen it was given.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TextInputForm extends Form implements CommandListener
{
  private Command okCommand;
  private Command cancelCommand;
  private TextField input;
  /**
   * Receives sendInvitation with the entered text on OK, or returnToMenu on Cancel.
   */
  private MenuScreen listener;
  
  public TextInputForm(final MenuScreen listener, 
                       final String title, 
                       final String label, 
                       final String text, 
                       final int maxSize, 
                       final int constraints,
                       final String okLabel,
                       final String cancelLabel,
                       final boolean hasCancel)
  {
    super(title);

    this.listener = listener;
    
    input = new TextField(label, text, maxSize, constraints);
    append(input);
    
    okCommand = new Command(okLabel, Command.OK, 0);
    addCommand(okCommand);
    
    // Without a cancel command, cancelCommand stays null and OK is the only way to leave the form.
    if (hasCancel)
    {
      cancelCommand = new Command(cancelLabel, Command.CANCEL, 0);
      addCommand(cancelCommand);
    }
    
    setCommandListener(this);
  }
  
  public final String getText()
  {
    return input.getString();
  }
  
  /**
   * The text is read at the moment OK is pressed. Commands other than these two are ignored.
   */
  public final void commandAction(final Command command, final Displayable displayable)
  {
    if (command == okCommand)
      listener.sendInvitation(getText());
    else if (command == cancelCommand)
      listener.returnToMenu();
  }
}
