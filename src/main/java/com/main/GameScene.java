/*
 * Contract for every screen SceneFactory returns; GameCanvas forwards painting, input and per-tick
 * updates to it.
 */
package com.main;

import javax.microedition.lcdui.Graphics;

public abstract class GameScene {
    public abstract void paint(Graphics g);

    public abstract void keyPressed(int keyCode);

    public abstract void pointerPressed(int x, int y);

    public abstract void pointerReleased(int x, int y);

    public abstract void pointerDragged(int x, int y);

    public abstract void update();
}
