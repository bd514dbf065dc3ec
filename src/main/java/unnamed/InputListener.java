package unnamed;

/** 输入监听器抽象类，定义按下/释放/拖拽事件回调 */
public abstract class InputListener {
    /** 按下事件回调 */
    public abstract void onPressed(int x, int y);
    /** 释放事件回调 */
    public abstract void onReleased(int x, int y);
    /** 拖拽事件回调 */
    public abstract void onDragged(int x, int y);
}
