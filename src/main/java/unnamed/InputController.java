package unnamed;

import com.main.GameCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The text box of every input field: OK hands the text to the canvas, Back returns to it.
 */
public final class InputController implements CommandListener {

    public TextBox textBox;

    private final GameCanvas canvas;
    private final Command okCommand = new Command("确定", Command.OK, 1);
    private final Command backCommand = new Command("返回", Command.BACK, 1);

    public InputController(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** Prepares the text box; the caller makes it current. */
    public void open(String text, int maxSize, int constraints) {
        textBox = new TextBox("请输入", text, maxSize, constraints);
        textBox.addCommand(okCommand);
        textBox.addCommand(backCommand);
        textBox.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            canvas.applyInput();
        } else {
            canvas.showCanvas();
        }
    }
}
