/*
 * Serializable container that splits tasks into a timed list and an untimed list. Both start as
 * null, and each getter returns the stored list itself.
 */
package com.zaltetia.gamecenter.bean.game;

import java.io.Serializable;
import java.util.List;

//任务中心model
public class TaskCenterModel implements Serializable {

    //限时任务
    private List<TaskModel> limited;

    //不限时
    private List<TaskModel> notLimited;

    public List<TaskModel> getLimited() {
        return limited;
    }

    public void setLimited(List<TaskModel> limited) {
        this.limited = limited;
    }

    public List<TaskModel> getNotLimited() {
        return notLimited;
    }

    public void setNotLimited(List<TaskModel> notLimited) {
        this.notLimited = notLimited;
    }

    /**
     * Version id for Java serialization; it applies to the whole class even though it is declared
     * last.
     */
    private static final long serialVersionUID = -3394691605666735408L;

}
