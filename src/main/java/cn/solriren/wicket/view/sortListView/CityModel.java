package cn.solriren.wicket.view.sortListView;

import java.util.List;

public class CityModel {

	private List<SortModel> city;

	public List<SortModel> getCity() {
		return city;
	}

	public void setCity(List<SortModel> city) {
		this.city = city;
	}

}
