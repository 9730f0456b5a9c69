package Service.response;

/**
 * Adds a prepay_id string to the fields inherited from BaseResponse.
 */
public class WXPayOrderResponse extends BaseResponse {

	public String prepay_id;

}
