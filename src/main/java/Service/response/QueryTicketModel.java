package Service.response;

import java.util.List;

/**
 * 
 * 駅売り切れ状態
 * 
 */
public class QueryTicketModel extends BaseResponse {

	// ・tickets			[]		列車残量
	public List<Ticket> tickets;

	/**
	 * Not a ServiceResponse. The tickets list has no initializer and stays null until assigned.
	 */
	public class Ticket {
		// date		String	2015-12-17	日付
		public String date;

		// ticketNumber		int	0	0以上正の代数、-1は無限残量を表す。
		public int ticketNumber;

		// weekDay		int	0	0～　6、0が日曜日を表す。
		public int weekDay;

		// status		int		0は残量あり、1は乗車券不足を表す
		public int status;
	}
}
