/*
 * Adds the enable, run and check-state hooks that MenuUtils reads for each leaf menu item.
 */
package com.dortatra.miumax.utils.menu;

public abstract class MenuItemController extends MenuController {

	public abstract boolean canPerform();

	public abstract void    perform();

	public abstract boolean isSelected();

}
