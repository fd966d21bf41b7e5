/*
 * Stand-in for the plate-limit server (service.example /opentsp/cms/api/carlimit/search, client:
 * TodayLimtNumProvider, read by MainActivity.todayLimtNumListener). The reply is one line of
 * "|"-separated fields; field 9 is today's limit for the city given in ct: in a city that limits
 * by plate, the two last digits barred on a weekday (1和6 on Monday ... 5和0 on Friday) and 无
 * at the weekend; in a city that does not, 非限行城市.
 */
package stubs.servers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class PlateLimit extends StandIn {

	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	@Override
	void serve(Call call) throws Exception {
		String name = call.param("ct");
		Data.City city = Data.cityNamed(name);
		if (city == null) {
			call.text(200, "text/plain", "404|" + name + "|未知城市");
			return;
		}
		Calendar today = Calendar.getInstance();
		Calendar tomorrow = (Calendar) today.clone();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		String[] fields = { "200", city.name, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(today.getTime()),
				WEEKDAYS[today.get(Calendar.DAY_OF_WEEK) - 1], city.weekdayLimit ? "07:00-20:00" : "",
				city.weekdayLimit ? "城区" : "", city.plate, city.weekdayLimit ? "工作日按尾号轮换" : "不限行",
				"", limit(city, today), limit(city, tomorrow) };
		call.text(200, "text/plain", String.join("|", fields));
	}

	static String limit(Data.City city, Calendar day) {
		int weekday = day.get(Calendar.DAY_OF_WEEK);
		if (!city.weekdayLimit || weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
			return city.weekdayLimit ? "无" : "非限行城市";
		}
		int first = weekday - Calendar.SUNDAY;
		return first + "和" + (first + 5) % 10;
	}
}
