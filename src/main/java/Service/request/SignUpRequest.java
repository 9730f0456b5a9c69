/*
 * Adds a single route id string to the session base; it is null until assigned.
 */
package Service.request;

public class SignUpRequest extends BaseLoginRequest {
	public String routeID; //路线ID

}
