import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the name that goes with a ranked score. The saving thread polls done; confirming sets
 * name first, then done.
 */
public final class NameInputScreen extends TextBox implements CommandListener {

	String name;
	volatile boolean done;

	public NameInputScreen() {
		super("\u59d3\u540d", "", 6, TextField.ANY);
		this.addCommand(new Command("\u786e\u5b9a", Command.OK, 1));
		this.setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		this.name = this.getString();
		this.done = true;
	}
}
