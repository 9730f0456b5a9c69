/*
 * Adds an int price and an int registrationNumber to BaseResponse, both 0 until set.
 */
package Service.response;

public class SignUpModel extends BaseResponse {

	public int price;
	public int registrationNumber;

}
