/*
 * Base for objects kept in a menu's user data that supply its displayed title.
 */
package com.dortatra.miumax.utils.menu;

public abstract class MenuController {

	public abstract String getTitle();

}
