/*
 * Plain holder for a list of City objects, exposed through a getter and setter.
 */
package cn.solriren.wicket.view.sortListView;

import cn.solriren.wicket.model.response.City;

import java.util.List;

public class CityModel {

	private List<City> city;

	public List<City> getCity() {
		return city;
	}

	public void setCity(List<City> city) {
		this.city = city;
	}

}
