/*
 * Process-wide Observable that passes a home bean or an outline-change bean to every registered
 * observer as the notify argument; it keeps neither bean.
 */
package com.jalsaza.qb.observer;

import android.content.Context;

import com.jalsaza.qb.entity.ChangeOutlineBean;
import com.jalsaza.qb.observer.bean.HomeBean;

import java.util.Observable;

public class Session extends Observable{

    private static Session mInstance = null;

    private HomeBean homeBean;

    /**
     * The context argument is unused; the first call creates the single instance.
     */
    public static Session getInstance(Context pContext) {
        if (null == mInstance) {
            mInstance = new Session();
        }
        return mInstance;
    }

    public void setHomeBean(HomeBean pBean){
        // setChanged must come first, or notifyObservers does nothing.
        this.setChanged();
        super.notifyObservers(pBean);
    }

    public void setKnowLedgeTreeBean(ChangeOutlineBean pBean){
        this.setChanged();
        super.notifyObservers(pBean);
    }
}
