/*
 * Wraps a Calendar holding a performance time and derives display text and a time-of-day bucket
 * from it. The predicates split the hour of day into night (22 to 5), morning (6 to 11), afternoon
 * (12 to 16) and evening (17 to 21). hourIndex maps these to 0 to 3, and hourIndexToString maps
 * the index back to a label.
 */
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class MPPerfDate {

	/**
	 * Starts at the current time in the default zone, so the no-argument constructor yields now.
	 */
	Calendar perfCal = Calendar.getInstance();
	
	/**
	 * Keeps the caller's Calendar object itself, so later changes made to it show here.
	 */
	public void Set(Calendar theDate) {
		perfCal = theDate;
	}
	
	/**
	 * Changes the held Calendar in place instead of replacing it.
	 */
	public void Set(Date theDate) {
		perfCal.setTime(theDate);
	}
	
	public MPPerfDate() {
		
	}
	
	public MPPerfDate(Calendar theDate) {
		Set(theDate);
	}

	public MPPerfDate(Date theDate) {
		Set(theDate);
	}
	
	public String getString() {
		DateFormat df;
		
		// Uses the default locale's date style, with no time part.
		df = DateFormat.getDateInstance();
		String s;
		
		s = df.format(perfCal.getTime());
		
		return s;
	}
	
	protected long getTimeinMS() {
		return perfCal.getTimeInMillis();
	}
	
	public int compareTo(MPPerfDate d) {
		
		return perfCal.compareTo(d.perfCal);
	}
	
	protected int getHour()
	{
		int theHour;
		
		theHour = perfCal.get(Calendar.HOUR_OF_DAY);
		
		return theHour;
	}
	
	public boolean isNight() {
		// Hours 22 and 23 and 0 through 5 count as night.
		if(getHour() < 22 && getHour() >= 6)
			return false;
		return true;
	}
	
	public boolean isMorning() {
		if(getHour() >= 6 && getHour() < 12)
			return true;
		return false;
	}

	public boolean isAfternoon() {
		if(getHour() >= 12 && getHour() < 17)
			return true;
		return false;
	}
	
	public boolean isEvening() {
		if(getHour() >= 17 && getHour() < 22)
			return true;
		return false;
	}
	
	public int hourIndex() {
		
		int index = 0;
		
		// Example: hour 14 fails the night and morning tests and meets afternoon, giving index 2.
		if(isNight()) index = 0;
		else if(isMorning()) index = 1;
		else if(isAfternoon()) index = 2;
		else if(isEvening()) index = 3;
		else {
			System.out.println("error:  MPPrefDate:  hourIndex");
		}
		return index;
	}
	
	public static String hourIndexToString(int i) {
		
		String s = "";
		
		switch(i) {
		case 0:
			s = "Night";
			break;
		case 1:
			s = "Morning";
			break;
		case 2:
			s = "Afternoon";
			break;
		case 3:
			s = "Evening";
			break;
		// Any other index prints an error and yields the empty string.
		default:
			System.out.println("error:  MPPrefDate:  IndexToString");
			break;
		}
		
		return s;
		
	}
	
}
