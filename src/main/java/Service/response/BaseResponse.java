package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;
import cn.solriren.wicket.model.InitModel;

/**
 * Its subclasses get a response slot through getResponse and setResponse.
 */
public class BaseResponse extends ServiceResponse {

	/**
	 * Null until setResponse is called, and getResponse returns null until then.
	 */
	private InitModel response;

	/**
	 * @return the response
	 */
	public InitModel getResponse() {
		return response;
	}

	/**
	 * @param response
	 *            the response to set
	 */
	public void setResponse(InitModel response) {
		this.response = response;
	}

}
