/*
 * Wraps a list of WarnStage objects that starts empty; getWarnStages returns the held list itself
 * and setRecipes replaces it.
 */
package com.jallerix.dailyparenting.models;

import java.util.ArrayList;
import java.util.List;

public class WarnStages {
	private List<WarnStage> warnStages = new ArrayList<WarnStage>();

	public List<WarnStage> getWarnStages() {
		return warnStages;
	}

	public void setRecipes(List<WarnStage> warnStages) {
		this.warnStages = warnStages;
	}

}
