/*
 * Mutable holder of one int position, set by the constructor and changeable afterwards through the
 * setter.
 */
package com.zaltetia.gamecenter.bean.event;

public class LoginWithResultEvent {
    private int backPosition;

    public int getBackPosition() {
        return backPosition;
    }

    public void setBackPosition(int backPosition) {
        this.backPosition = backPosition;
    }

    public LoginWithResultEvent(int backPosition){
        this.backPosition = backPosition;
    }
}
