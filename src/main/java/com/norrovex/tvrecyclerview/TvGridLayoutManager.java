/*
 * Answers the grid's spacing, span and column queries from fields set through the setters. Each
 * position is looked up in itemPlaces, and a null list or an out-of-range position falls back to a
 * 1x1 span in column 0. The list is read on every query, so replacing it changes the next layout
 * pass.
 */
package com.norrovex.tvrecyclerview;

import base.core.grid.ItemPlace;

import java.util.List;

/**
 * Layout manager that takes each item's span and column from a list of item places.
 */
public class TvGridLayoutManager extends ModuleLayoutManager {
	public int rowSpacing;
	public int columnSpacing;
	
	public List<ItemPlace> itemPlaces;
	
	@Override
	public int getColumnSpacing() {
		return columnSpacing;
	}

	@Override
	public int getRowSpacing() {
		return rowSpacing;
	}

	@Override
	public int getColumnSpan(int position) {
		int columnSpan = 1;
		// Local copy so the null check, size check and get all see one list even if setItemPlaces
		// swaps it meanwhile.
		List<ItemPlace> places = itemPlaces;
		// With three places, positions -1 and 3 both fall back to span 1.
		if (null != places && position >= 0 && position < places.size()) {
			columnSpan = places.get(position).getColumnSpan();
		}
		return columnSpan;
	}

	@Override
	public int getRowSpan(int position) {
		int rowSpan = 1;
		List<ItemPlace> places = itemPlaces;
		if (null != places && position >= 0 && position < places.size()) {
			rowSpan = places.get(position).getRowSpan();
		}
		return rowSpan;
	}

	@Override
	public int getColumn(int position) {
		int column = 0;
		List<ItemPlace> places = itemPlaces;
		if (null != places && position >= 0 && position < places.size()) {
			column = places.get(position).getColumn();
		}
		return column;
	}

	
	/**
	 * Set column spacing (default 0).
	 */
	public void setColumnSpacing(int columnSpacing) {
		this.columnSpacing = columnSpacing;
	}
	
	/**
	 * Keeps the caller's list itself, so later edits to it change the answers.
	 */
	public void setItemPlaces(List<ItemPlace> places) {
		itemPlaces = places;
	}

	/**
	 * Set row spacing (default 0).
	 */
	public void setRowSpacing(int rowSpacing) {
		this.rowSpacing = rowSpacing;
	}

}
