/*
 * Empty view model that lets GridView be loaded through the mvvmFX view loader.
 */
package com.dortatra.miumax.view.grid;

import de.saxsys.mvvmfx.ViewModel;

/**
 * EQ滤波曲线背景网格控件的ViewModel
 */
public class GridViewModel implements ViewModel {
    public GridViewModel() {
    }
}
