/*
 * Ties JavaFX menus to controller objects kept in each item's user data. setupMenuItemHandlers
 * walks a menu tree once and gives every Menu the same validation handler. Each time a menu is
 * validated, that handler refreshes the enabled state, text and check state of its direct items
 * from their controllers and attaches the shared action handler, which later calls perform on the
 * clicked item's controller. User data must therefore be set before the menu is validated.
 */
package com.dortatra.miumax.utils.menu;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;

public class MenuUtils {

	private final static EventHandler<Event>        onMenuValidationEventHandler = event -> handleOnMenuValidation((Menu) event.getSource());
	private final static EventHandler<ActionEvent> onActionEventHandler          = event -> handleOnActionMenu((MenuItem) event.getSource());

	/**
	 * Recurses through nested Menus only; plain items get no handler here and receive their action
	 * handler during validation.
	 */
	public static void setupMenuItemHandlers(MenuItem menuItem) {
		if (menuItem instanceof Menu) {
			Menu menu = (Menu) menuItem;

			menu.setOnMenuValidation(onMenuValidationEventHandler);

			for (MenuItem subMenuItem : menu.getItems()) {
				setupMenuItemHandlers(subMenuItem);
			}
		}
	}

	private static void handleOnMenuValidation(Menu menu) {
		for (MenuItem menuItem : menu.getItems()) {
			// Nested menus are refreshed in this same pass only when they carry a MenuController;
			// the others wait for their own validation event.
			if (menuItem instanceof Menu && menuItem.getUserData() instanceof MenuController) {
				handleOnMenuValidation((Menu) menuItem);
			}

			boolean  performDisabled = true;
			boolean  selected        = false;
			String   title           = null;
			if (menuItem.getUserData() instanceof MenuItemController) {
				MenuItemController menuItemController = (MenuItemController) menuItem.getUserData();

				boolean canPerform = false;
				// A failing canPerform is printed and counted as false, so the item ends up
				// disabled instead of aborting the refresh of the remaining items.
				try {
					canPerform = menuItemController.canPerform();
				} catch (RuntimeException e) {
					new Exception(menuItemController.getClass().getSimpleName() + ".canPerform() did break for menu item " + menuItem, e).printStackTrace();
				}
				performDisabled = !canPerform;

				title = menuItemController.getTitle();
				selected = menuItemController.isSelected();
				// Every item with a controller receives the action handler, with or without a
				// title; check and radio items receive it below.
				menuItem.setOnAction(onActionEventHandler);
			} else {
				// sub menus without a controller stay enabled
				performDisabled = !(menuItem instanceof Menu);
			}
			menuItem.setDisable(performDisabled);
			if (title != null) {
				menuItem.setText(title);
			}
			if (menuItem instanceof CheckMenuItem) {
				((CheckMenuItem) menuItem).setSelected(selected);
				menuItem.setOnAction(onActionEventHandler);
			}
			if (menuItem instanceof RadioMenuItem) {
				((RadioMenuItem) menuItem).setSelected(selected);
				menuItem.setOnAction(onActionEventHandler);
			}
		}

		// A null title leaves the menu's current text unchanged.
		if (menu.getUserData() instanceof MenuController) {
			MenuController menuController = (MenuController) menu.getUserData();
			String title = menuController.getTitle();
			if (title != null) {
				menu.setText(title);
			}
		}
	}

	private static void handleOnActionMenu(MenuItem menuItem) {
		MenuItemController menuItemController = (MenuItemController) menuItem.getUserData();

		menuItemController.perform();
	}

}
