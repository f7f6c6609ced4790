/*
 * Holds one tab's selected and normal icon resource ids, its title string resource id and its page
 * name, all set in the constructor and only read afterwards; MenuConfig builds these for the main
 * tabs.
 */
package com.evvevik.magictrader.cn.menu.model;

public class MenuItem {
	
	private int selectedIconRes;
	private int iconRes;
	private int titleRes;
	private String name;
	
	public MenuItem(int selectedIconRes, int iconRes, int titleRes, String name){
		this.selectedIconRes = selectedIconRes;
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.name = name;
	}
	
	public int getSelectedIconRes(){
		return this.selectedIconRes;
	}

	public int getIconRes(){
		return this.iconRes;
	}

	public int getTitleRes(){
		return this.titleRes;
	}
	
	
	public String getName(){
		return this.name;
	}

}
