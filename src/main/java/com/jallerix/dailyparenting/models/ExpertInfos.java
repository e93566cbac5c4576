/*
 * Wraps a list of ExpertInfo objects that starts empty, read through getVaccines and replaced
 * through setVaccines.
 */
package com.jallerix.dailyparenting.models;

import java.util.ArrayList;
import java.util.List;

public class ExpertInfos {
	private List<ExpertInfo> expertInfos = new ArrayList<ExpertInfo>();

	public List<ExpertInfo> getVaccines() {
		return expertInfos;
	}

	public void setVaccines(List<ExpertInfo> expertInfos) {
		this.expertInfos = expertInfos;
	}

}
