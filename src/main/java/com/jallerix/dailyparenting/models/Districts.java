/*
 * Wraps a list of District objects that starts empty; the getter returns the held list itself and
 * setCities replaces it.
 */
package com.jallerix.dailyparenting.models;

import java.util.ArrayList;
import java.util.List;

public class Districts {
	private List<District> districts = new ArrayList<District>();

	public List<District> getDistricts() {
		return districts;
	}

	public void setCities(List<District> districts) {
		this.districts = districts;
	}
}
