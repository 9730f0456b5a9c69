/*
 * Password change request; adds old and new password fields to whatever BaseLoginRequest declares.
 */
package Service.request;

public class ChangePasswordRequest extends BaseLoginRequest{
	public String oldPassword;
	public String newPassword;
}
