/*
 * Callback that hands a picked date, as a string, to a listener.
 */
package com.lormevio.remind_me.Interfaces;

public interface ISelectedData {
    public void onSelectedData(String date);
}
