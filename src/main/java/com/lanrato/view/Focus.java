/*
 * Implemented by views that restyle themselves when told they gained or lost focus.
 */
package com.lanrato.view;

public interface Focus {
	
    public void focusChanged(boolean hasFocus); 
    
}
