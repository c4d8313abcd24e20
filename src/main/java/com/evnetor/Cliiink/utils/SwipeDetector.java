package com.evnetor.Cliiink.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that records the swipe of the current gesture. A horizontal swipe consumes the
 * moves, so the list still sees the down and up and reports an item click, whose handler asks
 * swipeDetected() and getAction() what the gesture was. A new gesture resets it to None.
 */
public class SwipeDetector implements View.OnTouchListener {

    public enum Action {
        LR, // left to right
        RL, // right to left
        TB, // top to bottom
        BT, // bottom to top
        None
    }

    private static final int MIN_DISTANCE = 100;
    private float downX, downY;
    private Action action = Action.None;

    public boolean swipeDetected() {
        return action != Action.None;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                action = Action.None;
                return false;
            case MotionEvent.ACTION_MOVE:
                float deltaX = downX - event.getX();
                float deltaY = downY - event.getY();
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    action = deltaX < 0 ? Action.LR : Action.RL;
                    return true;
                }
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    action = deltaY < 0 ? Action.TB : Action.BT;
                    return false;
                }
                return false;
        }
        return false;
    }
}
